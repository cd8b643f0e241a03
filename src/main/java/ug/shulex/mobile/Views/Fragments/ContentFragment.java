/*
 * Fetches content items from the server's /api/contents path into a pull-to-refresh list, and
 * opens ContentActivity for the item tapped. onCreateView inflates the layout and calls
 * setupViews. setupViews sets the click and refresh listeners, creates Utils and starts the first
 * request. The reply reaches onSuccess or onError here, and each turns off the refresh spinner.
 * onSuccess logs the body and parses it into the contents field, the one list the adapter shows
 * and the click handler indexes.
 */
package ug.shulex.mobile.Views.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import ug.shulex.mobile.Interfaces.HandleFragmentActions;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.Views.ContentActivity;
import ug.shulex.mobile.adapter.ContentAdapter;
import ug.shulex.mobile.models.Content;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContentFragment extends Fragment implements HandleHttpResponse {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private HandleFragmentActions handleFragmentActions;
    private ListView lvContent;
    private SwipeRefreshLayout srlContent;
    private Utils utils;
    /**
     * Null until a reply first parses. reloadList skips its work while it is null.
     */
    private List<Content> contents;

    public ContentFragment() {
        // Required empty public constructor
    }

    /**
     * Sets handleFragmentActions, which the empty constructor leaves null, and so does any system
     * recreation of this fragment.
     */
    public ContentFragment(HandleFragmentActions handleFragmentActions) {
        this.handleFragmentActions = handleFragmentActions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_content, container, false);
        // rootView has to be set before this call, because setupViews searches it for the list and
        // refresh views.
        setupViews();
        return rootView;
    }

    public void setupViews() {
        lvContent = (ListView) rootView.findViewById(R.id.lv_content);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // contents is the list behind the current adapter, so position matches the row
                // tapped.
                loadContentDetails(contents.get(position));
            }
        });
        srlContent = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_content);
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent();
            }
        });
        // Made before fetchContent, which depends on it for the base URL and the request.
        utils = new Utils(getContext());
        fetchContent();
        // Refills the list straight away from contents already held when only the view was
        // rebuilt; on a first creation contents is still null and nothing happens.
        reloadList();

    }

    private void reloadList() {
        if (contents != null) {
            // Each reload replaces the adapter with one over the current contents list.
            ContentAdapter adapter = new ContentAdapter(getContext(), contents, null);
            lvContent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchContent() {
        // The spinner is turned on here and off only in onSuccess or onError.
        srlContent.setRefreshing(true);
        utils.httpGet(utils.getBaseUrl() + "/api/contents", this);
    }

    @Override
    public void onSuccess(String response) {
        srlContent.setRefreshing(false);
        // The whole reply body goes to the log at error level under the tag "RESP" before it is
        // parsed.
        Log.e("RESP", response);
        processFetchedContent(response);
    }

    @Override
    public void onError(String error) {
        srlContent.setRefreshing(false);
        utils.displayMessage("Error", error);

    }

    private void processFetchedContent(String response) {
        try {
            // Parsed into a new list that replaces the shown one only when whole: a response that
            // is not a JSON array, or an item that fails, keeps the rows shown and their list.
            List<Content> fetched = new ArrayList<>();
            JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();
            Gson gson = new Gson();
            for (int z = 0; z < jsonArray.size(); z++) {
                Content content = gson.fromJson(jsonArray.get(z), Content.class);
                fetched.add(content);
            }
            // An empty array gives an empty list, so the rows shown are cleared.
            contents = fetched;
            reloadList();
        } catch (Exception e) {
            e.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
    }

    private void loadContentDetails(Content content) {
        Intent intent = new Intent(getContext(), ContentActivity.class);
        // ContentActivity receives the item under the key "content"; ClassFragment opens the same
        // activity with a "group" extra.
        intent.putExtra("content", content);
        startActivity(intent);
    }
}
