/*
 * Parcelable parameters for a photo view screen: a title and subtitle, the list of image paths,
 * the index to start at and flags for select count, edit, clip, drag and the original button.
 * newInstance gives the defaults; the Parcel constructor rebuilds an instance from the order
 * writeToParcel uses.
 */
package com.elbevik.app.library.image.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoViewParams implements Parcelable {
    public String title;
    public String subtitle;
    public int index;
    public boolean showSelectCount;
    public boolean enableEdit;
    public boolean enableClip;
    public boolean enableDrag;
    public boolean showOriginalBtn;
    public ArrayList<String> paths;

    /**
     * Defaults: empty path list, index 0, edit and drag on, original button off; showSelectCount
     * and enableClip stay false.
     */
    private PhotoViewParams() {
        paths = new ArrayList<>();
        index = 0;
        enableEdit = true;
        enableDrag = true;
        showOriginalBtn = false;
    }

    public static PhotoViewParams newInstance() {
        return new PhotoViewParams();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeStringList(this.paths);
        // Each flag takes one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (showSelectCount ? 1 : 0));
        dest.writeByte((byte) (enableEdit ? 1 : 0));
        dest.writeByte((byte) (enableClip ? 1 : 0));
        dest.writeByte((byte) (enableDrag ? 1 : 0));
        dest.writeByte((byte) (showOriginalBtn ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; none of the private constructor's
     * defaults apply, and a null list written by writeStringList comes back as null.
     */
    protected PhotoViewParams(Parcel in) {
        this.index = in.readInt();
        this.paths = in.createStringArrayList();
        this.showSelectCount = in.readByte() != 0;
        this.enableEdit = in.readByte() != 0;
        this.enableClip = in.readByte() != 0;
        this.enableDrag = in.readByte() != 0;
        this.showOriginalBtn = in.readByte() != 0;
        this.title = in.readString();
        this.subtitle = in.readString();
    }
    public static final Creator<PhotoViewParams> CREATOR = new Creator<PhotoViewParams>() {
        @Override
        public PhotoViewParams createFromParcel(Parcel in) {
            return new PhotoViewParams(in);
        }

        @Override
        public PhotoViewParams[] newArray(int size) {
            return new PhotoViewParams[size];
        }
    };
}
