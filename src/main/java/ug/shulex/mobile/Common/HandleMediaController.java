/*
 * Receives full-screen taps, seek-drag starts and final seek positions from CustomMediaController.
 */
package ug.shulex.mobile.Common;

public interface HandleMediaController {
    public void onFullScreenClick();
    public void seekBarValueChanged(int seek);
    public void stopTimer();
}
