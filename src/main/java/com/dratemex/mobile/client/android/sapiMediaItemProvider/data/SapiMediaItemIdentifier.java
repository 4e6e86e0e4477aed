/*
 * Holds what one video API request asks for and carries it between app components through a
 * Parcel. Instances come only from Builder, either fresh from builder() or from an existing one
 * through toBuilder(), and every field is final once built. equals and hashCode compare all nine
 * fields. getBreadcrumb names the first reference that is set. writeToParcel and CREATOR must keep
 * the same field order for an instance to come back equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * What a video API request asks for: one video id, a list of uuids, or a channel (by id or name),
 * with the endpoint it goes to and optional extra query parts.
 */
public final class SapiMediaItemIdentifier implements MediaItemIdentifier, Parcelable {

    /**
     * getBreadcrumb uses the first of id, uuidList and the channel pair that is set; the builder
     * does not stop several being set together.
     */
    @Nullable private final String id;
    @Nullable private final List<String> uuidList;
    @Nullable private final String channelId;
    @Nullable private final String channelName;
    @Nullable private final String adDebug;
    /**
     * Starts as the feature default in the Builder, so it is null only when null is set explicitly
     * or read back from a Parcel.
     */
    @Nullable private final String baseUrl;
    @Nullable private final String queryString;
    @Nullable private final String recommendedMediaItemsBaseUrl;
    @Nullable private final String ncpBucketId;

    /**
     * Takes the builder's list reference as is. The uuidList setter stores a fresh copy on each
     * call and never changes a list in place, so later builder calls do not reach this instance.
     */
    private SapiMediaItemIdentifier(Builder builder) {
        id = builder.id;
        uuidList = builder.uuidList;
        channelId = builder.channelId;
        channelName = builder.channelName;
        adDebug = builder.adDebug;
        baseUrl = builder.baseUrl;
        queryString = builder.queryString;
        recommendedMediaItemsBaseUrl = builder.recommendedMediaItemsBaseUrl;
        ncpBucketId = builder.ncpBucketId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies every field, a null baseUrl included, so the new Builder's default is overwritten.
     * uuidList copies the list again, so edits made through the builder leave this instance as it
     * is.
     */
    public Builder toBuilder() {
        return new Builder()
                .id(id)
                .uuidList(uuidList)
                .channelId(channelId)
                .channelName(channelName)
                .adDebug(adDebug)
                .baseUrl(baseUrl)
                .queryString(queryString)
                .recommendedMediaItemsBaseUrl(recommendedMediaItemsBaseUrl)
                .ncpBucketId(ncpBucketId);
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public List<String> getUuidList() {
        return uuidList;
    }

    @Nullable
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    public String getChannelName() {
        return channelName;
    }

    @Nullable
    public String getAdDebug() {
        return adDebug;
    }

    @Nullable
    public String getBaseUrl() {
        return baseUrl;
    }

    @Nullable
    public String getQueryString() {
        return queryString;
    }

    @Nullable
    public String getRecommendedMediaItemsBaseUrl() {
        return recommendedMediaItemsBaseUrl;
    }

    @Nullable
    public String getNcpBucketId() {
        return ncpBucketId;
    }

    /**
     * Checks id, then uuidList, then channelId before channelName. With id null and uuidList [a,
     * b] it returns "uuids=[a, b]". With all four null it returns "channel=null", because string
     * concatenation prints null.
     */
    @Override
    public String getBreadcrumb() {
        if (id != null) {
            return "id=" + id;
        }
        if (uuidList != null) {
            return "uuids=" + uuidList;
        }
        return "channel=" + (channelId != null ? channelId : channelName);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SapiMediaItemIdentifier)) {
            return false;
        }
        SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) other;
        // Compares all nine fields, so two requests for the same video with different base URLs or
        // query strings are not equal; hashCode must keep using the same set.
        return Objects.equals(id, that.id)
                && Objects.equals(uuidList, that.uuidList)
                && Objects.equals(channelId, that.channelId)
                && Objects.equals(channelName, that.channelName)
                && Objects.equals(adDebug, that.adDebug)
                && Objects.equals(baseUrl, that.baseUrl)
                && Objects.equals(queryString, that.queryString)
                && Objects.equals(recommendedMediaItemsBaseUrl, that.recommendedMediaItemsBaseUrl)
                && Objects.equals(ncpBucketId, that.ncpBucketId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuidList, channelId, channelName, adDebug, baseUrl, queryString,
                recommendedMediaItemsBaseUrl, ncpBucketId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the read order in CREATOR; adding, removing or reordering a field in one
     * place without the other shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null list is written so that createStringArrayList reads it back as null, which keeps
        // the kind of reference the same.
        dest.writeStringList(uuidList);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(adDebug);
        dest.writeString(baseUrl);
        dest.writeString(queryString);
        dest.writeString(recommendedMediaItemsBaseUrl);
        dest.writeString(ncpBucketId);
    }

    public static final Creator<SapiMediaItemIdentifier> CREATOR = new Creator<SapiMediaItemIdentifier>() {
        @Override
        public SapiMediaItemIdentifier createFromParcel(Parcel source) {
            // Goes through the Builder, so the uuid list is copied once more and the default base
            // URL is replaced by whatever was written, null included.
            return new Builder()
                    .id(source.readString())
                    .uuidList(source.createStringArrayList())
                    .channelId(source.readString())
                    .channelName(source.readString())
                    .adDebug(source.readString())
                    .baseUrl(source.readString())
                    .queryString(source.readString())
                    .recommendedMediaItemsBaseUrl(source.readString())
                    .ncpBucketId(source.readString())
                    .build();
        }

        @Override
        public SapiMediaItemIdentifier[] newArray(int size) {
            return new SapiMediaItemIdentifier[size];
        }
    };

    public static final class Builder {
        @Nullable private String id;
        @Nullable private List<String> uuidList;
        @Nullable private String channelId;
        @Nullable private String channelName;
        @Nullable private String adDebug;
        /**
         * Read for each new Builder, including those made by toBuilder and CREATOR, where a later
         * baseUrl call replaces it.
         */
        @Nullable private String baseUrl = FeatureProvider.getDEFAULT_SAPI_BASE_URL();
        @Nullable private String queryString;
        @Nullable private String recommendedMediaItemsBaseUrl;
        @Nullable private String ncpBucketId;

        private Builder() {
        }

        public Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        public Builder uuidList(@Nullable List<String> uuidList) {
            // Copies the list so that later changes the caller makes to its own list do not reach
            // the built identifier.
            this.uuidList = uuidList == null ? null : new ArrayList<>(uuidList);
            return this;
        }

        public Builder channelId(@Nullable String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelName(@Nullable String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder adDebug(@Nullable String adDebug) {
            this.adDebug = adDebug;
            return this;
        }

        public Builder baseUrl(@Nullable String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder queryString(@Nullable String queryString) {
            this.queryString = queryString;
            return this;
        }

        public Builder recommendedMediaItemsBaseUrl(@Nullable String recommendedMediaItemsBaseUrl) {
            this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
            return this;
        }

        public Builder ncpBucketId(@Nullable String ncpBucketId) {
            this.ncpBucketId = ncpBucketId;
            return this;
        }

        public SapiMediaItemIdentifier build() {
            return new SapiMediaItemIdentifier(this);
        }
    }
}
