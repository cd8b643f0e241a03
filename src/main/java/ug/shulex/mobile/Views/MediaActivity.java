/*
 * Displays one book passed in the launching intent, fetches its media files and related books from
 * the server, and plays the selected file in a custom video view. onCreate fills the header
 * through setupViews and starts fetchContent; the reply comes back through onSuccess, where
 * requestType decides whether it is parsed as content by handleFetchedContent or confirms a
 * comment posted by onSubmitComment. playStream needs setupViews to have run first, because it
 * uses the cover, watch button and loading indicator that setupViews looks up. For streams whose
 * length the player does not report, a one-second Timer advances currentProgress, and seeking
 * rewrites the trailing number of the media URL.
 */
package ug.shulex.mobile.Views;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ug.shulex.mobile.Common.CustomMediaController;
import ug.shulex.mobile.Common.CustomVideoView;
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
 * The activity is at once the HTTP callback, the media-controller callback, the list-selection
 * callback and the comment callback, so every reply from utils and every control event comes back
 * into the methods below.
 */
public class MediaActivity extends AppCompatActivity implements HandleHttpResponse, HandleMediaController, HandleMediaRecyclerViewInterface, HandleCommentInterface {
    /**
     * The book read from the "book" extra; it stays null when the extras are missing, and then
     * onCreate neither sets up views nor fetches anything.
     */
    Book book;
    ProgressDialog progressDialog;

    private CustomVideoView videoView;
    CustomMediaController mediaControls;
    MediaPlayer mediaPlayer;

    /**
     * Media entries parsed from the latest record reply; null until handleFetchedContent runs, and
     * each entry's type is overwritten with the book's type.
     */
    private List<Media> files;
    ImageView cover;
    /**
     * The comment waiting for server confirmation; onSuccess appends it to the book only while
     * requestType is comment.
     */
    private Comment comment;

    RelativeLayout programHeader;
    /**
     * The media chosen for playback; the watch button and seekBarValueChanged read it, and it
     * stays null until content arrives or a list item is selected.
     */
    Media selectedMedia;

    private CommentFragment commentFragment;
    private CommentsFragment commentsFragment;
    BottomNavigationView navigation;

    ProgressBar loadingIndicator;
    Utils utils;
    ImageButton imgBtnWatch;

    private DownloadManager downloadManager;

    RelatedItemsFragment relatedItemsFragment;
    CoordinatorLayout programDetails;
    Timer timer;
    TimerTask timerTask;
    private boolean loadingEpg = false;
    private boolean isLoggingOut = false;
    boolean getUrl = false;
    boolean getTsUrl = false;
    boolean isFullScreen = false;
    boolean sendRating = false;
    boolean recordProgram = false;
    boolean ratingsEnabled = false;
    /**
     * Playback position in milliseconds for streams without a known duration; the timer thread and
     * the UI thread both write it, so it is volatile and both writers are synchronized methods.
     */
    volatile int currentProgress = 0;
    boolean videoPreviouslyLoaded = false;
    boolean timerRunning = false;
    private TextView tvOffline;
    /**
     * Grows with each content reply, because handleFetchedContent appends to it without clearing.
     */
    private List<Book> relateditems = new ArrayList<>();
    /**
     * Tells onSuccess how to read a reply: "general" means a record fetch, "comment" means a
     * confirmed comment post.
     */
    private String requestType = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils is built before anything else so that the view setup and fetch below can use it.
        utils = new Utils(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (extras != null) {
            book = (Book) extras.getSerializable("book");
        } else {
            Log.e("Extras", "No extras");
        }
        tvOffline = findViewById(R.id.txt_offline);


        // Without a book the layout stays empty: no header, no buttons wired, no request sent.
        if (book != null) {
            setupViews(book);
            // The reply arrives asynchronously in onSuccess, which builds the media list and
            // starts playback of the first file.
            fetchContent(book.getId());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_download:
                download();
                return true;
            default:
                break;
        }

        // Unlisted items also land here and are reported as handled, so they never reach the
        // superclass.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // Stops the progress ticks while the activity is not visible; only a later prepared
        // callback in playStream starts them again.
        stopTimer();
    }

    private void loadCart(){
        startActivity(new Intent(this, CartActivity.class));
    }

    /**
     * Fills the header from the book, wires every button and attaches the comments fragment;
     * loadComments relies on commentsFragment being created first in this method.
     */
    public void setupViews(final Book book){
        programDetails = (CoordinatorLayout)findViewById(R.id.programDetails);
        programDetails.setVisibility(View.VISIBLE);
        commentsFragment = new CommentsFragment(book.getComments());
        commentFragment = new CommentFragment(this);

        TextView name = findViewById(R.id.tvName);
        name.setText(book.getTitle());

        TextView author = findViewById(R.id.tvSchedule);
        author.setText(book.getAuthor());

        ImageView icon = findViewById(R.id.iv_icon);
        TextView description = findViewById(R.id.description);
        // An empty or missing preface hides the description view instead of showing a blank block.
        if(book.getPreface() != null && book.getPreface().length() > 0) {
            description.setText(book.getPreface());
        }
        else{
            description.setVisibility(View.GONE);
        }

        // Without an author cover URL, utils draws a placeholder from the author's name.
        if(book.getAuthorCover() == null){
            utils.displayPhoto(icon, book.getAuthor());
        }
        else{
            Picasso.get().load(book.getAuthorCover()).into(icon);
        }

        cover = (ImageView)findViewById(R.id.ivCover);
        Picasso.get().load(book.getCover()).into(cover);

        // The view is looked up only once; on a later call the current playback is stopped and the
        // view is reused.
        if(videoView == null){
            videoView = (CustomVideoView)findViewById(R.id.videoView);
        }
        else{
            videoView.stopPlayback();
        }

        Button cart = findViewById(R.id.btn_add_to_cart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });

        Button download = findViewById(R.id.btn_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });

        loadComments();

        Button comment = findViewById(R.id.btn_write_review);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });

        loadingIndicator = (ProgressBar)findViewById(R.id.loadingIndicator);
        imgBtnWatch = findViewById(R.id.imgBtnWatch);
        imgBtnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before content has been fetched, selectedMedia is null and playStream does
                // nothing.
                playStream(selectedMedia);
            }
        });


        Button share = (Button)findViewById(R.id.btn_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        FloatingActionButton fab = findViewById(R.id.posFlbtn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNewContentActivity();
            }
        });

        // An empty token preference hides the add-content button; INVISIBLE keeps its space in the
        // layout.
        if(utils.getPref("token").length() == 0){
            fab.setVisibility(View.INVISIBLE);
        }
    }

    private void loadNewContentActivity(){
        Intent intent = new Intent(this, NewContentActivity.class);
        intent.putExtra("category", "audio");
        startActivity(intent);
    }

    private void share(){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The link is the default base URL plus "/book/", the id, "/" and the type, so id 42 with
        // type audio gives base/book/42/audio.
        intent.putExtra(Intent.EXTRA_TEXT,utils.getBaseDefaultUrl() + "/book/" + book.getId() + "/" + book.getType());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent,null));
    }

    /**
     * Builds the horizontal media list from files, passing the screen width to the adapter;
     * selecting an item comes back through onSelect.
     */
    public void loadRecyclerView() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_media);
        // programHeader is first assigned here, so the fullscreen methods that hide and show it
        // expect the list to have been loaded.
        programHeader = (RelativeLayout)findViewById(R.id.programHeader);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;



        RecyclerView.Adapter mediaRecyclerAdapter = new MediaRecyclerAdapter(files, width, this);
        recyclerView.setAdapter(mediaRecyclerAdapter);
        mediaRecyclerAdapter.notifyDataSetChanged();

        // LinearLayoutManager accepts a context as its parameter
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * A null media does nothing; otherwise the cover and watch button give way to the video view
     * and the URL is loaded, with playback beginning in the prepared callback.
     */
    public void playStream(final Media media) {

        if(media != null) {
            videoView.setMedia(media);

            loadingIndicator.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            imgBtnWatch.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);


            // The controller is created once and reused for every later item, anchored to the
            // video view.
            if (mediaControls == null) {
                mediaControls = new CustomMediaController(MediaActivity.this, true, this);
                mediaControls.setAnchorView(videoView);
            }

            videoView.setMediaController(mediaControls);

            videoView.setVideoURI(Uri.parse(media.getUrl()));

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(getApplicationContext(),
                            "An Error Occur While Playing Video...!!!", Toast.LENGTH_LONG).show();
                    // Returning false lets the platform's own error handling continue after the
                    // toast.
                    return false;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the player is ready, and the player is kept so
                    // that setupOnInfoListener can attach to it.
                    videoView.start();
                    mediaPlayer = mp;
                    // Video keeps its natural height, while every other type gets a fixed strip of
                    // 200 density pixels.
                    if(media.getType().equals("video")){
                        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }else {
                        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, utils.densityPixelsToPixels(200)));
                    }

                    // For non-video media the controller is shown with the media's own duration
                    // and the fullscreen button is hidden.
                    if(!media.getType().equalsIgnoreCase("video")) {
                        if (!mediaControls.isShown()) {
                            mediaControls.show(media.getDuration());
                        }
                        mediaControls.fullScreen.setVisibility(View.INVISIBLE);


                    }
                    // A positive duration means the player knows the length, so it takes the
                    // fixed-length path. Zero or unknown duration takes the other path, where
                    // progress is tracked by the one-second timer instead of the player.
                    if(mp.getDuration() > 0){
                        mediaControls.customSeekBar.setVisibility(View.GONE);
                    }
                    else{
                        // The custom seek bar starts from currentProgress and the duration
                        // declared by the media.
                        mediaControls.setSeekBarProgress(currentProgress, media.getDuration());
                        timerRunning = true;
                        mediaControls.seekBar.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        startTimer();
                    }

                    // This must come after mediaPlayer is assigned above, because
                    // setupOnInfoListener does nothing while it is null.
                    setupOnInfoListener();
                }
            });
        }
    }


    /**
     * Shows the loading indicator while the player buffers and hides it when buffering ends;
     * returning false leaves other info events to the player.
     */
    public void setupOnInfoListener(){
        if(mediaPlayer != null){
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    switch(i){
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

    public void toggleFullScreen(){

        if (!isFullScreen){
            displayFullScreen();
        }
        else{

            hideFullScreen();
        }
        // The flag flips only after the switch, so each call undoes the previous one.
        isFullScreen =! isFullScreen;
    }
    /**
     * Locks landscape, hides the action bar and header, and swaps the button icon; it expects
     * mediaControls and programHeader to have been set by playStream and loadRecyclerView.
     */
    public void displayFullScreen(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen_exit);
        // The force-not-fullscreen flag is cleared so the fullscreen flag can take effect;
        // hideFullScreen sets it back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        getSupportActionBar().hide();
        programHeader.setVisibility(View.GONE);
        isLandScape();
    }
    public void hideFullScreen(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mediaControls.fullScreen.setImageResource(R.drawable.ic_fullscreen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        getSupportActionBar().show();
        programHeader.setVisibility(View.VISIBLE);
        isLandScape();
    }
    /**
     * Rotations of 90 or 270 degrees count as landscape; 0 and 180 count as portrait.
     */
    private boolean isLandScape()
    {
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
    }

    /**
     * Adds a new related-items fragment to its container on each call, but only when at least one
     * related book was parsed.
     */
    private void loadRelatedItems(){
        if(relateditems.size() > 0) {
            relatedItemsFragment = new RelatedItemsFragment(relateditems);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fg_related, relatedItemsFragment, "relatedFragment");
            fragmentTransaction.commit();
        }
    };

    /**
     * Expects a JSON object holding the arrays "mediafiles" and "relateditems"; if either key is
     * missing, get returns null and the array conversion throws.
     */
    public void handleFetchedContent(String content){
        JsonParser parser = new JsonParser();
        JsonElement resp = parser.parse(content);

        JsonArray mediaFiles = resp.getAsJsonObject().get("mediafiles").getAsJsonArray();
        Gson gson = new Gson();
        files = new ArrayList<>();

        for(int i = 0; i < mediaFiles.size(); i++){
            Media media = gson.fromJson(mediaFiles.get(i), Media.class);
            // The book's type is copied onto each file so that playStream's video check applies to
            // every file in the same way.
            media.setType(book.getType());
            files.add(media);
        }

        JsonArray relatedItemsArray = resp.getAsJsonObject().get("relateditems").getAsJsonArray();

        for(int i = 0; i < relatedItemsArray.size(); i++){
            Book b = gson.fromJson(relatedItemsArray.get(i), Book.class);
            relateditems.add(b);
        }

        loadRecyclerView();
        // The first file plays automatically; with an empty list only the empty recycler is shown.
        if(files.size() > 0) {
            selectedMedia = files.get(0);
            playStream(selectedMedia);
        }
        loadRelatedItems();
    }

    /**
     * Sends a GET for the record, for example id 7 becomes base/api/record?id=7; the progress
     * dialog is closed in onSuccess or onError.
     */
    public void fetchContent(int contentId){
        progressDialog.show();
        utils.httpGet(utils.getBaseUrl() + "/api/record?id=" + contentId, this);
    }

    /**
     * Only a book with an empty price string can be downloaded; any other price shows the
     * pay-first message.
     */
    private void download() {
        if(book.getPrice().length() == 0) {
            try {
                String url = book.getAttachment();

                // The file name is the last slash-separated part of the attachment URL, so a URL
                // ending in files/book.pdf is saved as book.pdf inside a fixed subfolder of
                // Downloads.
                String[] split = book.getAttachment().split("\\/");

                String dest = "/Kamagezi/" + split[split.length - 1];
                Log.e("PATH", dest);

                Uri uri = Uri.parse(url);

                Request request = new Request(uri);

                request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);

                request.setAllowedOverRoaming(true);

                // Metered-network permission is set only on API level 16 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    request.setAllowedOverMetered(true);
                }

                request.setTitle(book.getTitle());
                request.setDescription("Downloading file ");

                request.setVisibleInDownloadsUi(true);

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dest);
                downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "The download could not be started", Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(this, "Please add this content to the cart and pay for it before you can use it", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds the book to the shared cart singleton, opens the cart screen, then shows the
     * confirmation toast.
     */
    private void addToCart(){
        ShoppingCart.getInstance().addBook(book);
        loadCart();
        Toast.makeText(this, book.getTitle() + " has been added to your cart", Toast.LENGTH_LONG).show();
    }

    private void addComment(){
        // An empty stored user id means no one is logged in, so a login prompt is shown instead of
        // the comment dialog.
        if(utils.getPref("id").length() == 0){
            utils.displayMessage("Login", "Please login before you may submit a review");
        }
        else {
            commentFragment.showNow(getSupportFragmentManager(), "Comment");
        }
    }

    private void loadComments(){
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fg_reviews);
        // With no comments the review container is hidden and no fragment is added.
        if(book.getComments().size() == 0){
            frameLayout.setVisibility(View.GONE);
        }
        else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fg_reviews, commentsFragment, "commentsFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * On any broadcast it receives, it rechecks connectivity and updates the offline banner.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };

    private void handleNetworkChange(){
        if(utils.isNetworkConnected()){
            toggleOfflineIndicator(false);
        }
        else{
            toggleOfflineIndicator(true);
        }
    }

    private void toggleOfflineIndicator(boolean status){
        if(status){
            tvOffline.setVisibility(View.VISIBLE);
        }
        else{
            tvOffline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response) {
        // The progress dialog is closed for both request kinds before the reply is handled.
        progressDialog.cancel();

        if(requestType.equalsIgnoreCase("comment")){
            commentFragment.dismiss();
            book.addComment(comment);
        }
        else {
            handleFetchedContent(response);
        }
        // Any successful reply proves there is a connection, so the offline banner is hidden.
        toggleOfflineIndicator(false);
    }
    @Override
    public void onError(String error) {
        progressDialog.cancel();
        // Only the exact text "connection error", in any letter case, is treated as offline; every
        // other error is shown as a message dialog.
        if(error.equalsIgnoreCase("connection error")){
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        }
        else {
            utils.displayMessage("Error", error);
        }

    }

    @Override
    public void onFullScreenClick() {
        toggleFullScreen();
    }

    /**
     * A tapped list item becomes the selected media and starts playing at once.
     */
    @Override
    public void onSelect(Media item) {
        selectedMedia = item;
        playStream(selectedMedia);
    }

    @Override
    public synchronized void seekBarValueChanged(int seekBarProgress) {
        String newUrl;

        // Milliseconds are truncated to whole seconds, so 75500 becomes 75 and a URL ending in /0
        // is reloaded ending in /75; a URL without trailing digits is reloaded unchanged.
        int seconds = (int) (seekBarProgress/1000.0F);

        // Replace the trailing number of the URL with the position in seconds
        newUrl = selectedMedia.getUrl().replaceAll("[0-9]+$",  seconds + "");
        // The timer continues counting from the new position, because updateCustomSeekBar adds to
        // this value.
        currentProgress = seekBarProgress;

        loadingIndicator.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(newUrl));
    }

    @Override
    public void stopTimer() {
        stoptimertask();
    }

    /**
     * A timer is created only when none exists, so repeated prepared callbacks never stack several
     * timers.
     */
    public void startTimer() {
        //set a new Timer
        if(timer == null) {
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                updateCustomSeekBar();
            }
        };
    }

    /**
     * The timer is cancelled and dropped, because a cancelled Timer cannot be scheduled again and
     * startTimer creates a new one only when the field is null.
     */
    public void stoptimertask() {
        if(timer != null) {
            //stop the timer, if it's not already null
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread and adds 1000 ms per tick without touching any view.
     */
    public synchronized void updateCustomSeekBar() {
        currentProgress = currentProgress + 1000;
    }

    /**
     * Posts the subject, text, rating, book id and stored user id as form fields, and sets
     * requestType before sending so that onSuccess treats the reply as a comment confirmation.
     */
    @Override
    public void onSubmitComment(Comment comment) {
        Map<String, String> postData = new HashMap();

        postData.put("subject", comment.getSubject());
        postData.put("comment", comment.getComment());
        postData.put("rating", comment.getRating() + "");
        postData.put("book_id", book.getId() + "");
        postData.put("user_id", utils.getPref("id"));

        requestType = "comment";
        this.comment = comment;

        progressDialog.show();
        utils.generalHttpPost(utils.getBaseUrl() + "/api/newcomment", postData, this);
    }
}
