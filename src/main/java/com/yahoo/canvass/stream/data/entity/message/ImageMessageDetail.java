/*
 * Describes an image attachment: its url, title and description, the image with its renditions,
 * cover images and an Attribution. Gson maps them from the JSON keys, and parcels carry them
 * inside Details. The image and the attribution travel as single parcelables, and the cover images
 * travel as a typed list.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.canvass.stream.data.entity.post.Attribution;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageMessageDetail implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private ImageMessageDetailsImage imageMessageDetailsImage;

    @SerializedName("coverImages")
    private List<CoverImage> coverImages;

    @SerializedName("attribution")
    private Attribution attribution;

    /**
     * Gson creates instances through this constructor; coverImages has no initializer, so it stays
     * null unless the JSON or a setter fills it.
     */
    public ImageMessageDetail() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageMessageDetailsImage getImageMessageDetailsImage() {
        return imageMessageDetailsImage;
    }

    public void setImageMessageDetailsImage(ImageMessageDetailsImage imageMessageDetailsImage) {
        this.imageMessageDetailsImage = imageMessageDetailsImage;
    }

    public List<CoverImage> getCoverImages() {
        return coverImages;
    }

    public void setCoverImages(List<CoverImage> coverImages) {
        this.coverImages = coverImages;
    }

    public Attribution getAttribution() {
        return attribution;
    }

    public void setAttribution(Attribution attribution) {
        this.attribution = attribution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(description);
        // writeParcelable stores the value's class name before its fields, or a null marker.
        // readParcelable in the constructor uses the given class loader to find that class's
        // creator, or returns null.
        parcel.writeParcelable(imageMessageDetailsImage, flags);
        parcel.writeTypedList(coverImages);
        parcel.writeParcelable(attribution, flags);
    }

    /**
     * Reads in strict write order: three strings, the image, the cover list, then the attribution.
     * A mismatch would shift every later read and rebuild garbage or fail.
     */
    protected ImageMessageDetail(Parcel parcel) {
        url = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        imageMessageDetailsImage = parcel.readParcelable(ImageMessageDetailsImage.class.getClassLoader());
        coverImages = parcel.createTypedArrayList(CoverImage.CREATOR);
        attribution = parcel.readParcelable(Attribution.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageMessageDetail> CREATOR = new Parcelable.Creator<ImageMessageDetail>() {
        @Override
        public ImageMessageDetail createFromParcel(Parcel parcel) {
            return new ImageMessageDetail(parcel);
        }

        @Override
        public ImageMessageDetail[] newArray(int size) {
            return new ImageMessageDetail[size];
        }
    };
}
