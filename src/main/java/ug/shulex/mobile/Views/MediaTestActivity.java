/*
 * Shows one book's details and plays its media files, from an intent extra through a server fetch
 * to playback. onCreate reads the Book passed in the "book" extra, fills the detail views in
 * setupViews and then requests the record; the HTTP callback onSuccess parses the media files and
 * related items, builds the file strip and starts the first file in the shared ExoPlayerManager.
 * Player callbacks drive the loading indicator, a connectivity receiver drives the offline label,
 * and requestType decides whether a success response is a content record or a posted review.
 * setupViews must run before any response arrives, because the callbacks use the views it looks
 * up.
 */
package ug.shulex.mobile.Views;

import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ug.shulex.mobile.Common.CallBacks;
import ug.shulex.mobile.Common.CustomMediaController;
import ug.shulex.mobile.Common.ExoPlayerManager;
import ug.shulex.mobile.Common.HandleMediaController;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Interfaces.HandleCommentInterface;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleMediaRecyclerViewInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.MediaRecyclerAdapter;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.Comment;
import ug.shulex.mobile.models.Media;

/**
 * Acts as its own HTTP callback, media-controller handler, list-click handler, review-submit
 * handler and player listener, so every result lands back on this instance.
 */
public class MediaTestActivity extends AppCompatActivity implements HandleHttpResponse, HandleMediaController, HandleMediaRecyclerViewInterface, HandleCommentInterface , CallBacks.playerCallBack{

    CustomMediaController mediaControls;
    BottomNavigationView navigation;
    ProgressBar loadingIndicator;
    RelativeLayout programHeader;
    /**
     * Media files parsed from the record response; stays null until handleFetchedContent runs, so
     * loadRecyclerView must not be called before then.
     */
    private List<Media> files;
    private boolean loadingEpg = false;
    private boolean isLoggingOut = false;
    boolean getUrl = false;
    boolean getTsUrl = false;
    ProgressDialog progressDialog;
    ImageButton imgBtnWatch;
    boolean isFullScreen = false;
    boolean sendRating = false;
    boolean recordProgram = false;
    boolean ratingsEnabled = false;
    Utils utils;
    Book book;
    private TextView tvOffline;
    private DownloadManager downloadManager;
    Timer timer;
    TimerTask timerTask;
    /**
     * Playback position in milliseconds; set by the seek bar and advanced by 1000 on each timer
     * tick.
     */
    int currentProgress = 0;
    boolean videoPreviouslyLoaded = false;
    boolean timerRunning = false;
    CoordinatorLayout programDetails;
    RelatedItemsFragment relatedItemsFragment;
    private CommentsFragment commentsFragment;
    private CommentFragment commentFragment;
    /**
     * Related books from every parsed response are appended here, so the list grows with each
     * parse rather than being replaced.
     */
    private List<Book> relateditems = new ArrayList<>();
    /**
     * Decides how onSuccess reads a response: "comment" means a review post, and any other value
     * means a content record.
     */
    private String requestType = "general";
    /**
     * The review being posted, held so it can be added to the book once the server accepts it.
     */
    private Comment comment;
    ImageView cover;
    MediaPlayer mediaPlayer;
    /**
     * File the watch button plays; null until a file is chosen or the first fetched file is
     * picked, and playStream ignores null.
     */
    Media selectedMedia;

    private PlayerView videoView;
    private ExoPlayerManager exoPlayerManager;

    /**
     * Re-checks connectivity on every connectivity broadcast; it is registered in onResume and
     * unregistered in onPause, so it only fires while the activity is in the foreground.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils is built before super.onCreate so the helper exists before anything else in setup
        // uses it.
        utils = new Utils(MediaTestActivity.this);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_test);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        // The book arrives as a Serializable extra; with no extras, book stays null and neither
        // the views nor the fetch are set up.
        if (extras != null) {
            book = (Book) extras.getSerializable("book");
        }else{
            Log.e("Extras", "No extras");
        }

        tvOffline = (TextView) findViewById(R.id.txt_offline);

        // Views are wired before the request is sent, because the response handler shows and hides
        // views that setupViews looks up.
        if(book != null){
            setupViews(book);
            fetchContent(book.getId());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book, menu);
        return true;
    }

    /**
     * Download starts the same free-only download as the button, and Home closes the activity;
     * every item, known or not, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here, including the Home/Up button.
        int id = item.getItemId();

        switch(id){
            case R.id.action_download:
                download();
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
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        stopTimer();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // CONNECTIVITY_ACTION fires on network changes, and handleNetworkChange then reads the
        // current state instead of trusting the broadcast's extras.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkChangeReceiver,intentFilter);


    }

    /**
     * Releases the shared player, so it no longer plays or holds this activity as its listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayerManager != null) {
            exoPlayerManager.stopPlayer(true);
        }
    }

    private void loadCart(){
        Intent i = new Intent(MediaTestActivity.this, CartActivity.class);
        startActivity(i);
    }

    /**
     * Binds text, images and buttons for the given book and creates the review fragments;
     * loadComments is called here because it needs commentsFragment to exist.
     */
    public void setupViews(final Book book){
        programDetails = (CoordinatorLayout)findViewById(R.id.programDetails);
        programDetails.setVisibility(View.VISIBLE);

        commentsFragment = new CommentsFragment(book.getComments());
        commentFragment = new CommentFragment(MediaTestActivity.this);

        ((TextView)findViewById(R.id.tvName)).setText(book.getTitle());
        ((TextView)findViewById(R.id.tvSchedule)).setText(book.getAuthor());

        ImageView icon = ((ImageView)findViewById(R.id.iv_icon));
        TextView description = (TextView)findViewById(R.id.description) ;

        // A null or empty preface hides the description view entirely instead of leaving a blank
        // area.
        if(book.getPreface() != null && book.getPreface().length()>0){
            description.setText(book.getPreface());
        }else
            description.setVisibility(View.GONE);


        if(book.getAuthorCover() == null)
            utils.displayPhoto(icon, book.getAuthor());
        else
            Picasso.get().load(book.getAuthorCover()).into(icon);


        cover = ((ImageView)findViewById(R.id.ivCover));

        Picasso.get().load(book.getCover()).into(cover);

        // The player view is looked up only once, so repeated setup keeps the same PlayerView.
        if(videoView == null)
            videoView = (PlayerView) findViewById(R.id.videoView);


        ((Button)findViewById(R.id.btn_add_to_cart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });

        ((Button)findViewById(R.id.btn_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        loadComments();


        ((Button)findViewById(R.id.btn_write_review)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });


        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);

        imgBtnWatch = (ImageButton)findViewById(R.id.imgBtnWatch);

        // The watch button plays whatever selectedMedia holds; before content is loaded it is null
        // and the click does nothing.
        imgBtnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStream(selectedMedia);
            }
        });

        ((Button)findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ((FloatingActionButton) findViewById(R.id.posFlbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewContentActivity();
            }
        });

    }


    private void loadNewContentActivity(){
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("category", "audio");
        startActivity(intent);

    }
    /**
     * The shared text is a link built from the base URL, the book id and its type; for id 12 and
     * type "audio" it ends in "/book/12/audio". A null chooser title leaves the system default.
     */
    private void share(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, utils.getBaseDefaultUrl()+"/book/"+book.getId() +"/"+book.getType());
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    /**
     * The horizontal strip is built only when there are at least two files; with one file the
     * player shows it directly and no chooser is needed.
     */
    public void loadRecyclerView(){
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_media);
        programHeader = (RelativeLayout)(findViewById(R.id.programHeader));

        if (files.size() > 1) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            final int width = displayMetrics.widthPixels;
            // The screen width in pixels is passed so the adapter can size its items against the
            // display.
            MediaRecyclerAdapter mediaRecyclerAdapter = new MediaRecyclerAdapter(files, width, this);
            recyclerView.setAdapter(mediaRecyclerAdapter);
            mediaRecyclerAdapter.notifyDataSetChanged();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }


    }

    /**
     * Swaps the cover and watch button for the player view, gets the shared manager for the file's
     * URL, registers this activity as its listener and binds its player to the on-screen view.
     */
    public void playStream(final Media file) {
        if(file != null) {

            loadingIndicator.setVisibility(View.VISIBLE);

            cover.setVisibility(View.GONE);
            imgBtnWatch.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            if (mediaControls == null) {
                mediaControls = new CustomMediaController(MediaTestActivity.this, true, this);
                mediaControls.setAnchorView(videoView);
            }
            exoPlayerManager = ExoPlayerManager.getSharedInstance(this, file.getUrl());


            // The listener must be set before playback starts, so the first loading and buffering
            // states reach onLoadingChanged and onPlayerStateChanged.
            exoPlayerManager.setPlayerListener(this);
            videoView.setPlayer(exoPlayerManager.getPlayerView().getPlayer());
            exoPlayerManager.playStream(file.getUrl());
        }
    }


    public void setupOnInfoListener(){
        if(mediaPlayer != null) {
            // Maps buffering start and end to showing and hiding the spinner; returning false
            // reports the info event as not handled.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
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


    @Override
    public void onFullScreenClick() {
        toggleFullScreen();
    }

    @Override
    public void onSelect(Media file) {
        selectedMedia = file;
        playStream(file);

    }

    @Override
    public void seekBarValueChanged(int progress) {

        String newUrl = selectedMedia.getUrl().replaceAll("[0-9]+$", "" + (int) (progress / 1000.0f));
        currentProgress = progress;
        loadingIndicator.setVisibility(View.VISIBLE);
        exoPlayerManager.playStream(newUrl);
    }



    @Override
    public void stopTimer() {
        stoptimertask();
    }

    /**
     * Creates a timer only when none is running, so repeated calls never stack up ticks; the first
     * tick comes after one second and then every second.
     */
    public void startTimer() {
        if (timer == null) {
            //set a new Timer
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    public void initializeTimerTask() {
        // Runs on the Timer's background thread, not the UI thread, so it only changes a field.
        timerTask = new TimerTask() {
            public void run() {
                updateCustomSeekBar();
            }
        };
    }

    /**
     * Nulling the field after cancel matters: a cancelled Timer can't take new tasks, and the null
     * lets startTimer build a fresh one.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void updateCustomSeekBar() {
        currentProgress += 1000;
    }

    /**
     * Switches to landscape, hides the status bar, action bar and header, and swaps the
     * full-screen icon. Needs mediaControls and programHeader to be set, which playStream and
     * loadRecyclerView do.
     */
    public void displayFullScreen(){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen_exit);

        // remove Status Bar
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set layout attributes
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().hide();
        programHeader.setVisibility(View.GONE);
        isLandScape();


    }

    /**
     * True when the display is turned 90 or 270 degrees, that is, in either landscape direction.
     */
    private boolean isLandScape(){
        final int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return rotation==Surface.ROTATION_270 || rotation==Surface.ROTATION_90;
    }

    /**
     * The flag flips after the switch, so it always records the mode just entered.
     */
    public void toggleFullScreen(){
        if(!isFullScreen)
            displayFullScreen();
        else
            hideFullScreen();

        isFullScreen = !isFullScreen;
    }

    /**
     * Undoes displayFullScreen: portrait orientation, forced non-fullscreen window, action bar and
     * header shown again.
     */
    public void hideFullScreen(){

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // set layout attributes
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().show();
        programHeader.setVisibility(View.VISIBLE);
        isLandScape();
    }

    private void loadRelatedItems(){
        // The related-items fragment is added only when the response listed at least one book.
        if(relateditems.size() > 0){

            relatedItemsFragment = new RelatedItemsFragment(relateditems);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fg_related, relatedItemsFragment, "relatedFragment");
            ft.commit();
        }

    }

    /**
     * Expects a JSON object with "mediafiles" and "relateditems" arrays. Each file gets the book's
     * type, the file strip is built, the first file becomes the selection and starts playing, and
     * the related fragment is added last.
     */
    public void handleFetchedContent(String result){
        JsonElement rootObj = new JsonParser().parse(result);

        JsonArray jsonArray = rootObj.getAsJsonObject().get("mediafiles").getAsJsonArray();

        Gson gson = new Gson();

        files = new ArrayList<Media>();

        for (int i=0; i<jsonArray.size(); i++){
            Media file = gson.fromJson(jsonArray.get(i), Media.class);
            file.setType(book.getType());
            files.add(file);
        }

        JsonArray  array = rootObj.getAsJsonObject().get("relateditems").getAsJsonArray();

        for (int i=0; i<array.size(); i++){
            Book item = gson.fromJson(array.get(i), Book.class);
            relateditems.add(item);
        }


        loadRecyclerView();

        if(files.size()>0) {
            selectedMedia = files.get(0);
            playStream(selectedMedia);
        }

        loadRelatedItems();

    }

    /**
     * Shows the progress dialog until onSuccess or onError cancels it; the response comes back
     * through this activity's HTTP callbacks.
     */
    public void fetchContent(int id){

        progressDialog.show();

        String url = utils.getBaseUrl()+"/api/record?id="+id;
        utils.httpGet(url, MediaTestActivity.this);
    }

    /**
     * An empty price string marks the book as free and lets the download go ahead; priced books
     * only get a toast asking the user to pay first.
     */
    private void download(){
        if(book.getPrice().length() == 0){
            try{
                Uri uri = Uri.parse(book.getAttachment());
                // The file name is the last path segment of the attachment URL; for
                // ".../files/a.pdf" it is "a.pdf", saved in a subfolder of the public Downloads
                // directory.
                String[] segments = book.getAttachment().split("\\/");
                String filePath = "/Kamagezi/"+segments[segments.length - 1];
                Log.e("PATH", filePath);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Allowed to download over Wi-Fi and mobile networks
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(true);
                // Metered-network permission is only set from Jelly Bean onward, because that
                // request method does not exist on older platforms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    request.setAllowedOverMetered(true);
                }
                request.setTitle(book.getTitle());
                request.setDescription("Downloading file ");
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePath);
                downloadManager.enqueue(request);

            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(MediaTestActivity.this, "The download could not be started", Toast.LENGTH_LONG).show();
            }
        }else
            Toast.makeText(MediaTestActivity.this, "Please add this content to the cart and pay for it before you can use it", Toast.LENGTH_LONG).show();
    }

    private void addToCart(){
        ShoppingCart.getInstance().addBook(book);
        loadCart();
        Toast.makeText(MediaTestActivity.this, book.getTitle()+" has been added to your cart", Toast.LENGTH_LONG).show();
    }

    private void  addComment(){
        // An empty stored "id" preference counts as logged out and blocks the review dialog.
        if(utils.getPref("id").length()==0)
            utils.displayMessage("Login", "Please login before you may submit a review");
        else
            commentFragment.showNow(getSupportFragmentManager(), "Comment");
    }

    private void loadComments(){
        final FrameLayout frameLayout = ((FrameLayout)findViewById(R.id.fg_reviews));
        // With no comments, the reviews container is hidden and no fragment is attached.
        if(book.getComments().size() == 0)
            frameLayout.setVisibility(View.GONE);
        else{

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fg_reviews, commentsFragment, "commentsFragment");
            ft.commit();
        }
    }

    /**
     * Reads the current connectivity state and shows the offline label only when there is no
     * connection.
     */
    private void handleNetworkChange(){
        if(utils.isNetworkConnected())
            toggleOfflineIndicator(false);
        else
            toggleOfflineIndicator(true);
    }

    private void toggleOfflineIndicator(boolean offline){
        if(offline)
            tvOffline.setVisibility(View.VISIBLE);
        else
            tvOffline.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result) {

        progressDialog.cancel();
        // A review response closes the dialog and adds the held comment to the local book; any
        // other response is parsed as the content record.
        if(requestType.equalsIgnoreCase("comment")){
            // After a rotation the dialog shown is the one the system restored, so this one may never
            // have been added.
            if(commentFragment.isAdded())
                commentFragment.dismiss();
            book.addComment(comment);
        }else{
            handleFetchedContent(result);
        }


        // Any successful response proves the device is online, so the offline label is cleared.
        toggleOfflineIndicator(false);
    }

    @Override
    public void onError(String error) {
        progressDialog.cancel();
        // Only the exact text "connection error", in any letter case, is treated as being offline;
        // every other error is shown in a dialog.
        if(error.equalsIgnoreCase("connection error") ) {
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        }
        else

            utils.displayMessage("Error", error);

    }

    @Override
    public void onItemClickOnItem(Integer position) {

    }

    @Override
    public void onSubmitComment(Comment comment) {

        final HashMap<String, String> data = new HashMap<>();
        data.put("subject", comment.getSubject());
        data.put("comment", comment.getComment());
        data.put("rating", comment.getRating()+"");
        data.put("book_id", book.getId()+"");
        data.put("user_id", utils.getPref("id"));

        requestType = "comment";
        this.comment = comment;


        progressDialog.show();
        String url = utils.getBaseUrl()+"/api/newcomment";
        utils.generalHttpPost(url, data, MediaTestActivity.this);

    }

    /**
     * INVISIBLE keeps the spinner's layout space while hidden, so the player layout doesn't shift
     * when loading flips.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if(isLoading)
            loadingIndicator.setVisibility(View.VISIBLE);
        else
            loadingIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayingEnd() {

    }

    /**
     * READY hides the spinner and BUFFERING shows it; other states leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        if (playbackState == Player.STATE_BUFFERING) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }
}
