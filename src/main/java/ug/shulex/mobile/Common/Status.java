package ug.shulex.mobile.Common;

/**
 * The Converters store each constant by its name and read it back.
 */
public enum Status {
    INPROGRESS, PENDING, COMPLETE, FAILED;
}
