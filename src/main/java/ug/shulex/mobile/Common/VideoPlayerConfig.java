/*
 * Holds fixed buffer thresholds for video playback: the minimum and maximum buffer, and the buffer
 * needed to start or resume.
 */
package ug.shulex.mobile.Common;

public class VideoPlayerConfig {
    //Buffer Configs
    public static final int MIN_BUFFER_DURATION = 2000;
    public static final int MAX_BUFFER_DURATION = 5000;
    public static final int MIN_PLAYBACK_START_BUFFER = 1500;
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 2000;
}
