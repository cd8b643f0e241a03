/*
 * Checks the two media screens: MediaActivity plays through a CustomVideoView, and
 * MediaTestActivity plays through the shared ExoPlayerManager's PlayerView. Both are opened with
 * shelf books from TestSupport. Each test first waits until the player holds media, which only
 * happens after setup, and then compares URLs against the server's base URL. The tests also cover
 * the media strip, full-screen toggling, seeking, release of the shared player on destroy, and the
 * share chooser.
 */
package ug.shulex.mobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import backend.BackendServer;
import ug.shulex.mobile.Common.CustomVideoView;
import ug.shulex.mobile.Common.ExoPlayerManager;
import ug.shulex.mobile.Views.MediaActivity;
import ug.shulex.mobile.Views.MediaTestActivity;
import ug.shulex.mobile.models.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio/video screens play the item's own files; sharing an item. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Set before each test and used only to build expected URLs.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    /** Own file in the VideoView, strip selects another, full screen toggles, related shown. */
    @Test
    public void mediaScreenPlaysOwnFilesAndShowsRelated() throws Exception {
        MediaActivity a = TestSupport.open(MediaActivity.class, TestSupport.shelfBook("video", 9));
        CustomVideoView video = a.findViewById(R.id.videoView);
        TestSupport.waitFor(() -> video.getMedia() != null);
        assertEquals("Experiment 1: Flame test", video.getMedia().getTitle());
        // The shadow VideoView records the URI it was given: the item's own file under "/files/".
        assertEquals(server.getBaseUrl() + "/files/media/sample.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, video.getVisibility());

        RecyclerView strip = a.findViewById(R.id.rv_media);
        // Measured and laid out by hand so view holders exist. Without layout,
        // findViewHolderForAdapterPosition returns null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        // Clicking position 1 switches the VideoView to the second item.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Experiment 2: Titration", video.getMedia().getTitle());

        View fullScreen = TestSupport.fullScreenControl(a);
        fullScreen.performClick();
        // Full screen asks for landscape and hides the action bar and the header.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertFalse(a.getSupportActionBar().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.programHeader).getVisibility());
        // A second click returns to portrait and shows the action bar again.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertTrue(a.getSupportActionBar().isShowing());

        ListView related = a.findViewById(R.id.fg_related).findViewById(R.id.lv_books);
        // The related fragment's list has rows.
        assertTrue(related.getAdapter().getCount() > 0);
    }

    /** Media whose length the player knows plays from its start. */
    @Test
    public void mediaOfKnownLengthPlaysFromStart() throws Exception {
        MediaActivity a = TestSupport.open(MediaActivity.class, TestSupport.shelfBook("video", 9));
        CustomVideoView video = a.findViewById(R.id.videoView);
        TestSupport.waitFor(() -> video.getMedia() != null);
        // Registers media for the "recording" source with a 60000 ms duration and no preparation
        // delay, so prepare() succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("recording"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("recording");
        player.prepare();
        // Calls the VideoView's prepared listener with this player directly, as if the video had
        // loaded.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs any posted work. Position 0 shows nothing moved playback away from the
        // start.
        assertEquals(0, player.getCurrentPosition());
    }

    /** The first media file plays through the shared ExoPlayer in the screen's PlayerView. */
    @Test
    public void exoScreenPlaysFirstFileInPlayerView() throws Exception {
        MediaTestActivity a = TestSupport.open(MediaTestActivity.class, TestSupport.shelfBook("audio", 6));
        PlayerView player = a.findViewById(R.id.videoView);
        TestSupport.waitFor(() -> player.getPlayer() != null);
        // The first file of shelf audio book 6 plays in the PlayerView.
        assertEquals(server.getBaseUrl() + "/files/media/sample.mp3",
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    /** One file toggles full screen, a seek reloads the stream there, leaving releases the player. */
    @Test
    public void exoScreenTogglesFullScreenSeeksAndReleasesPlayerOnLeaving() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaTestActivity.class)
                .putExtra("book", TestSupport.shelfBook("audio", 7));
        ActivityController<MediaTestActivity> controller = Robolectric.buildActivity(MediaTestActivity.class, intent).setup();
        MediaTestActivity a = controller.get();
        PlayerView player = a.findViewById(R.id.videoView);
        TestSupport.waitFor(() -> player.getPlayer() != null);
        TestSupport.assertFullScreenTogglesHeader(a);

        // The selected media has an absolute URL with start=10, used as given without the
        // "/files/" prefix.
        a.onSelect(new Gson().fromJson("{\"url\":\"" + server.getBaseUrl() + "/live?start=10\"}", Media.class));
        a.seekBarValueChanged(65000);
        // 65000 ms becomes start=65, replacing the old start=10.
        assertEquals(server.getBaseUrl() + "/live?start=65",
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // Kept before destroy so it can be compared with what getSharedInstance returns
        // afterwards.
        ExoPlayerManager shared = ExoPlayerManager.getSharedInstance(a, null);
        controller.pause().stop().destroy();
        // A different instance afterwards shows the screen released the old shared manager when it
        // was destroyed.
        assertNotSame(shared, ExoPlayerManager.getSharedInstance(RuntimeEnvironment.getApplication(), null));
    }

    /** Share sends the item's link through a chooser. */
    @Test
    public void shareSendsItemLink() throws Exception {
        MediaActivity a = TestSupport.open(MediaActivity.class, TestSupport.shelfBook("audio", 7));
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an ACTION_SEND whose text is the item's link, base URL +
        // "/book/7/audio", built from the book's id and type.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.getBaseUrl() + "/book/7/audio", send.getStringExtra(Intent.EXTRA_TEXT));
    }

}
