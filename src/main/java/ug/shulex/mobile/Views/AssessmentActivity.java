/*
 * Shows one assessment passed in the intent as the serializable "assessment" extra, with its
 * title, caption, cover image, a horizontal list of its uploads and a list of its questions. The
 * question adapter reports each answer back through onAnswer, which records the attempt and raises
 * the "correct/total" score. The download menu item enqueues the first upload with DownloadManager
 * under Downloads/ShuleX. A completion receiver registered in onCreate and removed in onDestroy
 * matches the stored download id and opens the saved file as a PDF. A connectivity receiver,
 * registered in onResume and removed in onPause, shows or hides an offline label, and the HTTP
 * callbacks close the progress dialog.
 */
package ug.shulex.mobile.Views;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;

import ug.shulex.mobile.Interfaces.HandleAnswerSelection;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleUploadRecyclerViewInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.QuestionAdapter;
import ug.shulex.mobile.adapter.UploadRecyclerAdapter;
import ug.shulex.mobile.models.Assessment;
import ug.shulex.mobile.models.AssessmentQuestion;
import ug.shulex.mobile.models.Upload;

public class AssessmentActivity extends AppCompatActivity implements HandleHttpResponse, HandleUploadRecyclerViewInterface, HandleAnswerSelection {
    // request constant
    private static final int READ_REQUEST_CODE = 42;
    Assessment assessment;
    ImageView cover;
    RelativeLayout
            programHeader, programDetails;
    int width = 0;
    ProgressDialog progressDialog;
    /**
     * Relative path under Downloads, starting "/ShuleX/", set by download and read again when the
     * completion broadcast arrives.
     */
    private String subPath;
    Utils utils;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; completion broadcasts carrying any other id are ignored.
     */
    private long downloadID;
    private Button btnSubmit;
    private TextView tvScore, tvOffline;
    /**
     * Raised only in onAnswer, and it is shown against the total question count.
     */
    private int correctAnswerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        utils = new Utils(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        progressDialog = new ProgressDialog(AssessmentActivity.this);
        progressDialog.setMessage("Please wait...");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Stays registered until onDestroy, so a download that finishes while the screen is paused
        // still triggers openFile.
        registerReceiver(onDownloadComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (extras != null) {
            // If the extra is missing, assessment stays null and setupViews is skipped below.
            assessment = (Assessment) extras
                    .getSerializable("assessment");

        } else {
            Log.e("Extras", "No extras");
        }

        // Width must be known before setupViews, because both list adapters receive it.
        setWidth();
        // Looked up regardless of the assessment, because the network callbacks use it in every
        // case.
        tvOffline = findViewById(R.id.txt_offline);
        if (assessment != null) {
            setupViews(assessment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Acts only on a successful result for READ_REQUEST_CODE and hands the returned URI to a
        // viewer.
        if (requestCode == READ_REQUEST_CODE
                && resultCode == RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                // Filter to only show results that can be "opened", such
                // as a
                // file (as opposed to a list of contacts or timezones)
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setType("application/pdf");
                try {

                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No application found",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_download:
                handleDownload();
                return true;
            default:
                // Unhandled items are still reported as consumed.
                return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Pairs with the registration in onResume, so the offline label only updates while the
        // screen is in the foreground.
        unregisterReceiver(networkChangeReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered again on every resume because onPause unregisters it.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void loadCart() {
        Intent newActivityIntent = new Intent(this, CartActivity.class);
        startActivity(newActivityIntent);
    }

    public void setupViews(Assessment assessment) {
        // setup the views
        programDetails = (RelativeLayout) findViewById(R.id.programDetails);
        programDetails.setVisibility(View.VISIBLE);
        tvScore = findViewById(R.id.tvScore);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSubmit();
            }
        });

        // Shows a placeholder until an answer is correct, for example "-/5" for five questions.
        if (assessment.getQuestions() != null && assessment.getQuestions().size() > 0) {
            tvScore.setText("-/" + assessment.getQuestions().size());
        }
        ((TextView) findViewById(R.id.tvName)).setText(assessment.getTitle());
        ((TextView) findViewById(R.id.tvSchedule)).setText(assessment.getCaption());
        cover = (ImageView) findViewById(R.id.iv_icon);
        // The cover is loaded only for a non-empty path, from the files base URL plus "/" plus
        // that path.
        if (assessment.getCover() != null && assessment.getCover().getPath() != null && assessment.getCover().getPath().length() > 0) {
            Picasso.get()
                    .load(Utils.getFilesBaseUrl() + "/" + assessment.getCover()
                            .getPath()).into(cover);
        }

        loadRecyclerView();
        setupQuestions();


    }

    private void handleSubmit() {
        finish();
    }

    private void setWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(
                        displayMetrics);
        // Screen width in pixels from the default display, later passed to the upload and question
        // adapters.
        width = displayMetrics.widthPixels;

    }

    /**
     * Loading the assessment uploads in a horizontal recyclerview
     */
    public void loadRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_media);
        // With no uploads, the media list is hidden instead of given an adapter.
        if (assessment.getUploads().size() > 0) {
            programHeader = (RelativeLayout) findViewById(R.id.programHeader);
            UploadRecyclerAdapter adapter = new UploadRecyclerAdapter(
                    assessment.getUploads(), width, this, false);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));

        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    // handle select action
    @Override
    public void onSelect(Upload upload) {
    }

    public void setupQuestions() {
        if (assessment.getQuestions() != null && assessment.getQuestions().size() > 0) {
            ListView lv_questions = (ListView) findViewById(R.id.lv_questions);
            // The activity is passed both as context and as the HandleAnswerSelection callback, so
            // selections come back to onAnswer.
            QuestionAdapter questionAdapter = new QuestionAdapter(this, assessment.getQuestions(), this, width);
            lv_questions.setAdapter(questionAdapter);
            questionAdapter.notifyDataSetChanged();
        } else {
            Log.e("Questions", "There are no questions");
        }
    }

    private void download(Upload upload) {
        // create a downloader, get the url, download the file at that link and save

        try {
            Uri Download_Uri = Uri.parse(upload.getUrl());
            // When the upload has no name, the last URL segment is used: a URL ending
            // "/docs/notes.pdf" gives subPath "/ShuleX/notes.pdf".
            String[] spl = upload.getUrl().split("\\/");
            subPath = "/ShuleX/" + (upload.getName() != null && upload.getName().length() > 0 ? upload.getName() : spl[spl.length - 1]);
            DownloadManager.Request request = new DownloadManager.Request(
                    Download_Uri);
            // The download may use Wi-Fi or mobile data, including roaming and, below, metered
            // networks.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            // setAllowedOverMetered exists only from API 16 (Jelly Bean), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                request.setAllowedOverMetered(true);
            }
            request.setTitle(upload.getName());
            request.setDescription("Downloading file ");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    subPath);

            // enqueue returns at once, and the id is kept to match the completion broadcast.
            downloadID = downloadManager.enqueue(request);
        } catch (
                Exception e) {
            e.printStackTrace();
            // Closes the dialog that handleDownload opened, since no completion broadcast will
            // follow.
            progressDialog.dismiss();
            Toast.makeText(this, "The file could not be downloaded", Toast.LENGTH_LONG).show();
        }

    }

    private void handleNetworkChange() {
        if (utils.isNetworkConnected()) {
            toggleOfflineIndicator(false);
        } else {
            toggleOfflineIndicator(true);
        }
    }

    private void toggleOfflineIndicator(boolean visibility) {
        if (visibility) {
            tvOffline.setVisibility(View.VISIBLE);
        } else {
            tvOffline.setVisibility(View.GONE);
        }
    }

    private void updateScore() {
        if (assessment.getQuestions() != null && assessment.getQuestions().size() > 0) {
            // For example, 3 correct of 5 questions shows "3/5".
            tvScore.setText(correctAnswerCount + "/" + assessment.getQuestions().size());
        }
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Defaults to -1 when the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                Toast.makeText(AssessmentActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // Uses the subPath of the most recent download call, because a single field holds
                // it.
                openFile(subPath);
            }
        }
    };

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check the network connectivity status and toggle the offline indicator
            handleNetworkChange();
        }
    };

    protected void openFile(String subPath) {
        // Rebuilds the location that setDestinationInExternalPublicDir used: external storage,
        // then "/" and the Downloads directory name, then subPath.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + subPath;
        File file1 = new File(path);
        // This first check only logs; the second one decides whether to stop.
        if (!file1.exists()) {
            Log.e("FF", "Doesn't exist");
        }
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, "No file was downloaded.", Toast.LENGTH_LONG).show();
            return;
        }

        Log.e("FL", path);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file is always offered as a PDF, whatever its extension.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent2 = Intent.createChooser(intent, "Open File");
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDownload() {
        // Only the first upload is downloaded; an empty list shows a message instead.
        if (assessment.getUploads().size() > 0) {
            progressDialog.show();
            download(assessment.getUploads().get(0));
        } else {
            Toast.makeText(this, "There are no files to download", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String response) {
        // Both HTTP callbacks cancel the progress dialog before anything else.
        progressDialog.cancel();
        toggleOfflineIndicator(false);
    }

    @Override
    public void onError(String error) {
        progressDialog.cancel();
        // Only the text "connection error", in any case, is treated as offline; any other error is
        // shown in a dialog.
        if (error.equalsIgnoreCase("connection error")) {
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        } else {
            utils.displayMessage("Error", error);
        }
    }

    @Override
    public AssessmentQuestion onAnswer(String answer, AssessmentQuestion question) {
        // The attempt is stored for every answer, but the score changes only when isCorrectAnswer
        // accepts it, and the same question object is returned to the caller.
        question.setAttempt(answer);
        if (question.isCorrectAnswer(answer)) {
            this.correctAnswerCount++;
            updateScore();
        }
        return question;
    }
}
