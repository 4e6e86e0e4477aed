/*
 * Describes one image as the server sends it: url, pixel width and height, mime type, an animated
 * flag, and two lists of renditions, one for stills and one for video. Gson maps the fields, and
 * the parcel form lets the image travel inside ImageMessageDetail. Both lists hold
 * ImageMessageResolution entries and are rebuilt with its CREATOR.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageMessageDetailsImage implements Parcelable {

    @SerializedName("url")
    private String url;

    /**
     * An int field, so width and height are 0 when the JSON lacks them.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("mimeType")
    private String mimeType;

    /**
     * The JSON key is isAnimated, while the field and getter drop the prefix; Gson links them only
     * through this annotation.
     */
    @SerializedName("isAnimated")
    private boolean animated;

    @SerializedName("resolutions")
    private List<ImageMessageResolution> imageMessageResolutions;

    @SerializedName("videoResolutions")
    private List<ImageMessageResolution> videoResolutions;

    public ImageMessageDetailsImage() {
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

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public List<ImageMessageResolution> getImageMessageResolutions() {
        return imageMessageResolutions;
    }

    public void setImageMessageResolutions(List<ImageMessageResolution> imageMessageResolutions) {
        this.imageMessageResolutions = imageMessageResolutions;
    }

    public List<ImageMessageResolution> getVideoResolutions() {
        return videoResolutions;
    }

    public void setVideoResolutions(List<ImageMessageResolution> videoResolutions) {
        this.videoResolutions = videoResolutions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(mimeType);
        // The flag is written as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (animated ? 1 : 0));
        parcel.writeTypedList(imageMessageResolutions);
        parcel.writeTypedList(videoResolutions);
    }

    /**
     * Mirrors writeToParcel field by field: url, width, height, mimeType, the flag, then still
     * renditions before video renditions.
     */
    protected ImageMessageDetailsImage(Parcel parcel) {
        url = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        mimeType = parcel.readString();
        animated = parcel.readByte() != 0;
        imageMessageResolutions = parcel.createTypedArrayList(ImageMessageResolution.CREATOR);
        videoResolutions = parcel.createTypedArrayList(ImageMessageResolution.CREATOR);
    }

    public static final Parcelable.Creator<ImageMessageDetailsImage> CREATOR = new Parcelable.Creator<ImageMessageDetailsImage>() {
        @Override
        public ImageMessageDetailsImage createFromParcel(Parcel parcel) {
            return new ImageMessageDetailsImage(parcel);
        }

        @Override
        public ImageMessageDetailsImage[] newArray(int size) {
            return new ImageMessageDetailsImage[size];
        }
    };
}
