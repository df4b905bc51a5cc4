/*
 * Parcelable result from the photo view screen, holding one path and a list of paths. Its only
 * constructor reads both from a Parcel, so instances are created through CREATOR.
 */
package com.elbevik.app.library.image.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhotoViewResult implements Parcelable {
    private List<String> resultPaths;
    private String resultPath;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads resultPath before resultPaths, the same order writeToParcel uses; changing one order
     * without the other mixes up the fields.
     */
    protected PhotoViewResult(Parcel parcel) {
        this.resultPath = parcel.readString();
        this.resultPaths = parcel.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultPath);
        dest.writeStringList(this.resultPaths);
    }

    public static final Creator<PhotoViewResult> CREATOR = new Creator<PhotoViewResult>() {
        @Override
        public PhotoViewResult createFromParcel(Parcel in) {
            return new PhotoViewResult(in);
        }

        @Override
        public PhotoViewResult[] newArray(int size) {
            return new PhotoViewResult[size];
        }
    };
}
