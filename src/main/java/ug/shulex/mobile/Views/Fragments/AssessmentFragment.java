/*
 * Shows a pull-to-refresh list of assessments fetched from the server's /api/assessments path, and
 * opens AssessmentActivity for the row the user taps. onCreateView inflates the layout and calls
 * setupViews, which wires the list and refresh listeners, creates the Utils helper and starts a
 * fetch. Utils.httpGet answers through onSuccess or onError on this fragment. Both stop the
 * refresh spinner, and onSuccess parses the JSON array into the assessments field. That one field
 * feeds both the adapter and the click handler, so a tapped position picks the item shown in that
 * row.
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
import ug.shulex.mobile.Views.AssessmentActivity;
import ug.shulex.mobile.adapter.AssessmentAdapter;
import ug.shulex.mobile.models.Assessment;

public class AssessmentFragment extends Fragment implements HandleHttpResponse {


    private View rootView;
    private HandleFragmentActions handleFragmentActions;
    private ListView lvContent;
    private SwipeRefreshLayout srlContent;
    private Utils utils;
    /**
     * Null until a reply first parses. reloadList does nothing while it is null, so the list stays
     * empty until then.
     */
    private List<Assessment> assessments;

    public AssessmentFragment() {
        // Required empty public constructor
    }

    /**
     * Only this constructor sets handleFragmentActions. An instance the system recreates goes
     * through the empty constructor, so there it stays null.
     */
    public AssessmentFragment(HandleFragmentActions handleFragmentActions) {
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
        rootView = inflater.inflate(R.layout.fragment_assessment, container, false);
        // Must run after rootView is set, because setupViews looks up its views in it.
        setupViews();
        return rootView;
    }

    public void setupViews() {
        lvContent = (ListView) rootView.findViewById(R.id.lv_content);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the current adapter was built from.
                loadDetails(assessments.get(position));
            }
        });
        srlContent = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_content);
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent();
            }
        });
        // Created before fetchContent, which needs it for the base URL and the request.
        utils = new Utils(getContext());
        fetchContent();
        // When the view is rebuilt while the fragment keeps its fields, this refills the list at
        // once from the assessments already held.
        reloadList();

    }

    private void reloadList() {
        if (assessments != null) {
            // Every reload builds a fresh adapter over the current list, which keeps the rows in
            // step with the list the click handler indexes.
            AssessmentAdapter adapter = new AssessmentAdapter(getContext(), assessments, null);
            lvContent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchContent() {
        srlContent.setRefreshing(true);
        utils.httpGet(utils.getBaseUrl() + "/api/assessments", this);
    }

    @Override
    public void onSuccess(String response) {
        srlContent.setRefreshing(false);
        // The spinner is stopped before parsing, so a reply that fails to parse still clears it.
        processFetchedContent(response);
    }

    @Override
    public void onError(String error) {
        srlContent.setRefreshing(false);
        utils.displayMessage("Error", error);

    }

    /**
     * The list is replaced only after the whole response parses, so a bad response keeps the
     * previous rows and their list, and an error message shows.
     */
    private void processFetchedContent(String response) {
        try {
            List<Assessment> fetched = new ArrayList<>();
            // getAsJsonArray throws when the top level is not an array, for example a JSON object,
            // and the catch below then takes over.
            JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();
            Gson gson = new Gson();
            for (int a = 0; a < jsonArray.size(); a++) {
                Assessment assessment = gson.fromJson(jsonArray.get(a), Assessment.class);
                fetched.add(assessment);
            }
            // An empty array gives an empty list here, so the old rows are cleared rather than
            // kept.
            assessments = fetched;
            reloadList();
        } catch (Exception e) {
            e.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
    }

    private void loadDetails(Assessment assessment) {
        Intent intent = new Intent(getContext(), AssessmentActivity.class);
        // AssessmentActivity receives the tapped item under the key "assessment".
        intent.putExtra("assessment", assessment);
        startActivity(intent);
    }


}
