/*
 * Robolectric tests for the home screen's book list, against a backend that setUp starts before
 * signing in and building MainActivity. rows() turns each adapter position into a label by
 * rendering its view: "+" and the button text for a More row, "#" and the text for a header, and
 * the title otherwise. The tests compare these labels and their counts. pages() reads the URL log
 * to list which page numbers were requested for a type. search() drives the search dialog, and
 * post() publishes items straight to the server.
 */
package ug.shulex.mobile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import backend.BackendServer;
import ug.shulex.mobile.Views.BookActivity;
import ug.shulex.mobile.Views.ImageActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.Views.MediaActivity;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.repository.BookRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's book shelf and its search. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    /**
     * Used for its base URL when posting new content.
     */
    private BackendServer server;
    /**
     * Reassigned by the recreation test, so that rows() reads the new screen's list.
     */
    private MainActivity main;
    private ListView shelf;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
        TestSupport.signIn();
        // Every test starts on a newly built home screen after signing in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shelf = main.findViewById(R.id.lv_books);
    }

    /** Rendered rows: "#Header", "+More label" or the book's title. */
    private List<String> rows() {
        // Each position is rendered fresh with no view to reuse, so visibility reflects only that
        // item. The More button is checked first, so a row showing both a button and a header
        // counts as More.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shelf.getAdapter().getCount(); i++) {
            View row = shelf.getAdapter().getView(i, null, shelf);
            Button more = row.findViewById(R.id.btn_more);
            TextView header = row.findViewById(R.id.tv_header);
            if (more.getVisibility() == View.VISIBLE) out.add("+" + more.getText());
            else if (header.getVisibility() == View.VISIBLE) out.add("#" + header.getText());
            else out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * For example, count("#") gives the number of header rows.
     */
    private long count(String prefix) {
        return rows().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void shelfGroupsBooksCachesThemAndOpensEachByType() throws Exception {
        // 24 rows made of 6 headers and 6 More rows leave 12 book rows, the number opened below.
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 24);
        // Books at row 0 and Audio at row 5 mean the Books group fills rows 0 to 4.
        assertEquals(Arrays.asList("#Books", "#Audio"), Arrays.asList(rows().get(0), rows().get(5)));
        assertEquals("Chemistry Experiments", rows().get(22));
        assertEquals(6, count("#"));
        assertEquals(6, count("+"));
        assertTrue(rows().contains("+More books"));
        // Reads the local cache on a new worker thread until it holds 18 items, which is the 24
        // rows less the 6 More rows.
        TestSupport.waitFor(() -> Executors.newSingleThreadExecutor().submit(
                () -> new BookRepository(main.getApplication()).getSliderItems()).get().size() == 18);
        int opened = 0;
        for (int i = 0; i < 24; i++) {
            // Headers and More rows start no activity, so their positions give null and are
            // skipped.
            shadowOf(shelf).performItemClick(i);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) continue;
            String type = ((Book) next.getSerializableExtra("book")).getType();
            // Expected screen by type: image opens ImageActivity, audio and video open
            // MediaActivity, and any other type opens BookActivity.
            Class<?> screen = type.equals("image") ? ImageActivity.class
                    : type.equals("audio") || type.equals("video") ? MediaActivity.class : BookActivity.class;
            assertEquals(type, screen.getName(), next.getComponent().getClassName());
            opened++;
        }
        assertEquals(12, opened);
    }

    @Test
    public void lastGroupsMoreShowsItsTypeAndScrollingToEndLoadsNextPage() throws Exception {
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 24);
        // The last group is videos, so its More row ends the list.
        assertEquals("+More videos", rows().get(23));
        shelf.getAdapter().getView(23, null, shelf).findViewById(R.id.btn_more).performClick();
        // Pressing More replaces the grouped list with a single-type list that has no headers.
        TestSupport.waitFor(() -> count("#") == 0 && shelf.getAdapter().getCount() >= 2);
        assertEquals("BOOKSHELF - VIDEOS", main.getTitle().toString());
        for (int i = 0; i < shelf.getAdapter().getCount(); i++) {
            assertEquals("video", ((Book) shelf.getAdapter().getItem(i)).getType());
        }
        // The short list asks for its page 2 at once; a search made while that loads is dropped.
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_book);
        // The video list is short, so page 2 is requested at once; the search waits until that
        // load has finished.
        TestSupport.waitFor(() -> pages("video").contains("2") && !refresh.isRefreshing());

        // An empty term with all six type boxes ticked searches every type.
        search("", R.id.cbx_articles, R.id.cbx_audio, R.id.cbx_books, R.id.cbx_image, R.id.cbx_journal,
                R.id.cbx_video);
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() >= 10);
        // Selecting the last row reaches the end of the list, which loads the next page.
        shelf.setSelection(shelf.getAdapter().getCount() - 1);
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() > 10);
        // After the next page is appended, every label is still distinct, so no row was added
        // twice.
        assertEquals(shelf.getAdapter().getCount(), rows().stream().distinct().count());
    }

    @Test
    public void endOfListAsksForOnePagePastItThenStops() throws Exception {
        TestSupport.waitFor(() -> rows().contains("+More audio"));
        // Clears the log so that pages() sees only the requests made from here on.
        ShadowLog.clear();
        shelf.getAdapter().getView(rows().indexOf("+More audio"), null, shelf).findViewById(R.id.btn_more).performClick();
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 3);
        // Selecting the last of the three audio rows reaches the end of the list.
        shelf.setSelection(2);
        // Gives any further page requests about a second to appear: 50 idles with a 20 ms sleep
        // each.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one request past page 1 is made; once page 2 comes back, no more pages are asked
        // for.
        assertEquals(Arrays.asList("1", "2"), pages("audio"));
    }

    private List<String> pages(String type) {
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("URL")) {
            // A log line counts when it holds "type=type", for example "audio=audio". The regex
            // keeps the digits after page=, and a line without page= would be added whole.
            if (item.msg.contains(type + "=" + type)) pages.add(item.msg.replaceAll(".*page=(\\d+).*", "$1"));
        }
        return pages;
    }

    @Test
    public void rowTappedWhileSearchLoadsOpensThatRow() throws Exception {
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() > 1);
        // The title at row 1 is taken before the search starts, so the tap below should open this
        // book.
        String title = rows().get(1);
        shadowOf(main).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        // The search is started directly, and the row is tapped while it loads.
        main.onSearch("term=chemistry&book=book");
        shadowOf(shelf).performItemClick(1);
        assertEquals(title, ((Book) shadowOf(main).getNextStartedActivity().getSerializableExtra("book")).getTitle());
    }

    @Test
    public void myContentScrollsToEveryItemAndRefreshShowsFirstPageAgain() throws Exception {
        List<String> published = new ArrayList<>();
        // Eleven items for user 1 are one more than the 10-row first page checked below.
        for (int i = 1; i <= 11; i++) {
            published.add("Field Log " + i);
            post(server.getBaseUrl() + "/api/newcontent", "title=Field+Log+" + i + "&userid=1");
        }
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() > 1);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mine));
        // Waits for the newest item with no headers, which means My content has replaced the
        // grouped list.
        TestSupport.waitFor(() -> rows().contains("Field Log 11") && count("#") == 0);
        assertEquals(10, shelf.getAdapter().getCount());
        // Row 9 is the last row of the first page, so selecting it loads the rest.
        shelf.setSelection(9);
        TestSupport.waitFor(() -> rows().containsAll(published));

        // A pull to refresh starts at the top of the list.
        shelf.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_book);
        TestSupport.pullToRefresh(refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        // The refresh shows only the first page again, newest first.
        assertEquals(10, shelf.getAdapter().getCount());
        assertEquals("Field Log 11", rows().get(0));
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST; getResponseCode sends the form body and reads
        // the status.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void searchListsMatchingBooksOfTickedType() throws Exception {
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 24);
        DialogFragment dialog = search("biology", R.id.cbx_books, R.id.cbx_audio);
        // Biology in books and audio gives two groups of header, match and More: 6 rows.
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("#Books", "Foundations of Biology", "+More books", "#Audio", "Biology Lectures",
                "+More audio"), rows());
        // The search dialog has been removed once the search was sent.
        assertFalse(dialog.isAdded());
    }

    /** A search dialog the system recreates with its screen still searches; a reply that is not a list keeps the rows. */
    @Test
    public void recreatedSearchDialogSearchesAndNonListReplyKeepsRows() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The search dialog is opened before the recreation, so the fragment manager restores it
        // under the same tag.
        shadowOf(c.get()).clickMenuItem(R.id.action_search);
        // The fields are reassigned so that rows() and the asserts read the recreated screen.
        main = c.recreate().get();
        shelf = main.findViewById(R.id.lv_books);
        // Waits for the first load to end, so the search result that follows is not replaced by
        // the shelf load.
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 24 && !((SwipeRefreshLayout) main.findViewById(R.id.srl_book)).isRefreshing());
        View view = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("searchFragment")).getView();
        ((EditText) view.findViewById(R.id.tv_term)).setText("biology");
        ((CheckBox) view.findViewById(R.id.cbx_books)).setChecked(true);
        view.findViewById(R.id.btn_search).performClick();
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() == 3);
        assertEquals("Foundations of Biology", rows().get(1));

        // A JSON object instead of a list leaves the three rows in place and raises an "Error"
        // alert.
        main.onSuccess("{\"message\":\"busy\"}");
        assertEquals(3, shelf.getAdapter().getCount());
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Opens the search dialog from the menu, types the term, ticks each given box and presses
     * search.
     */
    private DialogFragment search(String term, int... boxes) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("searchFragment");
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.tv_term)).setText(term);
        for (int box : boxes) ((CheckBox) view.findViewById(box)).setChecked(true);
        view.findViewById(R.id.btn_search).performClick();
        // Runs the queued main-thread work that pressing search started before returning the
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }
}
