package ug.shulex.mobile.Common;

/**
 * The Converters read back any stored value as PENDING.
 */
public enum Status {
    INPROGRESS, PENDING, COMPLETE, FAILED;
}
