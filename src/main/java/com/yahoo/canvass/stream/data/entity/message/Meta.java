/*
 * Holds a message's metadata (author, timestamps, server type, visibility, scoring context and
 * mentions), filled by Gson and carried as a Parcelable. The string constants name message types.
 * Message's post constructor stores UNPOSTED as the type and TEXT, LINK or IMAGE as the original
 * type. equals and hashCode work from one shared field set. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

/**
 * Object mapping denoting the meta data related to the Message.
 */
public class Meta implements Parcelable {

    /**
     * Original message types.
     */
    public static final String TEXT = "TEXT";
    public static final String LINK = "LINK";
    public static final String IMAGE = "IMAGE";
    /**
     * Type used for a message that is not posted yet.
     */
    public static final String UNPOSTED = "UNPOSTED";

    public static final String MESSAGE_TYPE_ARTICLE = "MESSAGE_TYPE_ARTICLE";

    /**
     * Source-retention annotation with no members. It leaves nothing in the class file and
     * enforces no check by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @SerializedName("author")
    private Author author;

    /**
     * Epoch milliseconds when set by Message's post constructor, and 0 if neither JSON nor a
     * setter supplies it.
     */
    @SerializedName("createdAt")
    private long createdAt;

    @SerializedName("type")
    private String messageType;

    @SerializedName("updatedAt")
    private long updatedAt;

    @SerializedName("visibility")
    private String visibility;

    @SerializedName("scoreAlgo")
    private String scoreAlgo;

    @SerializedName("contextInfo")
    private ContextInfo contextInfo;

    @SerializedName("mentions")
    private List<Mention> mentions;

    private String originalMessageType;

    public Meta() {
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public ContextInfo getContextInfo() {
        return contextInfo;
    }

    public String getScoreAlgo() {
        return scoreAlgo;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public String getOriginalMessageType() {
        return originalMessageType;
    }

    public void setOriginalMessageType(String type) {
        this.originalMessageType = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Meta)) {
            return false;
        }

        Meta that = (Meta) obj;

        // The mentions list and scoreAlgo play no part in equality.
        return this.createdAt == that.createdAt
                && this.updatedAt == that.updatedAt
                && Objects.equals(this.messageType, that.messageType)
                && Objects.equals(this.author, that.author)
                && Objects.equals(this.visibility, that.visibility)
                && Objects.equals(this.contextInfo, that.contextInfo)
                && Objects.equals(this.originalMessageType, that.originalMessageType);
    }

    /**
     * Uses the same fields that equals compares, so equal objects share a hash. Each long is
     * folded into an int by xoring its high and low halves. For example, createdAt 4294967297
     * (2^32 + 1) contributes 0.
     */
    @Override
    public int hashCode() {
        int result = messageType != null ? messageType.hashCode() : 0;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (visibility != null ? visibility.hashCode() : 0);
        result = 31 * result + (contextInfo != null ? contextInfo.hashCode() : 0);
        result = 31 * result + (originalMessageType != null ? originalMessageType.hashCode() : 0);
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field order, with messageType first, and must match the
     * Parcel constructor exactly. A single mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(messageType);
        parcel.writeParcelable(author, flags);
        parcel.writeLong(createdAt);
        parcel.writeLong(updatedAt);
        parcel.writeString(visibility);
        parcel.writeString(scoreAlgo);
        parcel.writeParcelable(contextInfo, flags);
        // Written as a typed list and read back with Mention.CREATOR, so a null list comes back
        // null.
        parcel.writeTypedList(mentions);
        parcel.writeString(originalMessageType);
    }

    protected Meta(Parcel in) {
        this.messageType = in.readString();
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.visibility = in.readString();
        this.scoreAlgo = in.readString();
        this.contextInfo = in.readParcelable(ContextInfo.class.getClassLoader());
        this.mentions = in.createTypedArrayList(Mention.CREATOR);
        this.originalMessageType = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays of Meta from a parcel.
     */
    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
