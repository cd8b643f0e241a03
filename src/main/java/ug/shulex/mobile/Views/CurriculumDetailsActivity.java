/*
 * Shows one curriculum category, received as the serializable extra "category", with its name,
 * caption and a list of its topics, and opens a topic screen when a row is tapped. setupViews
 * wires the toolbar, pull-to-refresh and list, then fetches the category again by its id, passing
 * this activity to utils.httpGet as the handler for the reply. A parsed reply replaces the
 * category field, and reloadListView rebuilds the adapter from that object's topics, so tap
 * positions index the newest topic list. The extra must be present, since setupViews and
 * fetchContent read category without a null check.
 */
package ug.shulex.mobile.Views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.CurriculumTopicAdapter;
import ug.shulex.mobile.models.CurriculumCategory;

public class CurriculumDetailsActivity extends AppCompatActivity implements HandleHttpResponse {
    ListView lvCurriculum;
    CurriculumTopicAdapter adapter;
    Utils utils;
    ProgressDialog pdialog;
    private SwipeRefreshLayout srlContent;
    /**
     * Starts as the intent's copy and is replaced by every reply that parses.
     */
    private CurriculumCategory category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_details);

        Bundle extras = getIntent().getExtras();

        if (extras!=null) {
            // Stays null when there are no extras, and setupViews reads it unchecked.
            category = (CurriculumCategory) extras.getSerializable("category");
        }

        utils = new Utils(CurriculumDetailsActivity.this);

        // The dialog is never shown here; cancelling a dialog that is not showing does nothing, so
        // the callbacks can cancel it anyway.
        pdialog = new ProgressDialog(CurriculumDetailsActivity.this);
        pdialog.setMessage("Please wait...");

        // Must run after utils and category are set, because it ends by starting the first fetch.
        setupViews();
    }

    public void loadTopic(int pos) {
        // The chosen topic travels as the "topic" extra, which CurriculumTopicActivity reads back
        // in its onCreate.
        Intent intent = new Intent(CurriculumDetailsActivity.this, CurriculumTopicActivity.class);
        // The position is used directly as an index into category.getTopics(), so the list must be
        // in the same order as the adapter shows it.
        intent.putExtra("topic", category.getTopics().get(pos));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, so the action bar shows only the up arrow enabled in setupViews.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Any other item is reported as handled as well.
        return true;
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    public void setupViews () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        srlContent = (SwipeRefreshLayout) findViewById(R.id.srl_curriculum);

        srlContent.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull repeats the same request, and onSuccess or onError clears the
                        // spinner.
                        fetchContent();
                    }
                }
        );

        lvCurriculum = (ListView) findViewById(R.id.lv_curriculum);

        lvCurriculum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                loadTopic(position);
            }
        });

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvCaption = (TextView) findViewById(R.id.tv_caption);

        // The header comes from the intent's copy and is not refreshed from the server reply.
        tvName.setText(category.getName());
        tvCaption.setText(category.getCaption());

        // Reuses the refresh path, so the spinner also shows on first open.
        fetchContent();
    }

    public void reloadListView() {
        // Each call builds a new adapter from the current category object, since the old one was
        // given the previous object's topic list.
        adapter = new CurriculumTopicAdapter(CurriculumDetailsActivity.this, category.getTopics());
        this.lvCurriculum.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void fetchContent() {

        srlContent.setRefreshing(true);
        // With base URL B and category id 7 this requests B/api/curriculum/categories/7.
        String strUrl = utils.getBaseUrl() + "/api/curriculum/categories/" + category.getId();
        utils.httpGet(strUrl,CurriculumDetailsActivity.this);
    }

    private void processFetchedContent(String response) {

        try {

            JsonParser parser = new JsonParser();
            // The body must be one JSON object; an array or malformed text throws, and the catch
            // leaves the old category and list in place.
            JsonObject categoryObject = parser.parse(response).getAsJsonObject();
            Gson gson = new Gson();
            // Gson fills a fresh CurriculumCategory by matching JSON keys to field names.
            category = gson.fromJson(categoryObject, CurriculumCategory.class);
            reloadListView();

        } catch (Exception ex) {
            ex.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }


    }

    @Override
    public void onSuccess(String response) {
        pdialog.cancel();
        // Cleared before parsing, so the spinner stops even when the reply cannot be read.
        srlContent.setRefreshing(false);

        try {
            processFetchedContent(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        // Both progress indicators are cleared before deciding whether to show a message.
        srlContent.setRefreshing(false);
        // A connection error is not shown here.
        if (!error.equalsIgnoreCase("connection error"))
            utils.displayMessage("Error",error);
    }
}
