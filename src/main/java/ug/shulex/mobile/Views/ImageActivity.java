/*
 * Shows one book passed as the "book" extra: title, author caption, detail line, author image, a
 * pager of its media, its comments and related items, with buttons to download, add to cart,
 * share, review and post new content. setupViews places the comments fragment and requests the
 * book record; the reply's "mediafiles" and "relateditems" arrays fill the pager and the
 * related-items fragment. The same onSuccess callback also receives the reply to a comment POST,
 * and the requestType field decides which path runs. A connectivity receiver registered in
 * onResume and removed in onPause toggles an offline banner.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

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

import ug.shulex.mobile.Common.RoundedCornersTransform;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Interfaces.HandleCommentInterface;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.MediaPagerAdapter;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.Comment;
import ug.shulex.mobile.models.Media;

public class ImageActivity extends AppCompatActivity implements HandleHttpResponse, HandleCommentInterface {

    EditText country;
    EditText category;
    Utils utils;
    ViewPager vpMedia;
    private TextView tvOffline;
    /**
     * Created empty in onCreate, filled from the record reply and handed to RelatedItemsFragment.
     */
    private List<Book> relateditems;
    String url = "";

    ProgressDialog pdialog;
    private Book book;
    /**
     * Replaced by handleFetchedContent with the reply's media files, which back the pager.
     */
    private List<Media> media;
    /**
     * Held from onSubmitComment until onSuccess adds it to the book.
     */
    private Comment comment;
    private DownloadManager downloadManager;
    private CommentFragment commentFragment;
    private CommentsFragment commentsFragment;
    private RelatedItemsFragment relatedItemsFragment;



    /**
     * "details" routes onSuccess to handleFetchedContent; onSubmitComment switches it to
     * "comment".
     */
    private String requestType = "details";


    /**
     * Each connectivity broadcast makes handleNetworkChange reread the state through utils.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        relateditems = new ArrayList<>();

        pdialog = new ProgressDialog(ImageActivity.this);
        pdialog.setMessage("Please wait...");
        // Not cancelable, so the back key cannot dismiss it; only onSuccess and onError cancel it.
        pdialog.setCancelable(false);

        utils = new Utils(ImageActivity.this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("book")) {
                // extras.get returns Object and the cast assumes a Book; without it book stays
                // null and setupViews reads it unchecked.
                book = (Book) extras.get("book");
            }
        }

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // Must follow the book and utils setup, because setupViews reads both and starts the
        // record request.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The menu item runs the same path as the download button.
            case R.id.action_download:
                download();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return true;
    }

    @Override
    public void onPause () {
        super.onPause();
        // Undoes the registration made in onResume, so each pause removes what the last resume
        // added.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onResume () {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkChangeReceiver, intentFilter);
    }

    public void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Takes the book's comment list as it stands now; loadComments places this fragment below.
        commentsFragment = new CommentsFragment(book.getComments());
        // Given this activity, which implements HandleCommentInterface and receives the review
        // through onSubmitComment.
        commentFragment = new CommentFragment(ImageActivity.this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvPreface = (TextView) findViewById(R.id.tv_preface);

        tvOffline = (TextView) findViewById(R.id.txt_offline);

        tvTitle.setText(book.getTitle());

        TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
        String strCaption = book.getAuthor();

        // Null or empty parts are skipped: author "A", reading time "5 min" and an empty date give
        // "A | 5 min".
        if (book.getReadingtime() != null && book.getReadingtime().length() > 0)
            strCaption += " | " + book.getReadingtime();

        if (book.getDate() != null && book.getDate().length() > 0)
            strCaption += " | " + book.getDate();

        tvCaption.setText(strCaption);

        TextView tvCaptionOther = (TextView) findViewById(R.id.tv_caption_other);
        String strCaptionOther = "<b>Source</b>: " + book.getSource() + " - <b>Price</b>: " + book.getCurrency() + " " + book.getPrice() + " - <b>ISSN:</b> " + book.getIssn() + " - <b>ISBN:</b> " + book.getIsbn();
        strCaptionOther += " - <b>Mood:</b> " + book.getMood() + " - <b>Difficulty:</b> " + book.getDifficultylevel() + " - <b>Language:</b> " + book.getLanguage() + " - <b>DOI:</b> " + book.getDoi();
        // fromHtml renders the <b> labels in bold.
        tvCaptionOther.setText(Html.fromHtml(strCaptionOther));

        ImageView ivAuthorLogo = (ImageView) findViewById(R.id.iv_author_logo);

        // Without an author cover the image view keeps its layout default.
        if (book.getAuthorCover() != null && book.getAuthorCover().length() > 0)
            Picasso.get().load(book.getAuthorCover()).transform(new RoundedCornersTransform()).into(ivAuthorLogo);

        // Empty until the record reply arrives and handleFetchedContent replaces it.
        media = new ArrayList<>();

        vpMedia = (ViewPager) findViewById(R.id.vp_media);

        Button btnReviews = (Button) findViewById(R.id.btn_write_review);

        btnReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        Button btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });

        Button btnDownload = (Button) findViewById(R.id.btn_download);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        // Comments are shown from the intent's book; the record request then fills media and
        // related items.
        loadComments();
        fetchContent(book.getId());

        Button btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        FloatingActionButton addPostButton = (FloatingActionButton) findViewById(R.id.posFlbtn);
        addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewContentActivity();
            }
        });

        // An empty "token" pref hides the post button; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        if (utils.getPref("token").length()==0)
            addPostButton.setVisibility(View.INVISIBLE);
    }

    private void loadRelatedItems() {
        // The fragment is put in place only when related items exist, so an empty list leaves
        // fg_related as it is.
        if (relateditems.size() > 0) {
            relatedItemsFragment = new RelatedItemsFragment(relateditems);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fg_related, relatedItemsFragment, "relatedFragment");
            transaction.commit();
        }

    }

    private void download() {
        // Only an empty price counts as free; any other text, even "0", gets the cart message.
        if (book.getPrice().length() == 0) {
            Log.e("Download","Free");

            try {
                Uri downloadUri = Uri.parse(book.getAttachment());
                // An attachment URL ending in /files/notes.pdf gives medianame notes.pdf, saved as
                // Downloads/EduPortal/notes.pdf.
                String tempArr[] = book.getAttachment().split("\\/");
                String medianame = tempArr[tempArr.length-1];
                String newmediapath = "/EduPortal/" + medianame;
                Log.e("PATH",book.getAttachment());
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(true);

                // setAllowedOverMetered exists only from API 16 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    request.setAllowedOverMetered(true);
                }

                request.setTitle(book.getTitle());
                request.setDescription("Downloading file ");
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir (Environment.DIRECTORY_DOWNLOADS, newmediapath);
                // The returned download id is not kept; progress shows only in the system
                // downloads UI.
                downloadManager.enqueue(request);

            } catch (Exception ex) {
                Log.e("Download","Error " + book.getAttachment());
                ex.printStackTrace();
                Toast.makeText(ImageActivity.this, "The download could not be started", Toast.LENGTH_LONG).show();

            }

        } else {
            Log.e("Download","Not free");
            Toast.makeText(ImageActivity.this, "Please add this content to the cart and pay for it before you can use it", Toast.LENGTH_LONG).show();
        }
    }

    private void addToCart() {
        // The book goes into the shared ShoppingCart instance before the cart screen opens.
        ShoppingCart.getInstance().addBook(book);
        loadCart();
        Toast.makeText(ImageActivity.this, book.getTitle() + " has been added to your cart", Toast.LENGTH_LONG).show();
    }

    private void share() {
        // With default base URL D, id 12 and type T this shares D/book/12/T.
        String shareBody = utils.getBaseDefaultUrl() + "/book/" + book.getId() + "/" + book.getType();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    private void addComment() {
        String userId = utils.getPref("id");

        // An empty "id" pref means no user is logged in.
        if (userId.length() == 0) {
            utils.displayMessage("Login", "Please login before you may submit a review");
        } else {
            // showNow commits the dialog at once instead of queueing the transaction.
            commentFragment.showNow(getSupportFragmentManager(),"Comment");
        }
    }

    private void loadComments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fg_reviews, commentsFragment, "commentsFragment");
        transaction.commit();
    }

    public void fetchContent(int bookId) {
        // The dialog stays up until onSuccess or onError cancels it.
        pdialog.show();
        // Book id 12 gives B/api/record?id=12 for base URL B.
        String recordUrl = utils.getBaseUrl() + "/api/record?id=" + bookId;
        utils.httpGet(recordUrl, ImageActivity.this);
    }

    private void loadCart() {
        Intent intent = new Intent(ImageActivity.this, CartActivity.class);
        startActivity(intent);
    }

    private void loadNewContentActivity() {
        Intent intent = new Intent(ImageActivity.this, NewContentActivity.class);
        // The category extra is always "audio", whatever this book's type is.
        intent.putExtra("category","audio");
        startActivity(intent);
    }

    public void handleFetchedContent(String response) {

        JsonParser parser = new JsonParser();
        JsonElement rootObject = parser.parse(response);
        // The body must be an object holding a "mediafiles" array; a missing key makes get return
        // null, and getAsJsonArray then throws out of this method.
        JsonArray mediaArray =  rootObject.getAsJsonObject().get("mediafiles").getAsJsonArray();
        Gson gson = new Gson();

        this.media = new ArrayList<>();

        for (int i = 0; i < mediaArray.size(); i++)
        {
            Media m = gson.fromJson(mediaArray.get(i), Media.class);
            // Each media item is tagged with the book's type before it reaches the pager.
            m.setType(book.getType());
            this.media.add(m);
        }

        JsonArray relatedItemsArray =  rootObject.getAsJsonObject().get("relateditems").getAsJsonArray();

        for (int i = 0; i < relatedItemsArray.size(); i++)
        {
            Book newBook = gson.fromJson(relatedItemsArray.get(i), Book.class);
            // Appended to the list created in onCreate.
            relateditems.add(newBook);
        }

        MediaPagerAdapter mediaPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(),this.media);
        // Setting the adapter replaces any pages shown before.
        this.vpMedia.setAdapter(mediaPagerAdapter);
        mediaPagerAdapter.notifyDataSetChanged();

        // Runs last, so the fragment receives the complete related list.
        loadRelatedItems();
    }

    private void handleNetworkChange() {
        if (utils.isNetworkConnected()) {
            toggleOfflineIndicator(false);
        } else {
            toggleOfflineIndicator(true);
        }
    }

    private void toggleOfflineIndicator(boolean state) {
        if (state) {
            tvOffline.setVisibility(View.VISIBLE);
        } else {
            tvOffline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response) {

        // The comment POST also reports here; requestType tells its reply apart from the record.
        if (requestType.equalsIgnoreCase("comment")) {
            // After a rotation the dialog shown is the one the system restored, so this one may never
            // have been added.
            if (commentFragment.isAdded())
                commentFragment.dismiss();
            // The comment kept by onSubmitComment is added locally; the reply body is not read.
            book.addComment(comment);
        } else {
            handleFetchedContent(response);
        }
        // Both branches end here: any successful reply shows the network is up, so the banner is
        // hidden.
        pdialog.cancel();
        toggleOfflineIndicator(false);

    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        // Only a connection error shows the banner; other errors just close the dialog without a
        // message.
        if (error.equalsIgnoreCase("connection error")) {
            toggleOfflineIndicator(true);
            utils.logUser("Your request could not be completed because you are offline");
        }
    }

    @Override
    public void onSubmitComment(Comment comment) {

        Map<String,String> params = new HashMap<>();

        params.put("subject",comment.getSubject());
        params.put("comment",comment.getComment());
        // Numbers go out as decimal strings, so a rating of 4 is sent as "4".
        params.put("rating",comment.getRating()+"");
        params.put("book_id",book.getId()+"");
        params.put("user_id",utils.getPref("id"));

        // Set before the POST so its reply takes the comment branch in onSuccess.
        this.requestType = "comment";
        this.comment = comment;
        pdialog.show();
        utils.generalHttpPost(utils.getBaseUrl() + "/api/newcomment",params,this);
    }
}
