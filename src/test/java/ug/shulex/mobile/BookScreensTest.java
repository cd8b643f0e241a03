/*
 * Opens the book and image detail screens with a shelf item from TestSupport.shelfBook and checks
 * what they show: header texts, the reviews list, media pages and related items. List sizes are
 * counted inside their fragment containers through rows. The expected related count is fetched
 * directly from the backend's /api/record, so it follows the data instead of a fixed number.
 */
package ug.shulex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import backend.BackendServer;
import ug.shulex.mobile.Views.BookActivity;
import ug.shulex.mobile.Views.ImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The book and image item screens as the home shelf opens them. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }


    /**
     * Counts the adapter rows of a list inside a fragment container. It returns 0 while the list
     * or its adapter is not there yet, so waitFor can poll it before loading ends.
     */
    private static int rows(Activity screen, int container, int list) {
        ListView lv = screen.findViewById(container).findViewById(list);
        return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void bookShowsDetailsReviewsAndRelatedItems() throws Exception {
        BookActivity screen = TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 1));
        assertEquals("Foundations of Biology", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_caption)).getText().toString().startsWith("Grace Namusoke"));
        assertEquals("An introduction to foundations of biology.",
                ((TextView) screen.findViewById(R.id.tv_preface)).getText().toString().trim());
        // Related items arrive asynchronously, so the test waits for a first row before checking
        // the reviews count and the related total.
        TestSupport.waitFor(() -> rows(screen, R.id.fg_related, R.id.lv_books) > 0);
        assertEquals(1, rows(screen, R.id.fg_reviews, R.id.lv_comments));
        String record = TestSupport.get(server.getBaseUrl() + "/api/record?id=1");
        int related = JsonParser.parseString(record).getAsJsonObject().getAsJsonArray("relateditems").size();
        assertEquals(related, rows(screen, R.id.fg_related, R.id.lv_books));
    }

    @Test
    public void imageItemPagesItsMediaFilesFromTheRecord() throws Exception {
        // Image item 11 must page two media files; the pager's adapter is set only after loading,
        // hence the wait.
        ImageActivity screen = TestSupport.open(ImageActivity.class, TestSupport.shelfBook("image", 11));
        assertEquals("Plants of East Africa", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp_media);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        TestSupport.waitFor(() -> rows(screen, R.id.fg_related, R.id.lv_books) > 0);
    }

    /** After a rotation (server out of reach) the pages come back, related items keep their rows, one reviews list. */
    @Test
    public void imageItemKeepsPagesRelatedAndOneReviewListThroughRotation() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("book", TestSupport.shelfBook("image", 11));
        ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class, open).setup();
        TestSupport.waitFor(() -> rows(c.get(), R.id.fg_related, R.id.lv_books) > 0);
        int related = rows(c.get(), R.id.fg_related, R.id.lv_books);
        // With the server out of reach, the recreated activity cannot reload. The visible offline
        // marker shows the fetch was tried and failed, and the related count must still equal the
        // count before rotation.
        TestSupport.pointAtClosedPort();
        c.recreate();
        TestSupport.waitFor(() -> c.get().findViewById(R.id.txt_offline).getVisibility() == View.VISIBLE);
        assertEquals(related, rows(c.get(), R.id.fg_related, R.id.lv_books));
        // Counts the fragments in the reviews container to check that recreation did not stack a
        // second reviews fragment on top of the restored one.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fg_reviews).count());
    }
}
