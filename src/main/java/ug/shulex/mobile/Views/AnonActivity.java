/*
 * Quick-search screen that sets up a blue action bar with a white HTML title and a search icon,
 * offers a sign-up choice, and can ask to open network settings when no connection is active. It
 * also rotates advert texts in a TextView. A java.util.Timer fires every five seconds on a
 * background thread, and each tick is posted through a main-thread Handler. That tick shows the
 * next advert, wraps to the start at the end of the list, and asks for more adverts when it wraps.
 * The rotation depends on the order startTimer, then initializeTimerTask, then schedule, and
 * stoptimertask cancels it.
 */
package ug.shulex.mobile.Views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;

public class AnonActivity extends AppCompatActivity {
    // links view on the main activity
    Spinner spinner;
    ListView mListView;
    View loadMoreView;
    // Setting the default url variable
    String strUrl = "http://api.listings.example/api/index";
    int start = 1, limit = 10;
    String searchTerm = "";
    // var representing loading progress
    boolean loadingMore = false;
    // adapter for fetched data
    SimpleAdapter adptData = null;
    // array holding all the jobs
    List<HashMap<String, Object>> jobs = null, tmpJobs = null;
    boolean categoryList = false;
    // declare and initialize the job detail screen url
    String srchType = "jobsearch";

    /**
     * Each entry's element 0 holds HTML that the timer tick renders into tvAdvert.
     */
    ArrayList<String[]> adverts = null;

    /**
     * Index of the next advert to show, reset to 0 when the task is built and whenever it runs
     * past the end of the list.
     */
    int currentAdvertposition = 0;

    /**
     * While true, a tick neither changes the advert text nor advances the position.
     */
    boolean fetchingAds = false;

    Timer timer;

    TimerTask timerTask;

    TextView tvAdvert;

    ProgressDialog pdialog;

    Utils utils;

    /**
     * Counts the wraps past the last advert, and it is incremented just before fetchAdverts is
     * called.
     */
    int adpages = 0;

    /**
     * Created with the activity on the main thread, so runnables posted from the Timer's
     * background thread run where views can be updated.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anon);

        // set Activity title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Html.fromHtml lets the font tag render the title in white on the blue bar set below.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color=\"#FFFFFF\">Quick Search</font>"));
        getSupportActionBar().setIcon(
                getResources().getDrawable(R.drawable.ic_search));
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#0A54B7")));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void logout() {
    }

    // sign up in appropriately
    public void signupMenu() {
        // menu items
        final String items[] = {"Station", "Individual"};
        // get build view
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, items);

        // create alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sign Up");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                // The list dialog is cancelled before the next screen starts.
                dialog.cancel();
                Intent newActivityIntent;

                // The item index follows the items array: 0 ("Station") adds the "tvCompany"
                // extra, and 1 ("Individual") opens the same screen without it.
                switch (item) {
                    case 0:
                        newActivityIntent = new Intent(
                                getBaseContext(), SignupActivity.class);
                        newActivityIntent.putExtra("tvCompany", "tvCompany");
                        startActivity(newActivityIntent);
                        break;
                    case 1:
                        newActivityIntent = new Intent(getBaseContext(),
                                SignupActivity.class);
                        startActivity(newActivityIntent);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, for example in airplane
        // mode, so this yields false then.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Data settings");
        alertDialog
                .setMessage("You are not connected. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the system data roaming settings screen.
                        Intent intent = new Intent(
                                Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Each call replaces the timer field, so only the newest timer can still be cancelled through
     * stoptimertask.
     */
    public void startTimer() {
        // set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer to run immediately and then every 5000ms
        timer.schedule(timerTask, 0, 5000);
    }

    /**
     * The View argument isn't read, and nulling the field makes a repeated call a no-op.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Must run before schedule because startTimer passes the timerTask built here, and it restarts
     * the rotation at the first advert.
     */
    public void initializeTimerTask() {
        currentAdvertposition = 0;
        timerTask = new TimerTask() {
            public void run() {

                //use a handler to show the next advert on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        // With 3 adverts, ticks show indexes 0, 1 and 2; on the fourth tick the
                        // position is 3, which is at least size 3, so it resets to 0, adpages
                        // rises and fetchAdverts runs before index 0 is shown again.
                        if (currentAdvertposition >= adverts.size()) {
                            currentAdvertposition = 0;
                            adpages++;
                            fetchAdverts();
                        }
                        if (!fetchingAds) {
                            tvAdvert.setText(Html
                                    .fromHtml(adverts
                                            .get(currentAdvertposition)[0]));
                            // The position advances only after an advert is actually displayed.
                            currentAdvertposition++;
                        }

                    }
                });
            }
        };
    }

    public void fetchAdverts() {
    }
}
