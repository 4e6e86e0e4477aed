/*
 * Describes one link attached to a message: url, title, description and cover images. Gson reads
 * entries from the linkMessageDetails list of Details, and parcels carry them with it.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkMessageDetail implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("coverImages")
    private List<CoverImage> coverImages;

    /**
     * Gson builds instances through this constructor; coverImages stays null until the JSON or a
     * setter fills it.
     */
    public LinkMessageDetail() {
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

    public List<CoverImage> getCoverImages() {
        return coverImages;
    }

    public void setCoverImages(List<CoverImage> coverImages) {
        this.coverImages = coverImages;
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
        // The cover list goes last as a typed list: a count and then each CoverImage's fields, or
        // -1 for null.
        parcel.writeTypedList(coverImages);
    }

    /**
     * Reads the three strings and then the cover list in write order. createTypedArrayList turns a
     * -1 count back into null and rebuilds the other entries with CoverImage.CREATOR.
     */
    protected LinkMessageDetail(Parcel parcel) {
        url = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        coverImages = parcel.createTypedArrayList(CoverImage.CREATOR);
    }

    public static final Parcelable.Creator<LinkMessageDetail> CREATOR = new Parcelable.Creator<LinkMessageDetail>() {
        @Override
        public LinkMessageDetail createFromParcel(Parcel parcel) {
            return new LinkMessageDetail(parcel);
        }

        @Override
        public LinkMessageDetail[] newArray(int size) {
            return new LinkMessageDetail[size];
        }
    };
}
