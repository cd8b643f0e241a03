/*
 * Plain holder for a sync step's name, description and SyncType.
 */
package ug.shulex.mobile.Common;

public class SyncStep {
    public String name;
    public String description;
    public SyncType syncType;
}
