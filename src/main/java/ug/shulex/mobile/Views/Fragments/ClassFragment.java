/*
 * Lists class groups fetched from the server's /api/classes path, with pull to refresh, and opens
 * ContentActivity for a tapped group. setupViews runs from onCreateView. It binds the row-click
 * and refresh listeners, makes the Utils helper and sends the first request. Utils.httpGet answers
 * through this fragment's onSuccess or onError, and both turn the spinner off. A successful reply
 * is parsed into the groups field, which backs both the adapter and the click lookup.
 */
package ug.shulex.mobile.Views.Fragments;

import android.content.Intent;
import android.os.Bundle;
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
import ug.shulex.mobile.adapter.ClassGroupAdapter;
import ug.shulex.mobile.models.ClassGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class ClassFragment extends Fragment implements HandleHttpResponse {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private HandleFragmentActions handleFragmentActions;
    private ListView lvContent;
    private SwipeRefreshLayout srlContent;
    private Utils utils;
    /**
     * Stays null until the first reply parses. While it is null, reloadList leaves the list
     * without an adapter.
     */
    private List<ClassGroup> groups;

    public ClassFragment() {
        // Required empty public constructor
    }

    /**
     * The only constructor that sets handleFragmentActions. A fragment rebuilt by the system uses
     * the empty constructor and has it null.
     */
    public ClassFragment(HandleFragmentActions handleFragmentActions) {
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
        rootView = inflater.inflate(R.layout.fragment_class, container, false);
        // setupViews finds its views inside rootView, so rootView must be inflated first.
        setupViews();
        return rootView;
    }

    public void setupViews() {
        lvContent = (ListView) rootView.findViewById(R.id.lv_content);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group is taken from the same list the shown adapter holds, so the position
                // maps to the row that was tapped.
                loadContentDetails(groups.get(position));
            }
        });
        srlContent = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_content);
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent();
            }
        });
        // Must exist before the fetchContent call below, which builds the URL and sends the
        // request through it.
        utils = new Utils(getContext());
        fetchContent();
        // If the view is recreated while this fragment keeps its fields, this puts the groups
        // already held back on screen without waiting for the new reply.
        reloadList();

    }

    private void reloadList() {
        if (groups != null) {
            // A new adapter is made on each reload, so the ListView always shows the current
            // groups list.
            ClassGroupAdapter adapter = new ClassGroupAdapter(getContext(), groups);
            lvContent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchContent() {
        // The spinner covers both a pull gesture and the fetch started from setupViews. It stays
        // on until onSuccess or onError turns it off.
        srlContent.setRefreshing(true);
        utils.httpGet(utils.getBaseUrl() + "/api/classes", this);
    }

    @Override
    public void onSuccess(String response) {
        srlContent.setRefreshing(false);
        // Turning the spinner off first means it clears even when parsing then fails.
        processFetchedContent(response);
    }

    @Override
    public void onError(String error) {
        srlContent.setRefreshing(false);
        utils.displayMessage("Error", error);

    }

    private void processFetchedContent(String response) {
        try {
            // The list is replaced only after the whole response parses, so on malformed JSON the
            // old rows and their list remain, and an error message shows.
            List<ClassGroup> fetched = new ArrayList<>();
            JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();
            Gson gson = new Gson();
            for (int z = 0; z < jsonArray.size(); z++) {
                ClassGroup group = gson.fromJson(jsonArray.get(z), ClassGroup.class);
                fetched.add(group);
            }
            // An empty JSON array yields an empty list, which empties the screen.
            groups = fetched;
            reloadList();
        } catch (Exception e) {
            e.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
    }

    private void loadContentDetails(ClassGroup group) {
        Intent intent = new Intent(getContext(), ContentActivity.class);
        // ContentActivity gets the group under the key "group". ContentFragment opens the same
        // activity with the key "content" instead.
        intent.putExtra("group", group);
        startActivity(intent);
    }
}
