package ug.shulex.mobile.Common;

import androidx.room.TypeConverter;

public class Converters {
    @TypeConverter
    public static Status fromStatus(String status) {
        // The stored constant name reads back as that constant; only null stays null.
        return status == null ? null : Status.valueOf(status);
    }

    @TypeConverter
    public static String statusToString(Status status) {
        // Writes the enum constant name, so renaming a Status constant changes what gets stored.
        return status == null ? null : status.toString();
    }
}
