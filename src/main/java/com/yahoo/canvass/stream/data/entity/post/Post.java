/*
 * Collects what a user submits as a new message or reply: the text, tags, mentions, attachment
 * details, user labels and an optional context link. Gson writes it under the SerializedName keys,
 * and StreamInteractor's postMessage and postReply take an instance of it.
 */
package com.yahoo.canvass.stream.data.entity.post;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a new message or reply, as the user entered it.
 */
public class Post {

    @SerializedName("userText")
    private String userText;

    /**
     * An array rather than a list, which Gson writes as a JSON array of strings; it stays null
     * until set.
     */
    @SerializedName("tags")
    private String[] tags;

    @SerializedName("mentions")
    private List<Mention> mentions;

    /**
     * Starts empty so details can be added without a null check. The mentions and userLabels lists
     * stay null until set.
     */
    @SerializedName("details")
    private List<PostDetails> postDetailsList = new ArrayList<>();

    @SerializedName("userLabels")
    private List<String> userLabels;

    /**
     * The context text and url go out as two flat keys, not as a nested ContextInfo object.
     */
    @SerializedName("contextDisplayText")
    private String contextDisplayText;

    @SerializedName("contextUrl")
    private String contextUrl;

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(List<Mention> mentions) {
        this.mentions = mentions;
    }

    public List<PostDetails> getPostDetailsList() {
        return postDetailsList;
    }

    public void setPostDetailsList(List<PostDetails> postDetailsList) {
        this.postDetailsList = postDetailsList;
    }

    public List<String> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<String> userLabels) {
        this.userLabels = userLabels;
    }

    public String getContextDisplayText() {
        return contextDisplayText;
    }

    public void setContextDisplayText(String contextDisplayText) {
        this.contextDisplayText = contextDisplayText;
    }

    public String getContextUrl() {
        return contextUrl;
    }

    public void setContextUrl(String contextUrl) {
        this.contextUrl = contextUrl;
    }
}
