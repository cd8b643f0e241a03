/*
 * Wraps VideoView so that the stored duration of a set Media, when above zero, overrides the
 * duration the player reports.
 */
package ug.shulex.mobile.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import ug.shulex.mobile.models.Media;

public class CustomVideoView extends VideoView {

    private Media media;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getDuration() {
        // Traced: with a media duration of 90000 and the player reporting -1, the result is 90000;
        // with media null or a duration of 0, the player's -1 comes back.
        int duration = super.getDuration();

        // prefer the media's stored duration when it has one
        if (media != null && media.getDuration() > 0) {
            return media.getDuration();
        }

        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
