/*
 * Shows one book passed in by intent: it fills the detail views from the Book extra, places a
 * comments fragment, then asks the server for the record and, on reply, adds a related-items
 * fragment. The same onSuccess and onError callbacks serve both the detail fetch and a review
 * post, and the requestType field decides which path a reply takes, so it has to be set before
 * each request is sent. Downloads go through the system DownloadManager with a completion
 * receiver. A second receiver, live only between onResume and onPause, follows connectivity
 * changes to show or hide the offline banner.
 */
package ug.shulex.mobile.Views;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ug.shulex.mobile.Common.RoundedCornersTransform;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Interfaces.HandleCommentInterface;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.Comment;

public class BookActivity extends AppCompatActivity implements HandleHttpResponse, HandleCommentInterface {

    /**
     * Read from the "book" intent extra in onCreate. setupViews and almost every action
     * dereference it, so the activity depends on that extra being present.
     */
    private Book book;
    private CommentsFragment commentsFragment;
    private CommentFragment commentFragment;
    private RelatedItemsFragment relatedItemsFragment;
    /**
     * The review last submitted, kept so that onSuccess can append it to the book's comments once
     * the server accepts the post.
     */
    private Comment comment;
    Utils utils;
    ProgressDialog pdialog;
    private DownloadManager downloadManager;
    /**
     * Id that enqueue returns for the most recent download.
     */
    private long downloadReference;
    private TextView tvOffline;
    private ShoppingCart cart = ShoppingCart.getInstance();
    private List<Book> relateditems = new ArrayList<>();
    /**
     * Starts as "details" for the fetch that setupViews makes. onSubmitComment sets it to
     * "comment" before posting a review, and onSuccess reads it to choose between the two reply
     * branches.
     */
    private String requestType ="details";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it with Back while a request is running;
        // onSuccess and onError are what close it.
        pdialog.setCancelable(false);
        utils = new Utils(this);
        Bundle extras = getIntent().getExtras();
        // Without a "book" extra, book stays null and setupViews fails at its first use of it.
        if (extras != null&&extras.containsKey("book")) {
            book = (Book)extras.get("book");
        }

        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        // setupViews reads book and also starts the details fetch, which uses pdialog and utils,
        // so it must run after the extra is read and both of those exist.
        setupViews();
        addListenerOnButton();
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
        // Home is the Up arrow enabled in setupViews and closes the activity; the download item
        // takes the same path as the download button. True is returned for every item, including
        // ones not handled here.
        switch (id){
            case android.R.id.home:
                this.finish();
                break;
            case  R.id.action_download:
                download();
                break;
        }
        return true;
    }

    /**
     * Registered only after a download is enqueued, and it unregisters itself on the first
     * completion broadcast; onDestroy unregisters it if none came. A second download started
     * before the first finishes registers the same receiver again.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for ACTION_DOWNLOAD_COMPLETE, so this check matches
            // every broadcast it is given.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                unregisterReceiver(receiver);
                showDownloads();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. The two must stay in step, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download receiver stays registered until a download completes; unregistering it
        // when none is pending throws IllegalArgumentException.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        // Each connectivity broadcast makes handleNetworkChange re-check the network state and set
        // the banner to match.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkChangeReceiver, filter);
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };

    private void download(){
        // Only items whose price string is empty can be downloaded. Any non-empty price, even "0"
        // (length 1), takes the else branch and only shows the cart message.
        if(book.getPrice().length()==0) {
            try {
                Uri uri = Uri.parse(book.getAttachment());
                // The saved name is the last path segment of the attachment URL:
                // ".../files/abc.pdf" split on "/" gives "abc.pdf", which is placed in a fixed
                // subfolder.
                String[] segments = book.getAttachment().split("\\/");
                String fileName = "/Bookvault/"+segments[segments.length-1];
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setShowRunningNotification(true);

                //Restrict the types of networks over which this download may proceed.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                //Set whether this download may proceed over a roaming connection.
                request.setAllowedOverRoaming(true);

                // setAllowedOverMetered is available only from API 16 on, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    request.setAllowedOverMetered(true); //if build version greater than 16 then only allow metered
                }
                request.setTitle(book.getTitle());
                request.setDescription("Downloading file ");
                request.setVisibleInDownloadsUi(true);

                // The file goes to the app's own external files area under the Downloads
                // directory, and fileName adds its own subfolder on top of that.
                request.setDestinationInExternalFilesDir(this,
                        Environment.DIRECTORY_DOWNLOADS, fileName);

               // Enqueue runs before registration, so if enqueue throws, no receiver is registered
               // and the catch only shows the toast.
               downloadReference = downloadManager.enqueue(request);
               registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this,"The download could not be started",Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"Please add this content to the cart and pay for it before you can use it",Toast.LENGTH_LONG).show();
        }
    }

    public void setupViews(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        tvOffline = (TextView)this.findViewById(R.id.txt_offline);
        // The comments fragment is given the list that book.getComments() returns at this moment.
        commentsFragment = new CommentsFragment(book.getComments());
        commentFragment = new CommentFragment(this);


        TextView tvPreface = (TextView)findViewById(R.id.tv_preface);
        // A preface that fails to convert is only logged, which leaves the text view empty instead
        // of stopping the rest of setup.
        try{
            tvPreface.setText(Html.fromHtml(book.getPreface()));
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(book.getTitle());

        TextView tvByline = (TextView)findViewById(R.id.tv_caption);
            String byline = book.getAuthor();
            // Optional parts are appended only when non-empty: author "A", reading time "5 min"
            // and an empty date give "A | 5 min".
            byline = (book.getReadingtime()!=null&&book.getReadingtime().length()>0)?byline+" | "+book.getReadingtime():byline;
            byline = (book.getDate()!=null&&book.getDate().length()>0)?byline+" | "+book.getDate():byline;
            tvByline.setText(byline);

        TextView tvCaptionOther = (TextView)findViewById(R.id.tv_caption_other);
        // Every field is concatenated as it is, so any getter that returns null appears as the
        // word "null" in the rendered text.
        String attrs = "<b>Source</b>: "+book.getSource()+" - <b>Price</b>: "+book.getCurrency()+" "+book.getPrice();
        attrs+= " - <b>ISSN:</b> "+book.getIssn()+" - <b>ISBN:</b> "+book.getIsbn();
        attrs+= " - <b>Mood:</b> "+book.getMood()+" - <b>Difficulty:</b> "+book.getDifficultylevel()+" - <b>Language:</b> "+book.getLanguage()+" - <b>DOI:</b> "+book.getDoi();
        tvCaptionOther.setText(Html.fromHtml(attrs));

        ImageView ivCover = (ImageView)findViewById(R.id.iv_cover);
        ImageView iv_author_logo = (ImageView)findViewById(R.id.iv_author_logo);

        // Covers load only when a URL is present; otherwise the image views keep what the layout
        // gives them.
        if(book.getCover()!=null&&book.getCover().length()>0) {
            Picasso.get().load(book.getCover()).into(ivCover);
        }
        if(book.getAuthorCover()!=null&&book.getAuthorCover().length()>0)
            Picasso.get().load(book.getAuthorCover()).transform(new RoundedCornersTransform()).into(iv_author_logo);

        Button btnAdd = (Button)findViewById(R.id.btn_add_to_cart);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });
        Button btnComment = (Button)findViewById(R.id.btn_write_review);
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });

        Button btnDownload = (Button)findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });

        // Puts the comments fragment into its container before the details fetch starts.
        loadComments();
        Button btnShare = (Button)findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // Runs last, after every view and listener is bound, because the reply path uses pdialog,
        // tvOffline and the fragment containers.
        fetchContent(book.getId());
    }

    /**
     * Opens the system list of downloads; the download receiver calls it after it unregisters
     * itself.
     */
    public void showDownloads(){
        Intent i = new Intent();
        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(i);
    }

    private void addToCart(){
        // Adding opens the cart screen immediately, and the toast is shown over that transition.
        ShoppingCart.getInstance().addBook(book);
        loadCart();
            Toast.makeText(this, book.getTitle() + " has been added to your cart", Toast.LENGTH_LONG).show();
    }

    private void loadCart(){
        Intent intent = new Intent(this,CartActivity.class);
        startActivity(intent);
    }

    private void share(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared link is the default base URL plus "/book/<id>/<type>"; for example id 12 and
        // type "pdf" give ".../book/12/pdf".
        sendIntent.putExtra(Intent.EXTRA_TEXT, utils.getBaseDefaultUrl()+"/book/"+book.getId()+"/"+book.getType());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    private void addComment(){
        // An empty "id" preference counts as not logged in.
        if(utils.getPref("id").length()== 0){
            utils.displayMessage("Login","Please login before you may submit a review");
        }else {
            // showNow adds the dialog synchronously, and its Save button calls back into
            // onSubmitComment.
            commentFragment.showNow(getSupportFragmentManager(), "Comment");
        }
    }

    private void loadComments(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // replace drops any fragment already in the reviews container, such as one restored by the
        // system, so only one comments list is shown.
        fragmentTransaction.replace(R.id.fg_reviews, commentsFragment, "commentsFragment");
        fragmentTransaction.commit();
    }

    private void loadRelatedItems(){
        // The related-items fragment is put in place only when the list is non-empty. Each
        // successful details reply appends to relateditems and replaces the fragment, also one the
        // system restored after a rotation.
        if(relateditems.size()>0) {
            relatedItemsFragment = new RelatedItemsFragment(relateditems);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.fg_related, relatedItemsFragment, "relatedFragment");
            fragmentTransaction.commit();
        }
    }

    public void handleFetchedContent(String response){
        // Expects a JSON object with a "relateditems" array. A missing key or a reply of another
        // shape throws out of this method into the HTTP callback.
        JsonElement jsonElement = new JsonParser().parse(response);
        Gson gson = new Gson();
        JsonArray relatedItemsArray = jsonElement.getAsJsonObject().get("relateditems").getAsJsonArray();
        for(int i=0; i<relatedItemsArray.size(); i++){
            // Gson fills each Book from the fields of one array element.
            Book item = gson.fromJson(relatedItemsArray.get(i), Book.class);
            relateditems.add(item);
        }
        loadRelatedItems();
    }
    public void fetchContent(int book_id) {
        pdialog.show();
        // Sends GET /api/record?id=<id> with this activity as the callback, so the reply reaches
        // onSuccess, or onError on failure.
        utils.httpGet(utils.getBaseUrl() + "/api/record?id="+book_id, this);
    }

    private void loadNewContentActivity(){
        Intent intent = new Intent(this,NewContentActivity.class);
        // The "category" extra tells NewContentActivity to add a book.
        intent.putExtra("category","book");

        startActivity(intent);
    }

    public void addListenerOnButton() {
        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.posFlbtn);
        myFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadNewContentActivity();
            }
        });
        // The add-content button stays hidden when no token is stored; INVISIBLE keeps its space
        // in the layout.
        if(utils.getPref("token").length()==0){
            myFab.setVisibility(View.INVISIBLE);
        }
    }

    private void handleNetworkChange(){
        // Asks Utils for the current state instead of reading the broadcast's extras.
        if(utils.isNetworkConnected()){
            toggleOfflineIndicator(false);
        }else{
            toggleOfflineIndicator(true);
        }
    }

    private void toggleOfflineIndicator(boolean show){
        if(show){
            tvOffline.setVisibility(View.VISIBLE);
        }else{
            tvOffline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response) {
        // Any reply proves the network is up, so both branches first close the dialog and hide the
        // banner.
        pdialog.cancel();
        toggleOfflineIndicator(false);
        if(requestType.equalsIgnoreCase("comment")){
            // After a rotation the dialog shown is the one the system restored, so this one may never
            // have been added.
            if(commentFragment.isAdded())
                commentFragment.dismiss();
            // The body of the response is unused here; the comment appended is the one that
            // onSubmitComment stored.
            book.addComment(comment);
        }else {
            handleFetchedContent(response);
        }
    }

    @Override
    public void onError(String error) {
        Log.e("ERR",error);
        pdialog.cancel();
        // Only the text "connection error", in any case, changes the UI; any other error is only
        // logged.
        if(error.equalsIgnoreCase("connection error")){
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        }
    }

    @Override
    public void onSubmitComment(Comment comment) {
        HashMap<String,String> postParams = new HashMap<>();
        postParams.put("subject",comment.getSubject());
        postParams.put("comment",comment.getComment());
        // Numbers are sent as strings, for example rating 4 becomes "4"; user_id is the stored
        // login id.
        postParams.put("rating",comment.getRating()+"");
        postParams.put("book_id",book.getId()+"");
        postParams.put("user_id",utils.getPref("id"));
        // Set before the post goes out, so its reply takes the comment branch in onSuccess.
        this.requestType = "comment";
        this.comment = comment;
        pdialog.show();
        utils.generalHttpPost(utils.getBaseUrl() + "/api/newcomment", postParams, this);
    }
}
