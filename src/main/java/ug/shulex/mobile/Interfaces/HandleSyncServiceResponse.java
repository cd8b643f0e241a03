/*
 * Callback contract for sync progress with a status, for completion, and for errors tied to a sync
 * step.
 */
package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.Common.Status;
import ug.shulex.mobile.Common.SyncStep;

public interface HandleSyncServiceResponse {
    void onSyncUpdate(String progress, Status status);

    void onSyncComplete();

    void onSyncError(SyncStep step, String error);
}
