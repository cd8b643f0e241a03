/*
 * A single eager instance holds one shared flag that marks whether a data sync is running.
 */
package ug.shulex.mobile.Common;

public class DataSync {
    private boolean isRunning = false;

    private static final DataSync ourInstance = new DataSync();

    public static DataSync getInstance() {
        return ourInstance;
    }

    private DataSync() {
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }
}
