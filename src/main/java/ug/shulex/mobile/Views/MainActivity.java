/*
 * Main screen for a signed-in user: a paged content list in a swipe-refresh ListView beside a
 * tabbed ViewPager, with a drawer that switches what is fetched. contentType, query and page
 * select the request built by fetchContent or fetchMyContent. The reply arrives in onSuccess or
 * onError; processContentResponse turns the JSON array into the shared books list, and reloadViews
 * pushes it into the adapter on the UI thread. onScroll asks for the next page at the list end. A
 * connectivity receiver toggles an offline banner.
 */
package ug.shulex.mobile.Views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ug.shulex.mobile.Interfaces.HandleFragmentActions;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleMoreInterface;
import ug.shulex.mobile.Interfaces.HandleSearchInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.BookAdapter;
import ug.shulex.mobile.adapter.MainPagerAdapter;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.repository.BookRepository;

public class MainActivity extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener, HandleHttpResponse, HandleSearchInterface, AbsListView.OnScrollListener, HandleMoreInterface, HandleFragmentActions {

    private FloatingActionButton floatingActionButton;
    NavigationView navigationView;
    BookAdapter adapter;
    List<Book> books;
    ListView lvBooks;
    private BookRepository bookRepository;
    ProgressDialog pdialog;
    Utils utils;

    SwipeRefreshLayout srlBook;

    String strUrl = "https://www.bookshelf.example";

    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    private final long ONE_DAY = 24*60*60*1000;

    SearchFragment searchFragment;

    /**
     * "slider" is the starting mode. In it, results are grouped under header and spacer rows, the
     * local cache is rewritten, and scrolling never loads more pages. Other values come from the
     * drawer or the More button and are sent as a query parameter.
     */
    private String contentType = "slider";
    /**
     * When non-empty, this replaces the content-type parameter in fetchContent; onSearch sets it
     * and onMoreButton clears it.
     */
    private String query = "";

    /**
     * Page number starting at 1, sent with each request. It is reset to 1 on refresh, search and
     * More, and increased by onScroll.
     */
    private int page = 1;

    /**
     * Maps drawer item ids, turned into strings, to the content type each one selects.
     */
    HashMap<String, String> menuItems;
    /**
     * The largest lastVisible position that has triggered a page load; 0 means nothing has been
     * triggered since the last reset.
     */
    private int maxCount = 0;
    private final int ITEMSPERPAGE = 10;

    private MainPagerAdapter mainPagerAdapter;
    private TextView tvOffline;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvOffline = findViewById(R.id.txt_offline);
        setupRepository();
        pdialog = new ProgressDialog(this);
        utils = new Utils(this);
        // The base URL comes from Utils before any request is built, so the literal initial value
        // is never used in a request.
        strUrl = utils.getBaseDefaultUrl();
        // From API 23 the listed permissions are granted at run time, so when any is missing the
        // views wait for onRequestPermissionsResult. Older versions grant them at install and
        // build the views at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                requestPermission();
            } else {
                setupViews();
            }
        } else {
            setupViews();
        }
        // Built after setupViews; the map is only read when a drawer item is selected.
        setupMenuItemList();
    }

    public void setupMenuItemList(){
        menuItems = new HashMap<>();
        // Ids are ints stored as strings so they match the "" + id lookup in
        // onNavigationItemSelected.
        menuItems.put("" + R.id.nav_curriculum, "curriculum");

        menuItems.put("" + R.id.nav_calendar, "calendar");
        menuItems.put("" + R.id.nav_students, "students");
        menuItems.put("" + R.id.nav_mine, "mine");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        hideMenuItem(menu);
        return true;
    }

    public void hideMenuItem(Menu menu){
        // With a token, both login and profile are hidden; without one only profile is hidden and
        // login stays. So profile is hidden in both cases.
        if(utils.getPref("token").length() > 0){
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_profile).setVisible(false);
        } else{
            menu.findItem(R.id.action_profile).setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so connectivity broadcasts are received only
        // while the screen is in the foreground.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if(id == R.id.action_login){
            loadLoginActivity();
            return true;
        }
        if(id == R.id.action_search){
            loadSearchFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Mapped items set contentType. "mine" loads the user's own content and "curriculum" opens
        // another screen. calendar and students only change contentType, which takes effect on the
        // next fetchContent, for example a pull to refresh.
        if(menuItems.containsKey("" + id)){
            contentType = menuItems.get("" + id);
            if(contentType.equalsIgnoreCase("mine")){
                fetchMyContent();
            } else if (contentType.equalsIgnoreCase("curriculum")){
                loadCurriculum();
            }
        } else if (id == R.id.nav_logout){
            logout();
        } else if (id == R.id.nav_prefs){
            loadProfile();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // There is nothing to page through before the list is built or while it is empty.
        if(adapter == null) return;
        if(adapter.getCount() == 0) return;

        int lastVisible = visibleItemCount + firstVisibleItem;
        // A page loads when the last visible row reaches the end of the list, that position is past
        // the previous trigger point, and no load is in progress. With 10 rows, first 4 and
        // 6 visible, lastVisible = 10 triggers once, and maxCount = 10 holds off repeats until the list
        // grows.
        if (lastVisible >= totalItemCount && (lastVisible > maxCount || maxCount == 0) && !srlBook.isRefreshing()) {
            // End of the list reached: load the next page
            if(totalItemCount > 0) {
                maxCount = lastVisible;
                Log.e("SZ", "" + lastVisible);
                // Slider mode has no further pages, so maxCount is recorded but no request is
                // sent.
                if(!contentType.equalsIgnoreCase("slider")){
                    page += 1;
                    fetchContent();
                }
            }
        }
    }

    /**
     * Runs on each connectivity broadcast: the offline banner shows when Utils reports no network
     * and hides otherwise.
     */
    private void handleNetworkChange() {
        if (utils.isNetworkConnected()) {
            toggleOfflineIndicator(false);
        } else {
            toggleOfflineIndicator(true);
        }
    }

    /**
     * Kept in a field so the same receiver object is registered in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };

    private void loadProfile(){
        startActivity(new Intent(this, ProfileActivity.class));
    }
    private void toggleOfflineIndicator(boolean show) {
        if(show){
            tvOffline.setVisibility(View.VISIBLE);
        } else {
            tvOffline.setVisibility(View.GONE);
        }
    }

    public void loadSearchFragment(){
        // Each call shows a new SearchFragment under the tag "searchFragment", which onSearch uses
        // to find and dismiss it. showNow commits at once, so the tag lookup can find it.
        searchFragment = new SearchFragment(this);
        searchFragment.showNow(getSupportFragmentManager(), "searchFragment");
    }

    public void setupViews(){
        // Users who are not signed in are sent to the landing screen, and none of the views below
        // are set up, so fields such as srlBook stay null.
        if(!utils.isLoggedIn()){
            loadLandingActivity();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            if (utils.getPref("token").length() == 0) {
                navigationView.getMenu().findItem(R.id.nav_prefs).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
            }

            View headerLayout;
            headerLayout = navigationView.getHeaderView(0);

            TextView textUserName = (TextView) headerLayout.findViewById(R.id.company_name);
            TextView textUserEmail = (TextView) headerLayout.findViewById(R.id.company_address);

            textUserName.setText(utils.getPref("name"));
            textUserEmail.setText(utils.getPref("email"));

            srlBook = findViewById(R.id.srl_book);
            lvBooks = findViewById(R.id.lv_books);
            // books is still null on first setup; reloadViewPager fills the list once a reply is
            // parsed.
            adapter = new BookAdapter(this, books, this);
            lvBooks.setAdapter(adapter);
            lvBooks.setOnScrollListener(this);
            lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Book book = (Book) parent.getItemAtPosition(position);
                    // Header and spacer rows are layout rows added by processContentResponse, so
                    // taps on them are ignored. Other rows open a viewer chosen by type: image,
                    // audio or video, or otherwise the book screen, with the Book passed as the
                    // "book" extra.
                    if (book.getDoctype().equalsIgnoreCase("header") || book.getDoctype().equalsIgnoreCase("spacer")) return;
                    Class<?> screen = BookActivity.class;
                    if (book.getType().equalsIgnoreCase("image")) {
                        screen = ImageActivity.class;
                    } else if (book.getType().equalsIgnoreCase("audio") || book.getType().equalsIgnoreCase("video")) {
                        screen = MediaActivity.class;
                    }
                    startActivity(new Intent(MainActivity.this, screen).putExtra("book", book));
                }
            });
            srlBook.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh restarts at page 1 and clears maxCount so scrolling can
                    // trigger loads again from the top.
                    page = 1;
                    maxCount = 0;
                    fetchContent();
                }
            });

            mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            viewPager.setAdapter(mainPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // The first load uses slider mode, since contentType starts as "slider".
            fetchContent();
        }
    }

    public void loadLandingActivity(){
        Intent i = new Intent(this, LandingActivity.class);
        startActivity(i);
    }
    public void loadLoginActivity(){
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    public void loadAssessmentActivity(){
        Intent i = new Intent(this, AssessmentActivity.class);
        startActivity(i);
    }

    public void reloadViews(){
        // The adapter update is posted to the UI thread, so processContentResponse may be called
        // from any thread.
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadViewPager();
                }
            });
    }

    public void reloadViewPager(){
        // The adapter's addAll replaces its list with books; nothing is appended twice.
        adapter.addAll(books);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when every listed permission is granted. A null context, a null array or
     * an empty list also returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    private static final int PERMISSION_REQUEST_CODE = 1;

    private void requestPermission() {
        // When the system suggests an explanation, a toast shows it and the request dialog opens
        // as well.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        }
        // The outcome arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * Declared below its first use, but as an instance field it is initialised before onCreate
     * runs.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE. On
                // denial the views are not built.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupViews();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    public void fetchContent(){
        // The title shows the type in upper case plus an S, so "calendar" gives "BOOKSHELF -
        // CALENDARS"; slider and mine keep the current title.
        if(!contentType.equalsIgnoreCase("slider") && !contentType.equalsIgnoreCase("mine")) {
            setTitle("BOOKSHELF - " + contentType.toUpperCase() + "S");
        }
        srlBook.setRefreshing(true);

        // The type is sent as both key and value. For example, "students" on page 2 for user 7
        // gives /api/content?students=students&page=2&user_id=7. A non-empty query replaces the
        // type part, and a missing user id is sent as 0.
        String strRequest = strUrl + "/api/content?" + "" + contentType + "=" + contentType;

        if(query.length() > 0){
            strRequest = strUrl + "/api/content?" + "" + query;
        }

        String strRequestToPage = strRequest + "&page=" + page;
        if(utils.getPref("id").length() > 0) {
            strRequestToPage = strRequestToPage + "&user_id=" + utils.getPref("id");
        } else {
            strRequestToPage = strRequestToPage + "&user_id=0";
        }

        Log.e("URL", strRequestToPage);
        utils.httpGet(strRequestToPage, this);
    }

    public void fetchMyContent(){
        setTitle("BOOKSHELF");
        srlBook.setRefreshing(true);

        // The id preference is sent as stored, even when empty; the title goes back to the plain
        // name.
        String strRequest = strUrl + "/api/mine?" + "user_id=" + utils.getPref("id");
        String strRequestToPage = strRequest + "&page=" + page;

        utils.httpGet(strRequestToPage, this);
    }

    public void loadCurriculum(){
        startActivity(new Intent(this, CurriculumActivity.class));
    }

    public void logout(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clears the session fields with empty strings, since a blank token is what the rest of
        // the screen treats as signed out; the xmpp fields are left as they were.
        editor.putString("id", "");
        editor.putString("email", "");
        editor.putString("password", "");
        editor.putString("name", "");
        editor.putString("token", "");

        // commit writes synchronously, so the cleared values are stored before the activity
        // restarts.
        editor.commit();
        // Restarting with the same intent rebuilds this screen; with the token now empty,
        // setupViews sends the user to the landing screen.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /* ASYNC ************************************/

    public void updateLocalCache(final List<Book> books){
        // Runs on AsyncTask's background executor. The old cache is deleted before the new list is
        // inserted, and the inserted list includes the header and spacer rows.
        AsyncTask.execute(new Runnable(){
            @Override
            public void run() {
                bookRepository.deleteAll();
                bookRepository.insert(books);
            }
        });
    }

    /* REPOSITORIES ****************************/

    public void setupRepository(){
        bookRepository = new BookRepository(getApplication());
    }

    @Override
    public void onSuccess(String result) {
        // Parse failures are shown as a message, and the refresh indicator is stopped whether or
        // not parsing succeeds.
        pdialog.cancel();
        toggleOfflineIndicator(false);
        try {
            processContentResponse(result);
        } catch (Exception e) {
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
        srlBook.setRefreshing(false);
    }

    /**
     * The reply must be a JSON array, or getAsJsonArray throws and onSuccess reports the error.
     * The list starts over in slider mode, on page 1 or when books is null; otherwise the page is
     * appended. An empty array on page 1 clears the list, while on a later page it leaves the list
     * as it was.
     */
    public void processContentResponse(String result){
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(result);
        JsonArray jsonArray = element.getAsJsonArray();
        Gson gson = new Gson();

        Log.e("ITEMS FOUND", result);

        if(jsonArray.size() > 0) {
            if(books == null || contentType.equalsIgnoreCase("slider") || page == 1) {
                books = new ArrayList<>();
            }
            String currentType = "";
            if(contentType.equalsIgnoreCase("slider")){
                Book book = new Book();
                book.setCategory("Book");
                book.setDoctype("header");
                books.add(book);
            }

            // In slider mode, item types audio, audio, video give header(Book), audio, audio,
            // spacer(audio), header(video), video, spacer(video).
            for (int i = 0; i < jsonArray.size(); i++) {
                Book book = gson.fromJson(jsonArray.get(i), Book.class);
                // In slider mode each group ends with a spacer ("More" row) and the next starts with
                // a header: both are inserted whenever the item type changes, but not before the
                // first item, which already has a header added above; the last group's spacer
                // follows the loop.
                if(!book.getType().equalsIgnoreCase(currentType) && currentType.length() > 0 && contentType.equalsIgnoreCase("slider")){
                    Book spacerBook = new Book();
                    spacerBook.setCategory(currentType);
                    spacerBook.setDoctype("spacer");
                    books.add(spacerBook);

                    Book headerBook = new Book();
                    headerBook.setCategory(book.getType());
                    headerBook.setDoctype("header");
                    books.add(headerBook);
                }
                currentType = book.getType();
                books.add(book);
            }
            //The last group's spacer; update local cache
            if(contentType.equalsIgnoreCase("slider")) {
                Book spacerBook = new Book();
                spacerBook.setCategory(currentType);
                spacerBook.setDoctype("spacer");
                books.add(spacerBook);
                updateLocalCache(books);
            }
        } else if(jsonArray.size() == 0 && page == 1){
            books = new ArrayList<>();
        }
        reloadViews();
    }

    @Override
    public void onError(String errorMsg) {
        pdialog.cancel();
        // The text "connection error", in any letter case, shows the offline banner instead of a
        // dialog. errorMsg must not be null here, since equalsIgnoreCase is called on it.
        if (errorMsg.equalsIgnoreCase("connection error")) {
            toggleOfflineIndicator(true);
        } else {
            utils.displayMessage("Error", errorMsg);
        }
        srlBook.setRefreshing(false);
    }

    @Override
    public void onSearch(String query) {
        Log.e("QUERY", query);
        // A search made while a load is running is only logged, but the search dialog is dismissed
        // either way.
        if(!srlBook.isRefreshing()){
            this.query = query;
            // reset content
            books = null;
            page = 1;
            fetchContent();
        } else {
            Log.e("Refreshing", "In process - " + query);
        }
        ((SearchFragment) getSupportFragmentManager().findFragmentByTag("searchFragment")).dismiss();
    }

    @Override
    public void onMoreButton(String buttonId) {
        // The button id becomes the content type, which leaves slider mode, and the list restarts
        // at page 1 with no search query.
        contentType = buttonId;
        query = "";
        page = 1;
        maxCount = 0;
        fetchContent();
    }

    @Override
    public void formClickAction(String action) {

    }
}
