// Stand-in for the file-picker library (com.jaiselrahman.filepicker), written from the app's
// callers: NewContentActivity reads the picked files back as MediaFile and uses getPath() only.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {
    private String path;

    public MediaFile(String path) {
        this.path = path;
    }

    protected MediaFile(Parcel in) {
        path = in.readString();
    }

    /** Absolute path of the picked file on the device. */
    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
