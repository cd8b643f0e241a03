/*
 * Shows one learning item from the serializable "content" extra, or only the name and caption of a
 * class from the "group" extra, and plays its media. setupViews fills the details, builds a
 * horizontal picker for the uploads and starts the default media through ExoPlayerManager, whose
 * loading and state callbacks drive the spinner. The download menu item enqueues the first upload
 * with DownloadManager; download and the completion receiver share downloadID and subPath, so the
 * finished file can then be opened as a PDF. Comments are posted over HTTP, and requestType tells
 * onSuccess whether to close the comment form. setupViews must run before playStream, since
 * playStream uses views that setupViews assigns.
 */
package ug.shulex.mobile.Views;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ug.shulex.mobile.Common.CallBacks;
import ug.shulex.mobile.Common.CustomMediaController;
import ug.shulex.mobile.Common.ExoPlayerManager;
import ug.shulex.mobile.Common.HandleMediaController;
import ug.shulex.mobile.Interfaces.HandleCommentInterface;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleUploadRecyclerViewInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.UploadRecyclerAdapter;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.ClassGroup;
import ug.shulex.mobile.models.Comment;
import ug.shulex.mobile.models.Content;
import ug.shulex.mobile.models.Media;
import ug.shulex.mobile.models.Upload;

/**
 * Acts as the callback target for HTTP replies, the media controller (full screen, seeking,
 * timer), the upload picker (onSelect), the comment form (onSubmitComment) and the player manager
 * (loading and state changes).
 */
public class ContentActivity extends AppCompatActivity implements HandleHttpResponse, HandleMediaController, HandleUploadRecyclerViewInterface, HandleCommentInterface, CallBacks.playerCallBack {

    /**
     * Request code that onActivityResult checks before it opens the returned URI as a PDF.
     */
    private static final int READ_REQUEST_CODE = 42;
    ProgressBar loadingIndicator;
    Content content;
    ProgressDialog progressDialog;
    /**
     * Upload now playing or last chosen: set from the default media in setupViews and by onSelect,
     * replayed by the watch button, and its URL is the base that seekBarValueChanged rewrites.
     */
    Upload selectedMedia;
    MediaPlayer mediaPlayer;
    CustomMediaController mediaControls;
    private PlayerView videoView;
    RelatedItemsFragment relatedItemsFragment;
    RelativeLayout programHeader;
    ImageButton imgBtnWatch;
    ImageView cover;
    Utils utils;
    private CommentsFragment commentsFragment;
    private CommentFragment commentFragment;
    private Comment comment;
    private ExoPlayerManager exoPlayerManager;
    private List<Media> files;
    private boolean loadingEpg = false;
    private boolean isLoggingOut = false;
    boolean getUrl = false;
    boolean getTsUrl = false;
    boolean isFullScreen = false;
    boolean sendRating = false;
    boolean recordProgram = false;
    boolean ratingsEnabled = false;
    /**
     * Playback position in milliseconds, set from the seek bar and raised by 1000 on each timer
     * tick.
     */
    int currentProgress = 0;
    boolean videoPreviouslyLoaded = false;
    CoordinatorLayout programDetails;
    boolean timerRunning = false;
    private DownloadManager downloadManager;
    /**
     * Id that DownloadManager.enqueue returned for the latest download; only this one id is
     * tracked, so a second download replaces the first in the receiver's check.
     */
    private long downloadID;
    /**
     * Path below the public Downloads directory in the form "/ShuleX/<name>", written by download
     * and read again by openFile once the download finishes.
     */
    private String subPath;
    private List<Book> relateditems = new ArrayList<Book>();
    /**
     * Starts as "general"; onSubmitComment sets it to "comment" so that onSuccess knows to close
     * the comment form.
     */
    private String requestType = "general";
    /**
     * Registered in onCreate and unregistered in onDestroy. It reacts only to the download whose id
     * matches downloadID, so other apps' completed downloads are ignored.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                Toast.makeText(ContentActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // The progress dialog shown by handleDownload is closed before the finished file
                // is opened from the same subPath that download stored.
                openFile(subPath);
            }
        }
    };

    /**
     * Timer that drives updateCustomSeekBar once a second; it is null while no timer runs, which
     * is how startTimer and stoptimertask tell the two states apart.
     */
    Timer timer;
    TimerTask timerTask;
    private TextView tvOffline;

    /**
     * Registered in onResume and unregistered in onPause, so the offline banner only follows
     * connectivity while the screen is in the foreground.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        utils = new Utils(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle extras = getIntent().getExtras();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        this.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        if (extras != null) {
            // The content object arrives as a Serializable extra and is cast back to Content.
            content = (Content) extras.getSerializable("content");
        } else {
            Log.e("Extras", "No extras");
        }

        tvOffline = (TextView) findViewById(R.id.txt_offline);

        // With no "content" extra the views are left unset, and loadRecyclerView and
        // onSubmitComment would then dereference a null content; a class from the "group" extra
        // shows only the header, without the player area.
        if (content != null) {
            setupViews(content);
        } else if (extras != null && extras.getSerializable("group") != null) {
            ClassGroup group = (ClassGroup) extras.getSerializable("group");
            programDetails = (CoordinatorLayout) findViewById(R.id.programDetails);
            programDetails.setVisibility(View.VISIBLE);
            findViewById(R.id.playerArea).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvName)).setText(group.getName());
            ((TextView) findViewById(R.id.tvSchedule)).setText(group.getCaption());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Open the returned document URI as a PDF
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            // A null result intent leaves no URI, so nothing is opened.
            if (resultData != null) {
                uri = resultData.getData();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No application found", Toast.LENGTH_SHORT).show();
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Every item, handled or not, is reported as consumed, because the method returns true
        // after the switch.
        switch (id) {
            case R.id.action_download:
                handleDownload();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Playback and the progress timer stop whenever the screen leaves the foreground; the
        // network receiver is unregistered here to match its registration in onResume.
        stopPlayer();
        stopTimer();

        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
    }

    protected void openFile(String fileName) {

        // Rebuilds the path DownloadManager wrote to: the external storage root, the Downloads
        // directory name, then subPath, which already starts with "/"; e.g. "/ShuleX/notes.pdf"
        // gives "<root>/Download/ShuleX/notes.pdf".
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + fileName;

        File f1 = new File(filePath);
        if (!f1.exists()) {
            Log.e("FF", "Doesn't exist");
        }


        File file = new File(filePath);

        // This check is the one that stops: a missing file shows a toast and returns before any
        // viewer is launched.
        if (!file.exists()) {
            Toast.makeText(this, "No file was downloaded.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        Log.e("FL", filePath);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = Intent.createChooser(target, "Open File");
        try {
            // Relax the VM policy so the file:// URI can be passed to other apps
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleDownload() {

        // Only the first upload is downloaded; the dialog shown here stays up until the completion
        // broadcast, a failure inside download, or onPause closes it.
        if (content != null && content.getUploads().size() > 0) {


            progressDialog.show();
            download(content.getUploads().get(0));
        } else {
            Toast.makeText(this, "There are no files to download", Toast.LENGTH_LONG).show();
        }
    }

    private void stopPlayer() {
        try {
            if (exoPlayerManager != null) {
                // The player is stopped with true passed to stopPlayer; any exception is swallowed
                // so that onPause still goes on to stop the timer and unregister the receiver.
                exoPlayerManager.stopPlayer(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Setup views and play the video.
     */

    public void setupViews(Content content) {

        // Assigns loadingIndicator, cover, imgBtnWatch and videoView, which playStream and the
        // full-screen methods use later, so this must run before any playback starts.
        programDetails = (CoordinatorLayout) findViewById(R.id.programDetails);
        programDetails.setVisibility(View.VISIBLE);
        commentFragment = new CommentFragment(this);

        TextView textView = (TextView) findViewById(R.id.tvName);
        textView.setText(content.getCaption());

        textView = (TextView) findViewById(R.id.tvSchedule);
        textView.setText(content.getAuthor());

        textView = (TextView) findViewById(R.id.description);

        // Details are read as HTML; a null or empty value hides the description view instead of
        // leaving it blank.
        if (content.getDetails() != null && content.getDetails().length() > 0) {
            textView.setText(Html.fromHtml(content.getDetails()));
        } else {
            textView.setVisibility(View.GONE);
        }


        cover = (ImageView) findViewById(R.id.ivCover);
        //set cover image
        if (content.getCover() != null) {
            try {
                // The cover URL is the files base URL, a slash and the cover's path; any failure
                // in loading is only printed and the cover stays empty.
                Picasso.get().load(Utils.getFilesBaseUrl() + "/" + content.getCover().getPath()).into(cover);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // An already found player view is kept, so a second setupViews call reuses the same view.
        if (videoView == null) {
            videoView = (PlayerView) findViewById(R.id.videoView);
        }
        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);


        imgBtnWatch = (ImageButton) findViewById(R.id.imgBtnWatch);
        imgBtnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStream(selectedMedia);
            }
        });

        // loadRecyclerView reads the content field rather than this method's parameter; onCreate
        // passes that same object.
        loadRecyclerView();

        // Playback starts at once when the content names a default media; with none, the cover and
        // watch button stay visible until the user taps it.
        selectedMedia = content.getDefaultMedia();
        if (selectedMedia != null) {
            playStream(selectedMedia);
        }

        // Content without media hides the cover and the watch button, leaving only the text
        // details.
        if (!content.hasMediaContent()) {
            cover.setVisibility(View.GONE);
            imgBtnWatch.setVisibility(View.GONE);
        }
    }

    public void loadRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_media);
        programHeader = (RelativeLayout) findViewById(R.id.programHeader);

        // The horizontal picker appears only for two or more uploads.
        if (content.getUploads().size() > 1) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // The adapter gets the screen width in pixels and this activity as its listener, so a
            // tap on an upload comes back through onSelect.
            RecyclerView.Adapter adapter = new UploadRecyclerAdapter(content.getUploads(), width, this);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Starts playback of the given upload.
     */

    public void playStream(Upload media) {
        if (media != null) {
            Log.e("URL", media.getUrl());

            loadingIndicator.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            imgBtnWatch.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            // The controller is made once per activity and anchored to the player view; its
            // fullScreen button is what displayFullScreen and hideFullScreen update.
            if (mediaControls == null) {
                mediaControls = new CustomMediaController(ContentActivity.this, true, this);
                mediaControls.setAnchorView(videoView);
            }

            // The manager is fetched for this URL and given this activity as listener, so
            // onLoadingChanged and onPlayerStateChanged drive the spinner; its player is attached
            // to videoView before the stream starts.
            exoPlayerManager = ExoPlayerManager.getSharedInstance(this, media.getUrl());
            exoPlayerManager.setPlayerListener(this);
            videoView.setPlayer(exoPlayerManager.getPlayerView().getPlayer());
            exoPlayerManager.playStream(media.getUrl());
        }
    }


    /**
     * Works only on the MediaPlayer field, which is skipped while null; buffering start shows the
     * spinner, buffering end hides it, and returning false marks the event as not consumed.
     */
    public void setupOnInfoListener() {

        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            loadingIndicator.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            loadingIndicator.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });
        }
    }


    //Toggle Fullscreen mode
    public void toggleFullScreen() {
        // isFullScreen flips only after the layout change, so it always names the mode just
        // applied.
        if (!isFullScreen) {
            displayFullScreen();
        } else {
            hideFullScreen();
        }
        isFullScreen = !isFullScreen;
    }


    public void displayFullScreen() {
        //Set layout for full screen mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen_exit);

        // FORCE_NOT_FULLSCREEN, which hideFullScreen sets, is cleared first because while set it
        // keeps the status bar shown despite FULLSCREEN.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both modes use the same parameters, full parent width and wrapped height; the
        // orientation change is what lets the video fill the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        videoView.setLayoutParams(params);
        getSupportActionBar().hide();
        // programHeader is assigned in loadRecyclerView, so this needs setupViews to have run.
        programHeader.setVisibility(View.GONE);

        isLandScape();

    }

    /*
     *Hide full screen
     */

    public void hideFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        videoView.setLayoutParams(params);

        getSupportActionBar().show();
        programHeader.setVisibility(View.VISIBLE);

        isLandScape();
    }

    private boolean isLandScape() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 90 or 270 degrees counts as landscape.
        int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return true;
        } else {
            return false;
        }
    }


    //Execute a download
    private void download(Upload media) {

        try {
            Log.e("DOWNLOAD", "It has started - " + media.getName());
            Uri uri = Uri.parse(media.getUrl());

            String[] segments = media.getUrl().split("\\/");
            // A missing or empty upload name falls back to the last URL path segment, e.g.
            // ".../files/notes.pdf" gives "notes.pdf".
            String name = (media.getName() != null && media.getName().length() > 0) ? media.getName() : segments[segments.length - 1];
            // fileNameOf keeps only the final path element, so "docs/../b.pdf" becomes "b.pdf" and
            // subPath becomes "/ShuleX/b.pdf".
            subPath = "/ShuleX/" + fileNameOf(name);


            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Wi-Fi, mobile data, roaming and, from API 16, metered networks are all allowed, so
            // the download is not held back by the connection type.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                request.setAllowedOverMetered(true);
            }

            request.setTitle(media.getName());
            request.setDescription("Downloading file ");
            request.setVisibleInDownloadsUi(true);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subPath);
            // The id is stored for the completion receiver, which matches broadcasts against it
            // before opening the file.
            downloadID = downloadManager.enqueue(request);


        } catch (Exception e) {
            // Any failure here, including the IllegalArgumentException from fileNameOf or a bad
            // URI, closes the dialog and shows a toast, since no completion broadcast will follow.
            Log.e("DOWNLOAD", "It has failed");
            progressDialog.dismiss();
            Toast.makeText(this, "The download could not be started", Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }

    /**
     * Keeps only the last path element of the name, e.g. "docs/x.pdf" gives "x.pdf"; a name whose
     * last element is empty, "." or "..", such as "" or "docs/..", throws IllegalArgumentException
     * instead.
     */
    private static String fileNameOf(String name) {
        String base = new File(name).getName();
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return base;
    }

    private void handleNetworkChange() {
        // The banner state comes from utils.isNetworkConnected, checked afresh on every
        // connectivity broadcast.
        if (utils.isNetworkConnected()) {
            toggleOfflineIndicator(false);
        } else {
            toggleOfflineIndicator(true);
        }
    }


    private void toggleOfflineIndicator(boolean show) {
        if (show) {
            tvOffline.setVisibility(View.VISIBLE);
        } else {
            tvOffline.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccess(String response) {
        // Any successful reply closes the dialog and hides the offline banner; the comment form is
        // closed only after a comment post, and the response body is not read.
        progressDialog.cancel();
        if (requestType.equalsIgnoreCase("comment")) {
            commentFragment.dismiss();
        }
        toggleOfflineIndicator(false);
    }

    @Override
    public void onError(String error) {
        progressDialog.cancel();
        // The exact text "connection error", compared ignoring case, is treated as offline: the
        // banner is shown and the user is told; any other error appears in a message dialog.
        if (error.equalsIgnoreCase("connection error")) {
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        } else {
            utils.displayMessage("Error", error);
        }
    }

    @Override
    public void onFullScreenClick() {
        toggleFullScreen();
    }

    @Override
    public void onSelect(Upload media) {
        // Only uploads typed "video" or "audio", ignoring case, become selectedMedia and play;
        // taps on other types do nothing here.
        if (media.getType().equalsIgnoreCase("video") || media.getType().equalsIgnoreCase("audio") ) {
            selectedMedia = media;
            playStream(media);
        }
    }

    @Override
    public void seekBarValueChanged(int progress) {
        // finalUrl swaps the trailing digits of the URL for the position in seconds, e.g. progress
        // 65000 on "...start=10" gives "...start=65"; the stream is reloaded from it.
        String finalUrl  = selectedMedia.getUrl().replaceAll("[0-9]+$", "" + (int) (progress / 1000.0f));

        // The new position becomes currentProgress so timer ticks count on from it, and the same
        // manager restarts the stream at the rewritten URL.
        currentProgress = progress;
        loadingIndicator.setVisibility(View.VISIBLE);
        exoPlayerManager.playStream(finalUrl);
    }
    @Override
    public void stopTimer() {
        // Delegates to stoptimertask, which cancels the timer and clears it.
        stoptimertask();
    }

    public void startTimer() {
        //set a new Timer
        if (timer == null) {
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
            timer.schedule(timerTask, 1000, 1000);
        }
    }


    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            // Runs on the Timer's own background thread, not the UI thread; updateCustomSeekBar
            // only changes an int, with no view touched.
            public void run() {
                updateCustomSeekBar();
            }
        };
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // startTimer then builds a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    public void updateCustomSeekBar() {
        // Adds one 1000 ms tick, matching the timer period, so currentProgress keeps pace with
        // playback time.
        currentProgress += 1000;
    }

    @Override
    public void onItemClickOnItem(Integer position) {

    }

    @Override
    public void onPlayingEnd() {

    }


    @Override
    public void onSubmitComment(Comment comment) {
        // Form fields for the comment post: the rating is sent as text, book_id is the shown
        // content's id, and user_id is the stored preference "id".
        Map<String, String> params = new HashMap<String, String>();

        params.put("subject", comment.getSubject());
        params.put("comment", comment.getComment());
        params.put("rating", comment.getRating() + "");
        params.put("book_id", content.getId() + "");
        params.put("user_id", utils.getPref("id"));


        requestType = "comment";
        this.comment = comment;

        progressDialog.show();

        // The post goes to the base URL plus "/api/newcomment", and the reply comes back through
        // onSuccess or onError, both of which cancel the dialog shown just above.
        utils.generalHttpPost(utils.getBaseUrl() + "/api/newcomment", params, this);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            loadingIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the spinner's space in the layout, so the player area does not shift
            // when loading ends.
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {

        // Only READY hides the spinner and BUFFERING shows it; any other state leaves it as it
        // was.
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                loadingIndicator.setVisibility(View.INVISIBLE);
                break;
            case ExoPlayer.STATE_BUFFERING:
                loadingIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }
}
