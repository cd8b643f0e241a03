/*
 * Shows one curriculum topic, received as the serializable extra "topic", with its name and
 * caption above a list of contents, and opens ContentActivity for a tapped row. setupViews wires
 * the toolbar, pull-to-refresh and list, then requests the contents list, passing this activity to
 * utils.httpGet as the handler for the reply. onSuccess hands the body to processFetchedContent,
 * which maps a JSON array into Content objects, swaps them into the contents field and rebuilds
 * the adapter through reloadList. Row taps read contents by position, so that field and the list
 * on screen must stay in step.
 */
package ug.shulex.mobile.Views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.ContentAdapter;
import ug.shulex.mobile.models.Content;
import ug.shulex.mobile.models.CurriculumTopic;

public class CurriculumTopicActivity extends AppCompatActivity implements HandleHttpResponse {
    ListView lvContent;
    Utils utils;
    ProgressDialog pdialog;
    private SwipeRefreshLayout srlContent;
    /**
     * Backs both the adapter and row taps; null before the first successful parse.
     */
    private List<Content> contents;
    /**
     * Set from the intent and read without a null check in setupViews.
     */
    private CurriculumTopic topic;
    String strUrl = "https://www.edu-portal.example";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_topic);

        Bundle extras = getIntent().getExtras();

        if (extras!=null) {
            // Stays null without extras, and setupViews then reads it unchecked.
            topic = (CurriculumTopic) extras.getSerializable("topic");
        }

        utils = new Utils(CurriculumTopicActivity.this);

        pdialog = new ProgressDialog(CurriculumTopicActivity.this);
        // Never shown here; the callbacks cancel it, which does nothing while it is hidden.
        pdialog.setMessage("Please wait...");

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items; only the up arrow enabled in setupViews appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen and returns to the one below it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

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
                        // A pull sends the same request again, and onSuccess or onError stops the
                        // spinner.
                        fetchContent();
                    }
                }
        );

        lvContent = (ListView) findViewById(R.id.lv_curriculum);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows exist only once reloadList has set an adapter built from contents, so
                // position indexes that same list.
                loadContentDetails(contents.get(position));
            }
        });

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvCaption = (TextView) findViewById(R.id.tv_caption);

        tvName.setText(topic.getName());
        tvCaption.setText(topic.getCaption());

        // The first load takes the refresh path, so the spinner shows on open.
        fetchContent();
    }

    public void reloadList() {
        // contents is null until a response has been parsed, and it also stays null when parsing
        // throws before contents is set.
        if (contents != null) {
            // A fresh adapter per call makes the list show the newest parse.
            ContentAdapter adapter = new ContentAdapter(CurriculumTopicActivity.this, contents, null);
            lvContent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Log.e("Reload","Contents not found");
        }

    }

    private void fetchContent() {

        srlContent.setRefreshing(true);
        // The URL carries no topic id: with base URL B it is B/api/contents for every topic.
        String strUrl = utils.getBaseUrl() + "/api/contents";
        utils.httpGet(strUrl,CurriculumTopicActivity.this);
    }

    private void loadContentDetails(Content content) {
        Intent intent = new Intent(CurriculumTopicActivity.this, ContentActivity.class);
        // putExtra accepts the object only because Content is Serializable or Parcelable.
        intent.putExtra("content",content);

        startActivity(intent);
    }

    private void processFetchedContent(String response) {

        try {

            // The new list is filled apart and replaces contents only once all of it parsed, so a
            // failed parse leaves the shown list and contents in step.
            List<Content> parsed = new ArrayList<Content>();

            JsonParser parser = new JsonParser();
            // Expects a top-level JSON array. An object or malformed body throws, and the catch
            // below logs it and shows an error.
            JsonArray contentsArray = parser.parse(response).getAsJsonArray();
            Gson gson = new Gson();

            // Elements are mapped one by one; a single element of the wrong shape throws and the
            // whole reply is dropped.
            for (int i = 0; i < contentsArray.size(); i++)
            {
                // Gson fills each Content by matching JSON keys to field names.
                Content content = gson.fromJson(contentsArray.get(i), Content.class);

                parsed.add(content);

            }

            contents = parsed;
            reloadList();

        } catch (Exception ex) {
            ex.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }


    }

    @Override
    public void onSuccess(String response) {
        pdialog.cancel();
        // Cleared before parsing, so the spinner stops even if the body cannot be read.
        srlContent.setRefreshing(false);

        try {
            processFetchedContent(response);
        } catch (Exception ex) {
            // processFetchedContent catches its own errors; this guard catches anything thrown
            // from its catch block, such as displayMessage.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        // Progress indicators are cleared whatever the error text is.
        srlContent.setRefreshing(false);
        // Connection errors are swallowed silently.
        if (!error.equalsIgnoreCase("connection error"))
            utils.displayMessage("Error",error);
    }
}
