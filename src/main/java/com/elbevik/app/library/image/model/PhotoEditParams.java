/*
 * Parcelable bundle of settings for a photo edit screen: the source image, output directory, which
 * tools (doodle, text, mosaic, crop) are on, pen size, zoom bounds, a doodle mark flag and the
 * image's index. Callers get an instance from newInstance, set the public fields directly and pass
 * it in an Intent under the key constants below. writeToParcel and CREATOR must read and write the
 * fields in exactly the same order.
 */
package com.elbevik.app.library.image.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEditParams implements Parcelable {
    /**
     * Intent extra keys, used as these literal strings by whoever puts or reads the extras.
     */
    public static final String KEY_DOODLE_PARAMS = "extra.key_doodle_params";
    public static final String KEY_DOODLE_MARK_SWITCHER = "extra.key_doodle_mark_switcher";
    public static final String KEY_IMAGE_INDEX = "extra.key_image_index";
    public static final String KEY_IMAGE_PATH = "extra.key_image_path";

    // 要编辑的图片//
    public String imagePath;
    // 裁剪后存储的目录 //
    public String outputPath;
    // 涂鸦模式启用//
    public boolean doodleEnabled;
    // 文字模式启用//
    public boolean textEnabled = true;
    // 马赛克模式启用//
    public boolean mosaicEnabled = true;
    // 画笔尺寸//
    public float penSize = 4;
    // 最小放大尺寸 //
    public float minZoom = 0.25f;
    // 最大缩小尺寸 //
    public float maxZoom = 5;
    //裁剪是否可用 //
    public boolean cropEnabled = false;
    //编辑是否可用 //
    public boolean saveEnabled;
    //涂鸦标签标识，建议图片的路径//
    public String doodleMarkFlag;
    //图片的位置 //
    public int imageIndex;

    /**
     * Private, so instances come only from newInstance or CREATOR.
     */
    private PhotoEditParams() {

    }

    public static PhotoEditParams newInstance() {
        return new PhotoEditParams();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: imagePath, outputPath, doodle, text, crop, mosaic, penSize, minZoom,
        // maxZoom, saveEnabled, doodleMarkFlag, imageIndex; crop is written before mosaic although
        // declared after it, and createFromParcel follows this same order, so a new field must go
        // in the same position in both.
        dest.writeString(this.imagePath);
        dest.writeString(this.outputPath);
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(this.doodleEnabled ? 1 : 0);
        dest.writeInt(this.textEnabled ? 1 : 0);
        dest.writeInt(this.cropEnabled ? 1 : 0);
        dest.writeInt(this.mosaicEnabled ? 1 : 0);
        dest.writeFloat(this.penSize);
        dest.writeFloat(this.minZoom);
        dest.writeFloat(this.maxZoom);
        dest.writeInt(this.saveEnabled ? 1 : 0);
        dest.writeString(this.doodleMarkFlag);
        dest.writeInt(this.imageIndex);
    }

    public static final Creator<PhotoEditParams> CREATOR = new Creator<PhotoEditParams>() {
        @Override
        public PhotoEditParams createFromParcel(Parcel in) {
            // Starts from the field defaults, but every field is then overwritten from the parcel.
            PhotoEditParams params = new PhotoEditParams();
            params.imagePath = in.readString();
            params.outputPath = in.readString();
            // Only a value of exactly 1 reads back as true.
            params.doodleEnabled = in.readInt() == 1;
            params.textEnabled = in.readInt() == 1;
            params.cropEnabled = in.readInt() == 1;
            params.mosaicEnabled = in.readInt() == 1;
            params.penSize = in.readFloat();
            params.minZoom = in.readFloat();
            params.maxZoom = in.readFloat();
            params.saveEnabled = in.readInt() == 1;
            params.doodleMarkFlag = in.readString();
            params.imageIndex = in.readInt();
            return params;
        }

        @Override
        public PhotoEditParams[] newArray(int size) {
            return new PhotoEditParams[size];
        }
    };
}
