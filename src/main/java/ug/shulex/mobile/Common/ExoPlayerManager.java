package ug.shulex.mobile.Common;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * One player for the whole process. Screens take it with getSharedInstance, attach its player to
 * their own PlayerView and get its events through a CallBacks.playerCallBack; the last listener
 * set receives them. stopPlayer(true) releases the player and drops the shared instance, so the
 * next getSharedInstance makes a new one.
 */
public class ExoPlayerManager {

    private static ExoPlayerManager sharedInstance;

    private final PlayerView playerView;
    private final SimpleExoPlayer player;
    private CallBacks.playerCallBack listener;

    private ExoPlayerManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        playerView = new PlayerView(appContext);
        player = new SimpleExoPlayer.Builder(appContext).build();
        playerView.setPlayer(player);
        player.addListener(new Player.EventListener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                if (listener != null) {
                    listener.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (listener != null) {
                    listener.onPlayerStateChanged(state);
                    if (state == Player.STATE_ENDED) {
                        listener.onPlayingEnd();
                    }
                }
            }
        });
    }

    public static ExoPlayerManager getSharedInstance(Context context, String url) {
        if (sharedInstance == null) {
            sharedInstance = new ExoPlayerManager(context);
        }
        return sharedInstance;
    }

    public void setPlayerListener(CallBacks.playerCallBack listener) {
        this.listener = listener;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Loads url and starts it as soon as it is ready.
     */
    public void playStream(String url) {
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Stops playback; with release true the player is also released and the shared instance
     * dropped.
     */
    public void stopPlayer(boolean release) {
        player.stop();
        if (release) {
            listener = null;
            player.release();
            playerView.setPlayer(null);
            if (sharedInstance == this) {
                sharedInstance = null;
            }
        }
    }
}
