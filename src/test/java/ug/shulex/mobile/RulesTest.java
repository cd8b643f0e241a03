/*
 * Tests for four separate rules. The first is UserService.login's per-field length checks and the
 * messages they leave. The second is DatePickerFragment passing the chosen date to its target
 * fragment. The third is BookRepository renumbering, reading back and clearing cached books. The
 * fourth is Converters turning each Status into a string and back. Repository work runs through
 * background, which submits a task to a new single-thread executor and blocks until it returns.
 * Target is a bare fragment that records the last onActivityResult call so the picker's answer can
 * be checked.
 */
package ug.shulex.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ug.shulex.mobile.Common.Converters;
import ug.shulex.mobile.Common.DatePickerFragment;
import ug.shulex.mobile.Common.Status;
import ug.shulex.mobile.Services.UserService;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.repository.BookRepository;
import ug.shulex.mobile.viewmodels.LoginViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login form rules, the date picker's answer, the local book cache. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        // Starts the TestSupport backend before each test.
        TestSupport.start();
    }

    /** Each of email, password and url needs 6 characters; every failure adds its message. */
    @Test
    public void loginFormNeedsSixCharsEach() {
        UserService service = new UserService();
        assertEquals(0, service.login(new LoginViewModel("a@b.ug", "123456", "http:/")));
        assertTrue(service.validatorResponse.getMessages().isEmpty());
        // A five-character email gives a return of 1 and a single message.
        assertEquals(1, service.login(new LoginViewModel("a@b.u", "123456", "http:/")));
        assertEquals(Arrays.asList("Invalid email address"), service.validatorResponse.getMessages());
        // Password and URL are each five characters, so both fail and their messages follow in
        // that order. The list holds only this call's messages, so it is cleared on each login.
        assertEquals(1, service.login(new LoginViewModel("a@b.ug", "12345", "http:")));
        assertEquals(Arrays.asList("The password is too short", "Invalid URL provided"),
                service.validatorResponse.getMessages());
    }

    /** The picker's OK sends the chosen date as "dd-MM-yyyy" to its target fragment. */
    @Test
    public void datePickerAnswersTargetFragment() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Target target = new Target();
        // commitNow attaches the target at once, so it exists before the picker names it as its
        // target.
        host.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        DatePickerFragment picker = new DatePickerFragment();
        // Request code 7 must come back unchanged to the target.
        picker.setTargetFragment(target, 7);
        picker.show(host.getSupportFragmentManager(), "date");
        // Runs the pending transaction so that the picker's dialog is actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so (2024, 0, 5) is 5 January 2024, expected as "05-01-2024".
        dialog.updateDate(2024, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the result reach the target fragment before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, target.requestCode);
        assertEquals(Activity.RESULT_OK, target.resultCode);
        assertEquals("05-01-2024", target.data.getStringExtra("selectedDate"));
    }

    /** insert numbers webId over non-spacers, reads back in order; deleteAll empties (off the main thread). */
    @Test
    public void bookCacheRenumbersReadsAndEmpties() throws Exception {
        final BookRepository repo = new BookRepository(RuntimeEnvironment.getApplication());
        final List<Book> books = new ArrayList<>();
        // Five rows: two headers, a book, an audio item and a spacer.
        String[][] rows = {{"header", "Book"}, {"book", "A"}, {"spacer", "Book"}, {"header", "audio"}, {"audio", "B"}};
        for (String[] row : rows) {
            Book book = new Book();
            book.setDoctype(row[0]);
            book.setTitle(row[1]);
            // Every row starts with webId 99, so numbering that differs from it must come from
            // insert.
            book.setWebId(99);
            books.add(book);
        }
        // Delete, insert and read run as one task in order on a worker thread; get rethrows any
        // failure wrapped in an ExecutionException.
        List<Book> stored = background(() -> {
            repo.deleteAll();
            repo.insert(books);
            return repo.getSliderItems();
        });
        // The spacer is not stored, so five rows become four.
        assertEquals(4, stored.size());
        String[] order = {"header", "book", "header", "audio"};
        for (int i = 0; i < 4; i++) {
            // webId is renumbered from 1 in list order over the stored rows: header 1, book 2,
            // header 3, audio 4.
            assertEquals(i + 1, stored.get(i).getWebId());
            assertEquals(order[i], stored.get(i).getDoctype());
        }
        assertEquals("B", stored.get(3).getTitle());
        // The spacer object in the caller's list still holds 99.
        assertEquals(99, books.get(2).getWebId());
        assertTrue(background(() -> {
            repo.deleteAll();
            return repo.getSliderItems();
        }).isEmpty());
    }

    /** A stored status reads back as the status that was stored. */
    @Test
    public void storedStatusReadsBackAsItself() {
        // Checks every Status value, so a new value is covered without editing the test.
        for (Status status : Status.values()) {
            assertEquals(status, Converters.fromStatus(Converters.statusToString(status)));
        }
    }

    /**
     * Blocks until the task finishes and returns its result; shutdown sits in finally so the
     * worker thread ends even when the task throws.
     */
    private static <T> T background(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    /** A plain fragment that records the result handed to it. */
    public static class Target extends Fragment {
        /**
         * Remains 0 until onActivityResult is called.
         */
        int requestCode;
        int resultCode;
        Intent data;

        /**
         * Stores the last result it receives, without checking it.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
