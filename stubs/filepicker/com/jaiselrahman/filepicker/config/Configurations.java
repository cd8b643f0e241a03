// Stand-in for the file-picker library (com.jaiselrahman.filepicker), written from the app's
// callers: NewContentActivity builds one with the Builder below and hands it to
// FilePickerActivity under FilePickerActivity.CONFIGS.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final boolean showFiles;
    private final boolean showImages;
    private final String rootPath;
    private final int maxSelection;
    private final boolean skipZeroSizeFiles;

    private Configurations(Builder b) {
        checkPermission = b.checkPermission;
        showFiles = b.showFiles;
        showImages = b.showImages;
        rootPath = b.rootPath;
        maxSelection = b.maxSelection;
        skipZeroSizeFiles = b.skipZeroSizeFiles;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readByte() != 0;
        showFiles = in.readByte() != 0;
        showImages = in.readByte() != 0;
        rootPath = in.readString();
        maxSelection = in.readInt();
        skipZeroSizeFiles = in.readByte() != 0;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public String getRootPath() {
        return rootPath;
    }

    /** Largest number of files that may be picked; 0 or less means no limit. */
    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checkPermission ? 1 : 0));
        dest.writeByte((byte) (showFiles ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeString(rootPath);
        dest.writeInt(maxSelection);
        dest.writeByte((byte) (skipZeroSizeFiles ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /**
     * This Builder holds only six options, whereas the library's Builder also offers others, such
     * as setShowVideos and setShowAudios.
     */
    public static class Builder {
        private boolean checkPermission = false;
        private boolean showFiles = false;
        private boolean showImages = true;
        private String rootPath = null;
        private int maxSelection = 0;
        private boolean skipZeroSizeFiles = false;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setRootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
