/*
 * Lists the two values a SyncStep can carry, DOWLOAD and UPLOAD.
 */
package ug.shulex.mobile.Common;

public enum SyncType {
    DOWLOAD, UPLOAD;
}
