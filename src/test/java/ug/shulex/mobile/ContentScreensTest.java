/*
 * Drives the content detail screen and the assessment screen under Robolectric. Each screen is
 * built from JSON the backend returns, deserialised with Gson into the model and passed as a
 * serializable intent extra. The content tests check the header text, which media item the shared
 * ExoPlayerManager holds, DownloadManager requests, the upload strip's play button and that the
 * download-complete receiver is gone after destroy. The assessment tests tap option buttons inside
 * the question list and compare the drawable resource ids and the score text. The helpers first
 * and openContent read the server set in setUp, so they only work inside a test.
 */
package ug.shulex.mobile;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;
import ug.shulex.mobile.Common.ExoPlayerManager;
import ug.shulex.mobile.Views.AssessmentActivity;
import ug.shulex.mobile.Views.ContentActivity;
import ug.shulex.mobile.models.Assessment;
import ug.shulex.mobile.models.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content detail screen and taking an assessment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ContentScreensTest {

    /**
     * Set again before every test by setUp. Helpers read its base URL to fetch data and to build
     * the media URLs the assertions expect.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    /** The first element of a list the server answers, as the home tabs fetch it. */
    private JsonObject first(String path) throws Exception {
        // Fetches the raw reply body from the base URL plus the given path, for example base URL +
        // "/api/contents".
        String body = TestSupport.get(server.getBaseUrl() + path);
        // Expects a non-empty JSON array of objects. An object reply throws IllegalStateException
        // and an empty array throws IndexOutOfBoundsException, so either one fails the test.
        return JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static String text(android.app.Activity screen, int id) {
        // The search is limited to the programDetails subtree, so the same id elsewhere in the
        // layout is not matched. A missing id gives a NullPointerException.
        return ((TextView) screen.findViewById(R.id.programDetails).findViewById(id)).getText().toString();
    }

    private ContentActivity openContent(JsonObject json) {
        // Going through a JsonObject lets a test drop or add fields before the screen sees the
        // content.
        Content content = new Gson().fromJson(json, Content.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("content", content);
        // setup() runs create, start, resume and visible, so the screen has laid out and loaded
        // its player before any assertion.
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    @Test
    public void contentShowsDetailsPlaysDefaultMediaAndDownloadsFirstUpload() throws Exception {
        ContentActivity screen = openContent(first("/api/contents"));
        assertEquals("Biology - Senior One TERM: Term 1", text(screen, R.id.tvName));
        assertEquals("Author: Grace Namusoke", text(screen, R.id.tvSchedule));
        assertTrue(text(screen, R.id.description).startsWith("The cell is the basic unit of life."));
        // The default media is the first upload's file, served under "/files/". The same URL is
        // expected both in the player and in the download request below.
        String media = server.getBaseUrl() + "/files/media/sample.mp4";
        // Reads the URI of the current item in the shared ExoPlayerManager, which is the item the
        // screen loaded into the player.
        assertEquals(media, ExoPlayerManager.getSharedInstance(screen, null).getPlayerView()
                .getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // One tap on the download menu item must enqueue exactly one DownloadManager request, for
        // the first upload. The shadow DownloadManager records it.
        shadowOf(screen).clickMenuItem(R.id.action_download);
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(media, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void authorWithoutNameShowsEmail() throws Exception {
        JsonObject json = first("/api/contents");
        // Removing the author's name makes the Author line fall back to the user's email.
        json.getAsJsonObject("user").remove("name");
        ContentActivity screen = openContent(json);
        assertEquals("Author: grace.teacher@example.com", text(screen, R.id.tvSchedule));
    }

    @Test
    public void failedDownloadTakesDownTheWaitDialog() throws Exception {
        JsonObject json = first("/api/contents");
        // The first upload loses both "path" and "transcodedUrl", so the download has no file to
        // fetch.
        JsonObject upload = json.getAsJsonArray("uploads").get(0).getAsJsonObject();
        upload.remove("path");
        upload.remove("transcodedUrl");
        ContentActivity screen = openContent(json);
        shadowOf(screen).clickMenuItem(R.id.action_download);
        // The wait dialog shown for the download must be taken down, not left showing.
        // getLatestDialog is the most recently created dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** One playable upload: full screen toggles, a seek reloads the stream there, leaving drops the receiver. */
    @Test
    public void singleUploadTogglesFullScreenSeeksAndLetsGoOfDownloadReceiver() throws Exception {
        JsonObject json = first("/api/contents");
        // Dropping index 1 leaves a single upload in the strip.
        json.getAsJsonArray("uploads").remove(1);
        // A relative transcoded URL with start=10 lets the seek below be checked as a rewrite of
        // that parameter.
        json.getAsJsonArray("uploads").get(0).getAsJsonObject().addProperty("transcodedUrl", "media/live?start=10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("content", new Gson().fromJson(json, Content.class));
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        ContentActivity screen = controller.get();
        TestSupport.assertFullScreenTogglesHeader(screen);

        // 65000 ms is 65 s. The expected URI has start=65, so the old start=10 is replaced, not
        // added to or kept.
        screen.seekBarValueChanged(65000);
        // The relative transcoded URL resolves under base URL + "/files/", the same as upload
        // paths.
        assertEquals(server.getBaseUrl() + "/files/media/live?start=65", ExoPlayerManager.getSharedInstance(screen, null)
                .getPlayerView().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // After the full teardown, no application receiver may still match
        // ACTION_DOWNLOAD_COMPLETE.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void recycledUploadCellShowsPlayForVideo() throws Exception {
        JsonObject json = first("/api/contents");
        // Giving the second upload an mp3 path makes the two rows differ in whether they are
        // video.
        json.getAsJsonArray("uploads").get(1).getAsJsonObject().addProperty("path", "media/sample.mp3");
        RecyclerView strip = openContent(json).findViewById(R.id.rv_media);
        RecyclerView.Adapter adapter = strip.getAdapter();
        // A standalone holder is bound first to position 1 and then to 0. A visibility set for the
        // audio row must therefore be undone when the same holder is reused for the video row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
        View play = holder.itemView.findViewById(R.id.imgBtnWatch);
        adapter.bindViewHolder(holder, 1);
        // The audio row hides the play button.
        assertEquals(View.GONE, play.getVisibility());
        adapter.bindViewHolder(holder, 0);
        // The video row shows it again on the recycled holder.
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    private static Button option(ListView questions, int question, int option) {
        // Indexes count laid-out children of the ListView and RecyclerView. Only rows and options
        // currently on screen can be reached, which is why the tall screen qualifier is used.
        RecyclerView rv = questions.getChildAt(question).findViewById(R.id.rv_options);
        return ((ViewGroup) rv.getChildAt(option)).findViewById(R.id.btnOption);
    }

    private static int look(View button) {
        // Gives the drawable resource id the background was inflated from, as Robolectric records
        // it. Comparing ids tells the correct, wrong and neutral looks apart.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void answersColourLockAndScoreThenSubmitCloses() throws Exception {
        Assessment assessment = new Gson().fromJson(first("/api/assessments"), Assessment.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)
                .putExtra("assessment", assessment);
        AssessmentActivity screen = Robolectric.buildActivity(AssessmentActivity.class, intent).setup().get();
        ListView questions = screen.findViewById(R.id.lv_questions);
        TextView score = screen.findViewById(R.id.tvScore);
        // Three question rows must all be laid out. The score reads "-/3" until something is
        // answered.
        assertEquals(3, questions.getChildCount());
        assertEquals("-/3", score.getText().toString());

        Button right = option(questions, 0, 0);
        assertEquals("Nucleus", right.getText().toString());
        // The first option of question 0 is the right answer.
        right.performClick();
        assertEquals(R.drawable.button_correct_answer, look(right));
        // No background tint is set, so the answer drawable is not recoloured.
        assertNull(right.getBackgroundTintList());
        assertEquals("1/3", score.getText().toString());
        Button other = option(questions, 0, 1);
        int neutral = look(other);
        // A second tap on the same question, on another option, keeps that option neutral and the
        // score at 1/3: the question locks after its first answer.
        other.performClick();
        assertEquals(neutral, look(other));
        assertEquals("1/3", score.getText().toString());

        Button wrong = option(questions, 1, 0);
        // A wrong first answer on question 1 gets the wrong-answer drawable and adds nothing to
        // the score.
        wrong.performClick();
        assertEquals(R.drawable.button_wrong_answer, look(wrong));
        assertNull(wrong.getBackgroundTintList());
        assertEquals("1/3", score.getText().toString());

        screen.findViewById(R.id.btnSubmit).performClick();
        // Submit finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedAssessmentLetsGoOfItsDownloadReceiver() throws Exception {
        Assessment assessment = new Gson().fromJson(first("/api/assessments"), Assessment.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)
                .putExtra("assessment", assessment);
        // Runs the whole lifecycle without keeping the activity, then inspects what the
        // application still has registered.
        Robolectric.buildActivity(AssessmentActivity.class, intent).setup().pause().stop().destroy();
        // Each remaining receiver filter is checked, so no filter of any kind may still listen for
        // DOWNLOAD_COMPLETE.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Test
    public void recycledOptionButtonDropsAnsweredLook() throws Exception {
        Assessment assessment = new Gson().fromJson(first("/api/assessments"), Assessment.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)
                .putExtra("assessment", assessment);
        AssessmentActivity screen = Robolectric.buildActivity(AssessmentActivity.class, intent).setup().get();
        ListView questions = screen.findViewById(R.id.lv_questions);
        // Answering question 0 first means its adapter holds an answered state for position 0.
        option(questions, 0, 0).performClick();
        RecyclerView rv = questions.getChildAt(0).findViewById(R.id.rv_options);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A fresh holder's background and text colours are the neutral baseline.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        Button button = holder.itemView.findViewById(R.id.btnOption);
        Drawable neutral = button.getBackground();
        ColorStateList neutralText = button.getTextColors();
        adapter.bindViewHolder(holder, 0);
        // Binding the answered position swaps in a different background.
        assertNotEquals(neutral, button.getBackground());
        adapter.bindViewHolder(holder, 1);
        assertEquals("Cell wall", button.getText().toString());
        // Rebinding the same holder to an unanswered option must restore the very same Drawable
        // and ColorStateList objects (assertSame, not equals). A recycled button must never keep
        // the answered look.
        assertSame(neutral, button.getBackground());
        assertSame(neutralText, button.getTextColors());
    }
}
