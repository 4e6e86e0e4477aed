/*
 * Holds a message's text with its link and image attachments, as Gson reads them and as parcels
 * carry them. The nested entries are parceled through their own writeToParcel and rebuilt through
 * their CREATORs.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Details implements Parcelable {

    @SerializedName("content")
    private String content;

    @SerializedName("linkMessageDetails")
    private List<LinkMessageDetail> linkMessageDetails = new ArrayList<>();

    @SerializedName("imageMessageDetails")
    private List<ImageMessageDetail> imageMessageDetails = new ArrayList<>();

    public Details() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<LinkMessageDetail> getLinkMessageDetails() {
        return linkMessageDetails;
    }

    public void setLinkMessageDetails(List<LinkMessageDetail> linkMessageDetails) {
        this.linkMessageDetails = linkMessageDetails;
    }

    public List<ImageMessageDetail> getImageMessageDetails() {
        return imageMessageDetails;
    }

    public void setImageMessageDetails(List<ImageMessageDetail> imageMessageDetails) {
        this.imageMessageDetails = imageMessageDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(content);
        // writeTypedList writes a count and then each element's own fields, or -1 for a null list.
        // createTypedArrayList in the constructor below turns -1 back into null.
        parcel.writeTypedList(linkMessageDetails);
        parcel.writeTypedList(imageMessageDetails);
    }

    protected Details(Parcel parcel) {
        // Reads content, the links and then the images, exactly as writeToParcel wrote them. Each
        // list uses its element type's CREATOR; swapping the two would rebuild the data as the
        // wrong type.
        content = parcel.readString();
        linkMessageDetails = parcel.createTypedArrayList(LinkMessageDetail.CREATOR);
        imageMessageDetails = parcel.createTypedArrayList(ImageMessageDetail.CREATOR);
    }

    public static final Parcelable.Creator<Details> CREATOR = new Parcelable.Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel parcel) {
            return new Details(parcel);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };
}
