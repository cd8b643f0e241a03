/*
 * Tests for writing reviews on the book and image detail screens, run against the TestSupport
 * backend. Each test opens a screen, then either presses the write-review button through
 * submitReview or fills a dialog that is already open through fillReview. Both find the dialog
 * fragment tagged "Comment", set the subject and text, give a rating of 4, and press save. The
 * tests then check the screen's comment list and, through TestSupport.shelfBook, the copy the
 * server stored. setUp only starts the server, so a test that needs a signed-in user calls signIn
 * itself.
 */
package ug.shulex.mobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;
import ug.shulex.mobile.Views.BookActivity;
import ug.shulex.mobile.Views.ImageActivity;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.Comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a review from the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Set before each test; kept so every test runs against a newly started backend.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    /** Signed out: the login dialog; signed in: the review is stored on the server and shown. */
    @Test
    public void reviewNeedsLoginThenIsStoredAndAddedToBook() throws Exception {
        // Opened before any sign-in, so the first press of the review button must meet the login
        // check.
        BookActivity a = TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 2));
        TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("relatedFragment") != null);
        a.findViewById(R.id.btn_write_review).performClick();
        assertEquals("Please login before you may submit a review",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.signIn();
        ListView comments = a.findViewById(R.id.lv_comments);
        // The count is taken before submitting, so the check works whatever number of comments the
        // book already has.
        int before = comments.getAdapter().getCount();
        submitReview(a, "Well explained", "The examples helped.");
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == before + 1);

        // Fetches the book again to read what the server stored; the new review is expected as the
        // last comment.
        Book again = TestSupport.shelfBook("book", 2);
        Comment stored = again.getComments().get(again.getComments().size() - 1);
        assertEquals("Well explained", stored.getSubject());
        assertEquals("The examples helped.", stored.getComment());
        // 4 is the rating that fillReview sets.
        assertEquals(4, stored.getRating());
        // A new screen built from the fetched book must list the same number of comments, so the
        // review survives a reopen.
        BookActivity reopened = TestSupport.open(BookActivity.class, again);
        assertEquals(before + 1, ((ListView) reopened.findViewById(R.id.lv_comments)).getAdapter().getCount());
    }

    /** The image screen takes the review reply as a review, not as a record. */
    @Test
    public void imageScreenReviewIsAdded() throws Exception {
        TestSupport.signIn();
        ImageActivity a = TestSupport.open(ImageActivity.class, TestSupport.shelfBook("image", 11));
        ViewPager pages = a.findViewById(R.id.vp_media);
        // The pager's adapter is set only once the screen has loaded, so the review button is
        // pressed after that.
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        ListView comments = a.findViewById(R.id.lv_comments);
        int before = comments.getAdapter().getCount();
        submitReview(a, "Nice photos", "Clear pictures.");
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == before + 1);
        // No fragment tagged "Comment" remains, so the review dialog has closed after saving.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("Comment") == null);
    }

    /** A review dialog open through a rotation still sends its review from the new screen. */
    @Test
    public void reviewDialogKeptThroughRotationIsStored() throws Exception {
        TestSupport.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("book", TestSupport.shelfBook("book", 4));
        // Kept as a controller so that recreate can run on the same screen.
        ActivityController<BookActivity> c = Robolectric.buildActivity(BookActivity.class, open).setup();
        TestSupport.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("relatedFragment") != null);
        c.get().findViewById(R.id.btn_write_review).performClick();
        // Recreates the screen, as a configuration change such as a rotation does, while the
        // review dialog is open.
        c.recreate();
        // Waits until no progress dialog is still showing after the recreation, before typing into
        // the restored dialog.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // Uses fillReview alone, on the new instance from c.get(), because the dialog should have
        // come back on its own.
        fillReview(c.get(), "Kept on turning", "Still there.");
        // Polls the server copy; the size check keeps the lookup of the last comment from using
        // index -1 on a book with no comments.
        TestSupport.waitFor(() -> {
            Book stored = TestSupport.shelfBook("book", 4);
            return stored.getComments().size() > 0
                    && "Kept on turning".equals(stored.getComments().get(stored.getComments().size() - 1).getSubject());
        });
    }

    private static void submitReview(FragmentActivity a, String subject, String text) {
        a.findViewById(R.id.btn_write_review).performClick();
        fillReview(a, subject, text);
    }

    private static void fillReview(FragmentActivity a, String subject, String text) {
        // Fails with a NullPointerException if no fragment tagged "Comment" is showing at this
        // point.
        View form = a.getSupportFragmentManager().findFragmentByTag("Comment").getView();
        ((EditText) form.findViewById(R.id.tv_subject)).setText(subject);
        ((EditText) form.findViewById(R.id.tv_comment)).setText(text);
        ((RatingBar) form.findViewById(R.id.rating)).setRating(4);
        form.findViewById(R.id.btn_save).performClick();
    }

}
