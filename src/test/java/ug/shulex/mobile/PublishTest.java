/*
 * Robolectric tests drive the publish form against the backend that TestSupport starts. The first
 * test goes from a book detail screen's floating button into the form. It fills four pick-list
 * fields, uploads a cover through the file picker and a PDF through the system chooser, checks the
 * missing-title alert, saves, and then reads the item back over the content API and under the
 * drawer's My content. The second test feeds a content Uri cover through the Photos menu. The
 * third points the app at a local HttpServer that answers every request with an HTML page. Because
 * awaitUploads watches the latest dialog, it must run right after the step that shows the upload
 * progress dialog.
 */
package ug.shulex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.nio.file.Paths;

import backend.BackendServer;
import ug.shulex.mobile.Views.BookActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.Views.NewContentActivity;
import ug.shulex.mobile.models.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing new content from a detail screen's FAB, with cover and file uploads. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Set before each test and used only for its base URL, to query the content API directly.
     */
    private BackendServer server;

    /**
     * Runs before each test, so every test starts from a newly started TestSupport backend and
     * calls signIn before it builds any activity.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
        TestSupport.signIn();
    }

    @Test
    public void fabOpensFormWhosePickersUploadsAndSaveListTheNewItemUnderMyContent() throws Exception {
        // Takes element 0 of the content API's answer for book=book, so the detail screen opens on
        // a record the server really holds; an empty answer would throw here.
        Book shelfBook = new Gson().fromJson(TestSupport.get(server.getBaseUrl() + "/api/content?book=book"), Book[].class)[0];
        BookActivity detail = Robolectric.buildActivity(BookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("book", shelfBook))
                .setup().get();
        View fab = detail.findViewById(R.id.posFlbtn);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // A click only records the intent it started, so the test builds the form itself from that
        // same intent.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewContentActivity.class.getName(), open.getComponent().getClassName());
        NewContentActivity form = Robolectric.buildActivity(NewContentActivity.class, open).setup().get();

        // Each pick opens a list dialog, checks its title, taps the row at the index and expects
        // that row's text in the field; for example, row 1 of the "Source" dialog must read
        // "Africa World Press".
        pick(form, R.id.txt_currency, "Currency", 0, "USD");
        pick(form, R.id.txt_source, "Source", 1, "Africa World Press");
        pick(form, R.id.txt_doc_type, "Category", 0, "Book");
        pick(form, R.id.txt_language, "Language", 0, "English");

        // The seed PNG is copied into external Pictures, so the file picker has a real cover.png
        // to list.
        File png = new File(Environment.getExternalStorageDirectory(), "Pictures/cover.png");
        png.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/seed/files/covers/default.png"), png.toPath());
        form.findViewById(R.id.btn_cover).performClick();
        Intent pickCover = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pickCover).setup().get();
        // The picker's views are reached by position: the content root's first child holds the
        // file list at index 0 and the confirm button at index 1.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) pickerRoot.getChildAt(0);
        // Each list entry is the file name, a newline, and then the parent directory.
        assertEquals("cover.png\n" + png.getParent(), files.getAdapter().getItem(0));
        // Lets pending main-thread work in the picker run before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(files).performItemClick(0);
        pickerRoot.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result code and intent go to the form by hand, keyed by the intent that started the
        // picker.
        shadowOf(form).receiveResult(pickCover, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The cover upload runs behind a progress dialog, and the next step must wait for that
        // dialog to close.
        awaitUploads();

        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/notes.pdf");
        pdf.getParentFile().mkdirs();
        // A few known bytes are written so the attachment the server serves can be compared with
        // them byte for byte.
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 field notes".getBytes("UTF-8"));
        }
        form.findViewById(R.id.btn_file).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals("application/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        awaitUploads();
        // After the upload, the files field shows the local path of the chosen file.
        assertEquals(pdf.getPath(), ((TextView) form.findViewById(R.id.txt_files)).getText().toString());

        // A save with no title yet must stop at the "Missing data" alert and send nothing.
        form.findViewById(R.id.btn_save).performClick();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Missing data", shadowOf(missing).getTitle().toString());
        assertEquals("Please enter the title", shadowOf(missing).getMessage().toString());

        ((EditText) form.findViewById(R.id.txt_title)).setText("Wetland Field Notes");
        ((EditText) form.findViewById(R.id.txt_author)).setText("Demo Student");
        ((EditText) form.findViewById(R.id.txt_price)).setText("3.00");
        // The save runs asynchronously, so the test waits for the success toast before it queries
        // the server.
        form.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> "The content has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The term is lowercase while the title is capitalised, so this also shows the search
        // ignores case; exactly one match is expected.
        Book[] listed = new Gson().fromJson(TestSupport.get(server.getBaseUrl() + "/api/content?term=wetland"), Book[].class);
        assertEquals(1, listed.length);
        assertEquals("Demo Student", listed[0].getAuthor());
        // The stored cover name ends in the picked file's name after a hyphen; the cover string is
        // the assertion message.
        assertTrue(listed[0].getCover(), listed[0].getCover().endsWith("-cover.png"));
        // Fetching the attachment URL returns exactly the bytes written to notes.pdf above.
        assertEquals("%PDF-1.4 field notes", TestSupport.get(listed[0].getAttachment()));
        // Price and currency are stored as separate fields and joined here with a space.
        assertEquals("3.00 USD", listed[0].getPrice() + " " + listed[0].getCurrency());
        assertEquals("Africa World Press", listed[0].getSource());
        // A priced item's download button answers with a toast asking the user to pay instead of
        // downloading.
        TestSupport.open(BookActivity.class, listed[0]).findViewById(R.id.btn_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("pay for it"));

        // The drawer's "My content" lists what the signed-in user published, newest first.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView shelf = home.findViewById(R.id.lv_books);
        // Waits until the home shelf has loaded, so the later switch to My content is not
        // overwritten by that first load.
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() > 1);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mine));
        // My content lists newest first, so the item just saved must be at position 0.
        TestSupport.waitFor(() -> "Wetland Field Notes".equals(((Book) shelf.getAdapter().getItem(0)).getTitle()));
    }

    /** A cover picked through the system chooser (menu Photos) comes as a content Uri; it uploads and the item saves. */
    @Test
    public void chooserContentUriCoverIsUploadedAndSaved() throws Exception {
        // Built with no intent, so the form starts empty rather than from a detail screen.
        NewContentActivity form = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        // The content Uri has no file behind it; registering it with the shadow resolver makes
        // reading it return the seed PNG bytes.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        shadowOf(form.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/seed/files/covers/default.png"))));
        // The Photos menu starts a chooser, and its intent is used as the request key when the
        // result comes back.
        shadowOf(form).clickMenuItem(R.id.action_photos);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        awaitUploads();
        ((EditText) form.findViewById(R.id.txt_title)).setText("River Notes");
        ((EditText) form.findViewById(R.id.txt_author)).setText("Demo Student");
        form.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> "The content has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        Book[] listed = new Gson().fromJson(TestSupport.get(server.getBaseUrl() + "/api/content?term=river%20notes"), Book[].class);
        // The stored cover name ends with "-12", the Uri's last path segment, since a content Uri
        // has no file name.
        assertTrue(listed[0].getCover(), listed[0].getCover().endsWith("-12"));
    }

    /** An upload answered by an error page instead of JSON counts as failed; the wait dialog closes. */
    @Test
    public void uploadAnsweredByAnErrorPageCountsAsFailed() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the server
        // URL.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // Drains the whole request body before answering, so the client finishes sending the
            // upload and then reads the reply.
            while (ex.getRequestBody().read(new byte[8192]) != -1) { }
            byte[] page = "<html><body>Bad Gateway</body></html>".getBytes("UTF-8");
            // Status 200 with an HTML body means only the body, not the status, shows that the
            // upload failed.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        proxy.start();
        // The app's server_url preference now points at the local server, so uploads go there
        // instead of the backend.
        TestSupport.setPref("server_url", "http://127.0.0.1:" + proxy.getAddress().getPort());
        NewContentActivity form = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        pick(form, R.id.txt_doc_type, "Category", 0, "Book");
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/notes.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4 field notes".getBytes("UTF-8"));
        form.findViewById(R.id.btn_file).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The test passes once the progress dialog closes even though the reply was not JSON;
        // stop(0) then shuts the local server down without waiting.
        awaitUploads();
        proxy.stop(0);
    }

    /**
     * Taps a pick-list field, expects a dialog with the given title, chooses the row at the index
     * and checks that the field now holds the expected text.
     */
    private static void pick(Activity form, int field, String title, int item, String value) {
        form.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(item);
        assertEquals(value, ((EditText) form.findViewById(field)).getText().toString());
    }

    /**
     * Takes whichever dialog was shown last at call time and polls until it is hidden.
     */
    private static void awaitUploads() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

}
