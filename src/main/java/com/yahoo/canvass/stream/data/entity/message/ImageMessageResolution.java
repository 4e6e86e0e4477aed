/*
 * One rendition of an image or video: its url, pixel size, mime type and a preview url. Gson reads
 * it, and it is parceled inside the lists of ImageMessageDetailsImage.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class ImageMessageResolution implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("mimeType")
    private String mimeType;

    @SerializedName("previewUrl")
    private String previewUrl;

    public ImageMessageResolution() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The pixel area, by which the best fitting resolution is picked.
     */
    public int getSize() {
        // Computed in int: 1920 x 1080 gives 2,073,600, and unset sizes give 0. A product above
        // Integer.MAX_VALUE wraps around, so 50,000 x 50,000 yields -1,794,967,296.
        return width * height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here (url, width, height, mimeType, previewUrl) must match the Parcel
        // constructor's reads one for one.
        parcel.writeString(url);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(mimeType);
        parcel.writeString(previewUrl);
    }

    protected ImageMessageResolution(Parcel parcel) {
        url = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        mimeType = parcel.readString();
        previewUrl = parcel.readString();
    }

    public static final Parcelable.Creator<ImageMessageResolution> CREATOR = new Parcelable.Creator<ImageMessageResolution>() {
        @Override
        public ImageMessageResolution createFromParcel(Parcel parcel) {
            return new ImageMessageResolution(parcel);
        }

        @Override
        public ImageMessageResolution[] newArray(int size) {
            return new ImageMessageResolution[size];
        }
    };
}
