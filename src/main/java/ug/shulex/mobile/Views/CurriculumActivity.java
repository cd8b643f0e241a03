/*
 * Lists curriculum categories fetched from the server and opens CurriculumDetailsActivity for the
 * one tapped. setupViews runs the first fetch from onCreate and pull-to-refresh repeats it; the
 * JSON reply reaches onSuccess, is parsed with Gson into CurriculumCategory objects and replaces
 * categories. The list adapter and the click handler both index that same list by position, so the
 * two must stay in step.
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
import ug.shulex.mobile.adapter.CurriculumAdapter;
import ug.shulex.mobile.models.CurriculumCategory;

public class CurriculumActivity extends AppCompatActivity implements HandleHttpResponse {

    CurriculumAdapter adapter;
    ProgressDialog pdialog;
    ListView lvCurriculum;
    Utils utils;
    String strUrl = "https://www.portal.example";

    private SwipeRefreshLayout srlContent;

    /**
     * Replaced as a whole after each parse, never changed in place; a new adapter is built over it
     * each time, so ListView positions match its indexes.
     */
    private List<CurriculumCategory> categories = new ArrayList<CurriculumCategory>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);

        Bundle extras = getIntent().getExtras();
        utils = new Utils(this);

        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");

        srlContent = (SwipeRefreshLayout) findViewById(R.id.srl_curriculum);

        srlContent.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchContent();
                    }
                }
        );

        lvCurriculum = (ListView)findViewById(R.id.lv_curriculum);

        // Listview on item click listener
        lvCurriculum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped position indexes categories directly, which holds because the adapter
                // was built over that same list.
                loadCategory(position);
            }
        });

        setupViews();

    }

    public void loadCategory(int pos){
        Intent intent = new Intent(this, CurriculumDetailsActivity.class);
        intent.putExtra("category", categories.get(pos));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case android.R.id.home:
                finish();
                break;

        }

        // Every item is reported as handled, whether or not the switch matched it.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setupViews(){

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        srlContent = (SwipeRefreshLayout) findViewById(R.id.srl_curriculum);
        fetchContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Nothing is inflated, so the action bar shows no menu items.
        return true;
    }


    public void reloadListView(){
        // A fresh adapter over the current list replaces the old one, so the view always shows the
        // list that categories now holds.
        adapter = new CurriculumAdapter(this, categories);
        lvCurriculum.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void fetchContent(){
        // The spinner turns on here and is turned off in onSuccess or onError, whichever reply
        // arrives.
        srlContent.setRefreshing(true);

        utils.httpGet(utils.getBaseUrl()+"/api/curriculum/categories", this);
    }

    private void processFetchedContent(String response){

        try {

            // The new list is filled apart and replaces categories only once all of it parsed, so a
            // failed parse leaves the shown list and categories in step.
            List<CurriculumCategory> parsed = new ArrayList<CurriculumCategory>();

            // The reply must be a JSON array; an object or malformed text throws, and the catch
            // shows a message while keeping the old list.
            JsonArray array = new JsonParser().parse(response).getAsJsonArray();

            Gson gson = new Gson();
            for (int i = 0; i < array.size(); i++) {
                CurriculumCategory cat = gson.fromJson(array.get(i), CurriculumCategory.class);

                parsed.add(cat);
            }
            categories = parsed;
            reloadListView();

        }catch (Exception ex ){
            ex.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
    }

    @Override
    public void onSuccess(String response) {
        pdialog.cancel();
        srlContent.setRefreshing(false);
        try {
            processFetchedContent(response);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        srlContent.setRefreshing(false);

        // Connection errors are not shown to the user.
        if(!error.equalsIgnoreCase("connection error")) {
            utils.displayMessage("Error", error);
        }
    }
}
