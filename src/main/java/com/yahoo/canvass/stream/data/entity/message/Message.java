/*
 * Models one comment or reply as Gson parses it, plus state the app sets locally, and moves it
 * between components as a Parcelable. The replyTo field decides how the two id fields are read:
 * getMessageId, getReplyId and isReply all branch on it. equals and hashCode, by contrast, use the
 * stored messageId and replyId directly. A second constructor builds a not-yet-posted message from
 * the user's text, filling Details and Meta. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.post.PostDetails;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;

import java.util.List;
import java.util.Objects;

/**
 * Object mapping of a message.
 */
public class Message implements Parcelable {

    @SerializedName("contextId")
    private String contextId;

    @SerializedName("namespace")
    private String namespace;

    @SerializedName("meta")
    private Meta meta;

    @SerializedName("details")
    private Details details;

    @SerializedName("reactionStats")
    private ReactionStats reactionStats;

    /**
     * Nested reply messages from the JSON. They are not written to the parcel, so a copy rebuilt
     * from one has null here.
     */
    @SerializedName("replies")
    private List<Message> replies;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("userLabels")
    private List<String> userLabels;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("replyId")
    private String replyId;

    @SerializedName("vote")
    private String vote;

    @SerializedName("isAbuse")
    private boolean isAbuse;

    @SerializedName("abuseReason")
    private String abuseReason;

    @SerializedName("index")
    private String index;

    @SerializedName("replyTo")
    private String replyTo;

    /**
     * Below are not deserialized, but set locally.
     **/
    private PostDetails postDetails;

    private boolean isDeleting;

    private boolean isInErrorState;

    /**
     * The root message that this is replying to.
     */
    private Message rootMessage;

    /**
     * No-arg constructor that Gson can use before it fills fields from JSON.
     */
    public Message() {
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public PostDetails getPostDetails() {
        return postDetails;
    }

    /**
     * Private, so post details are set only by the Post constructor or restored from a parcel.
     */
    private void setPostDetails(PostDetails postDetails) {
        this.postDetails = postDetails;
    }

    public ReactionStats getReactionStats() {
        return reactionStats;
    }

    public void setReactionStats(ReactionStats reactionStats) {
        this.reactionStats = reactionStats;
    }

    public List<Message> getReplies() {
        return replies;
    }

    public void setReplies(List<Message> replies) {
        this.replies = replies;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<String> userLabels) {
        this.userLabels = userLabels;
    }

    /**
     * With replyTo set, that value is returned as the message id. Example: replyTo "m1" and
     * messageId "r7" return "m1". With replyTo null or empty, the stored messageId is returned
     * unchanged.
     */
    public String getMessageId() {
        /**
         * When "replyTo" is set, it holds the message id, and messageId is read as the reply id.
         */
        if (!TextUtils.isEmpty(replyTo)) {
            return replyTo;
        }
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    /**
     * Mirrors getMessageId. With replyTo "m1" and messageId "r7" this returns "r7". Without
     * replyTo it returns the replyId field, which may be null.
     */
    public String getReplyId() {
        /**
         * When "replyTo" is set, the reply id is the messageId.
         */
        if (!TextUtils.isEmpty(replyTo)) {
            return messageId;
        }
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public boolean isAbuse() {
        return isAbuse;
    }

    public String getAbuseReason() {
        return abuseReason;
    }

    public void setAbuseReason(String abuseReason) {
        this.abuseReason = abuseReason;
    }

    public boolean isInErrorState() {
        return isInErrorState;
    }

    public void setInErrorState(boolean inErrorState) {
        isInErrorState = inErrorState;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setIsDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    /**
     * True when whichever field acts as the reply id is non-empty. Example: replyTo "m1" with
     * messageId "r7" gives true, and an empty replyTo with a null replyId gives false.
     * TextUtils.isEmpty treats null and "" alike.
     */
    public boolean isReply() {
        /**
         * When "replyTo" is set, messageId is to be interpreted as the replyId.
         */
        if(!TextUtils.isEmpty(replyTo)) {
            return !TextUtils.isEmpty(messageId);
        }
        return !TextUtils.isEmpty(replyId);
    }

    public Message getRootMessage() {
        return rootMessage;
    }

    public void setRootMessage(Message rootMessage) {
        this.rootMessage = rootMessage;
    }

    /**
     * Identity is meta plus the raw messageId and replyId fields, compared as stored rather than
     * through the getters. replyTo, details, replies and the local flags play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Message)) {
            return false;
        }

        Message that = (Message)obj;

        return Objects.equals(this.meta, that.meta)
                && Objects.equals(this.messageId, that.messageId)
                && Objects.equals(this.replyId, that.replyId);
    }

    /**
     * Combines the same three fields as equals, with multiplier 31 and null counted as 0, so equal
     * messages hash alike. Example: meta null, messageId "a" and replyId null give 31 * 97 = 3007.
     */
    @Override
    public int hashCode() {
        int result = meta != null ? meta.hashCode() : 0;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (replyId != null ? replyId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one, so adding
     * or moving a field means changing both. replies, userLabels and rootMessage are not written
     * and come back null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(contextId);
        parcel.writeString(namespace);
        parcel.writeParcelable(meta, flags);
        parcel.writeParcelable(details, flags);
        parcel.writeParcelable(reactionStats, flags);
        parcel.writeParcelable(postDetails, flags);
        parcel.writeStringList(tags);
        parcel.writeString(messageId);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte(isAbuse ? (byte) 1 : (byte) 0);
        parcel.writeString(replyId);
        parcel.writeString(vote);
        parcel.writeString(abuseReason);
        parcel.writeByte(isDeleting ? (byte) 1 : (byte) 0);
        parcel.writeByte(isInErrorState ? (byte) 1 : (byte) 0);
        parcel.writeString(index);
        parcel.writeString(replyTo);
    }

    protected Message(Parcel parcel) {
        contextId = parcel.readString();
        namespace = parcel.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        meta = parcel.readParcelable(Meta.class.getClassLoader());
        details = parcel.readParcelable(Details.class.getClassLoader());
        reactionStats = parcel.readParcelable(ReactionStats.class.getClassLoader());
        postDetails = parcel.readParcelable(PostDetails.class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given null, so null tags
        // round-trip.
        tags = parcel.createStringArrayList();
        messageId = parcel.readString();
        isAbuse = parcel.readByte() != 0;
        replyId = parcel.readString();
        vote = parcel.readString();
        abuseReason = parcel.readString();
        isDeleting = parcel.readByte() != 0;
        isInErrorState = parcel.readByte() != 0;
        index = parcel.readString();
        replyTo = parcel.readString();
    }

    /**
     * Android uses this to rebuild messages and message arrays from a parcel.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel parcel) {
            return new Message(parcel);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Construct from the post that the user enters in the input box.
     */
    public Message(Post post, CanvassUser authorId) {
        // post, authorId and the post's details list must all be non-null, since methods are
        // called on each. The local details and meta shadow the fields until the setters at the
        // end store them.
        Details details = new Details();
        details.setContent(post.getUserText());

        Author author = new Author();
        author.setId(authorId.getAuthorId());
        author.setNickname(authorId.getAuthorName());
        author.setProfileImage(authorId.getAuthorImage());

        // The message is stamped with the current time in epoch milliseconds and typed UNPOSTED.
        // The original type separately records the kind of post it started as.
        Meta meta = new Meta();
        meta.setCreatedAt(System.currentTimeMillis());
        meta.setAuthor(author);
        meta.setMessageType(Meta.UNPOSTED);

        // Only the first entry of the details list is used. Example: a first item of type LINK
        // sets originalMessageType to LINK and keeps that item as postDetails. A first item with
        // another type, or none, leaves both unset.
        if (!post.getPostDetailsList().isEmpty()) {
            PostDetails postDetails = post.getPostDetailsList().get(0);
            // This check also guards the switch, which would throw on a null string.
            if (!TextUtils.isEmpty(postDetails.getType())) {
                switch (postDetails.getType()) {
                    case Meta.LINK:
                        meta.setOriginalMessageType(Meta.LINK);
                        setPostDetails(postDetails);
                        break;
                    case Meta.IMAGE:
                        meta.setOriginalMessageType(Meta.IMAGE);
                        setPostDetails(postDetails);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // no post Detail so treat as normal message
            meta.setOriginalMessageType(Meta.TEXT);
        }

        setDetails(details);
        setMeta(meta);
    }
}
