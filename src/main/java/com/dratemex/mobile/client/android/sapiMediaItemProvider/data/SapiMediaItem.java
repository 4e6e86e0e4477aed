/*
 * Holds one video's request inputs together with what the fetch fills in. The app sets the
 * identifier and request options such as location, mime type, custom options and instrumentation.
 * Later, setters store the id, metadata, source, expiry, status and annotation, and the break
 * methods edit one list in place. Several getters read fields that no method here assigns, so they
 * return null, false or 0. A copy made by getCopyWithIdentifierOnly or by a parcel keeps only the
 * id and identifier (the parcel also keeps the custom info), so it has no source or metadata until
 * they are set again.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video of the video API, asked for by its identifier (one id or a list of uuids); its delegate
 * fetches the stream and the metadata.
 */
@SuppressWarnings("rawtypes")
public class SapiMediaItem implements MediaItem<Break, Source, SapiMediaItemIdentifier, SapiMediaItemDelegate, SapiMetaData, AdsDelegate> {

    /**
     * Null until setId or a parcel sets it; getExoMediaId then falls back to the identifier's id.
     */
    private String id;
    private String type;
    private SapiMetaData metaData;
    private Source source;
    /**
     * Stays 0 until setSourceExpirationTime is called.
     */
    private long sourceExpirationTime;
    private SapiMediaItemIdentifier mediaItemIdentifier;
    /**
     * Not final, because setCustomInfo replaces it. It must stay non-null, since writeToParcel
     * reads its size.
     */
    private Map<String, String> customInfo = new HashMap<>();
    /**
     * Final with no setter: callers add entries to the map that getDebugInfo returns.
     */
    private final Map<String, Object> debugInfo = new HashMap<>();
    /**
     * Order matters, because addBreak inserts at an index.
     */
    private final List<Break> breaks = new ArrayList<>();
    @Nullable private Location location;
    @Nullable private String experienceName;
    @Nullable private String experienceType;
    @Nullable private String experienceBucket;
    private boolean vertical;
    @Nullable private String mimeType;
    private float aspectRatio;
    /**
     * Nothing in this class sets it, so isAudioOnly reads false.
     */
    private boolean audioOnly;
    @Nullable private Map<String, String> customOptionsMap;
    /**
     * No setter: callers put headers into the map that getNetworkHeaders returns.
     */
    private Map<String, String> networkHeaders = new HashMap<>();
    @Nullable private String statusCode;
    @Nullable private VideoAnnotationDetails videoAnnotationDetails;
    @Nullable private SapiMediaItemInstrumentation mediaItemInstrumentation;
    @Nullable private String adTagUri;
    @Nullable private String drmType;
    @Nullable private String mmActivityId;
    @Nullable private String lmsId;
    @Nullable private String playlistInstrumentation;
    @Nullable private String playListAlgo;
    @Nullable private String playListBucket;
    @Nullable private String playListPosition;
    @Nullable private String playListSeed;
    @Nullable private String playListContext;
    @Nullable private String playlistId;
    @Nullable private String cdn;
    @Nullable private String rcMode;
    @Nullable private String labelList;
    @Nullable private BCData bcData;
    /**
     * Both sizes stay 0 until their setters run.
     */
    private int containerHeight;
    private int containerWidth;

    public SapiMediaItem() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public MediaItem getCopyWithIdentifierOnly() {
        // Only the id and identifier carry over; metadata, source, breaks and custom info start
        // empty. The identifier object itself is shared with the original, not duplicated.
        SapiMediaItem copy = new SapiMediaItem();
        copy.id = id;
        copy.mediaItemIdentifier = mediaItemIdentifier;
        return copy;
    }

    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    @Nullable
    @Override
    public String getExoMediaId() {
        // The video's id, the same on the item asked for and on the item the video API returns
        if (id != null) {
            // For example, with id "v1" the result is "v1". With id null and an identifier whose
            // id is "v2", it is "v2". With both missing, it is null.
            return id;
        }
        return mediaItemIdentifier != null ? mediaItemIdentifier.getId() : null;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public long getSourceExpirationTime() {
        return sourceExpirationTime;
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public SapiMediaItemDelegate getMediaItemDelegate() {
        // Each call makes a new delegate, so a caller that needs one delegate across steps must
        // keep the instance itself.
        return new SapiMediaItemDelegate();
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        // Always null, so this item gives the player no ads delegate.
        return null;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        return debugInfo;
    }

    @Override
    public List<Break> getBreaks() {
        return breaks;
    }

    @Override
    public void addBreak(int adBreakIndex, Break adBreak) {
        // ArrayList.add shifts later breaks right: with [A, B], addBreak(1, C) gives [A, C, B]. An
        // index below 0 or above the size throws IndexOutOfBoundsException.
        breaks.add(adBreakIndex, adBreak);
    }

    @Override
    public void removeBreaks(List<Break> adBreaks) {
        // removeAll drops every element equal to any break in the argument, so duplicates all go.
        breaks.removeAll(adBreaks);
    }

    @Override
    public void addBreaks(List<Break> adBreaks) {
        // Appends at the end and keeps duplicates.
        breaks.addAll(adBreaks);
    }

    @Override
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setSource(Source source) {
        this.source = source;
    }

    @Override
    public void setSourceExpirationTime(long sourceExpirationTime) {
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public void setMediaItemIdentifier(SapiMediaItemIdentifier mediaItemIdentifier) {
        this.mediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public void setCustomInfo(Map<String, String> customInfo) {
        // Stores the caller's map itself, so later changes to that map show here. Null would make
        // writeToParcel throw.
        this.customInfo = customInfo;
    }

    /**
     * The device location sent with the request, if the app gave one.
     */
    @Nullable
    public Location getLocation() {
        return location;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(@Nullable String experienceName) {
        this.experienceName = experienceName;
    }

    @Nullable
    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(@Nullable String experienceType) {
        this.experienceType = experienceType;
    }

    @Nullable
    public String getExperienceBucket() {
        return experienceBucket;
    }

    public void setExperienceBucket(@Nullable String experienceBucket) {
        this.experienceBucket = experienceBucket;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * The stream format asked for; null leaves the choice to the request.
     */
    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Width over height of the video, 0 when unknown.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    /**
     * Extra query parameters the app adds to the request.
     */
    @Nullable
    public Map<String, String> getCustomOptionsMap() {
        return customOptionsMap;
    }

    public void setCustomOptionsMap(@Nullable Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap;
    }

    /**
     * What the app tells the analytics about where this item plays.
     */
    @Nullable
    public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
        return mediaItemInstrumentation;
    }

    public void setMediaItemInstrumentation(@Nullable SapiMediaItemInstrumentation mediaItemInstrumentation) {
        this.mediaItemInstrumentation = mediaItemInstrumentation;
    }

    /**
     * Extra headers of the request.
     */
    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    /**
     * The video API's status for this video: "100" when it can be played, null before an answer.
     */
    @Nullable
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(@Nullable String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The annotation the video API gave for this video, null when it has none.
     */
    @Nullable
    public VideoAnnotationDetails getVideoAnnotationDetails() {
        return videoAnnotationDetails;
    }

    public void setVideoAnnotationDetails(@Nullable VideoAnnotationDetails videoAnnotationDetails) {
        this.videoAnnotationDetails = videoAnnotationDetails;
    }

    /**
     * The extra parameters the app asked to send with this item's analytics, empty when none.
     */
    public Map<String, String> getCustomAnalytics() {
        Map<String, String> additionalParams =
                mediaItemInstrumentation != null ? mediaItemInstrumentation.getAdditionalParams() : null;
        // With no instrumentation or no params, a new empty map comes back on each call, so
        // entries put into it are lost.
        return additionalParams != null ? additionalParams : new HashMap<>();
    }

    /**
     * True when the item was asked for by its id, false when it plays a raw URL.
     */
    public boolean isFromUuid() {
        // An identifier whose id is null also gives false.
        return mediaItemIdentifier != null && mediaItemIdentifier.getId() != null;
    }

    /**
     * Returns the same field as getId.
     */
    public String getVideoId() {
        return id;
    }

    @Nullable
    public String getVideoTitle() {
        // Null until setMetaData has run.
        return metaData != null ? metaData.getTitle() : null;
    }

    @Nullable
    public String getProviderId() {
        return metaData != null ? metaData.getProviderName() : null;
    }

    @Nullable
    public String getStreamingUrl() {
        return source != null ? source.getStreamingUrl() : null;
    }

    // Analytics values of the full video API that the video API here does not send: they stay
    // unset, and the analytics send them empty.
    @Nullable
    public String getAdTagUri() {
        return adTagUri;
    }

    /**
     * True exactly when drmType is non-null.
     */
    public boolean isDrmProtected() {
        return drmType != null;
    }

    @Nullable
    public String getDrmType() {
        return drmType;
    }

    @Nullable
    public String getMmActivityId() {
        return mmActivityId;
    }

    @Nullable
    public String getLmsId() {
        return lmsId;
    }

    @Nullable
    public String getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    @Nullable
    public String getPlayListAlgo() {
        return playListAlgo;
    }

    @Nullable
    public String getPlayListBucket() {
        return playListBucket;
    }

    @Nullable
    public String getPlayListPosition() {
        return playListPosition;
    }

    @Nullable
    public String getPlayListSeed() {
        return playListSeed;
    }

    @Nullable
    public String getPlayListContext() {
        return playListContext;
    }

    @Nullable
    public String getPlaylistId() {
        return playlistId;
    }

    @Nullable
    public String getCdn() {
        return cdn;
    }

    @Nullable
    public String getRcMode() {
        return rcMode;
    }

    @Nullable
    public String getLabelList() {
        return labelList;
    }

    /**
     * The Brightcove account, video and token of a Brightcove stream, null for other streams.
     */
    public BCData getBcData() {
        return bcData;
    }

    /**
     * Tied to getBcData: true exactly when that returns non-null.
     */
    public boolean isBrightCoveStream() {
        return bcData != null;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either type value gives false.
     */
    public boolean checkVideoAnnotationNotNullAndHasAnnotationType() {
        return videoAnnotationDetails != null
                && !TextUtils.isEmpty(videoAnnotationDetails.getVideoAnnotationType());
    }

    /**
     * Only the identifier and the custom info travel in a parcel; the rest is fetched again.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // createFromParcel reads in this same order: id, identifier, count, then key and value
        // pairs. For example, {a=1, b=2} is written as 2, "a", "1", "b", "2".
        dest.writeString(id);
        dest.writeParcelable(mediaItemIdentifier, flags);
        dest.writeInt(customInfo.size());
        for (Map.Entry<String, String> entry : customInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<SapiMediaItem> CREATOR = new Parcelable.Creator<SapiMediaItem>() {
        @Override
        public SapiMediaItem createFromParcel(Parcel in) {
            SapiMediaItem item = new SapiMediaItem();
            item.id = in.readString();
            // Uses the identifier class's own loader so that readParcelable can find its CREATOR.
            item.mediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so the key is read before its value,
                // matching the write order.
                item.customInfo.put(in.readString(), in.readString());
            }
            return item;
        }

        @Override
        public SapiMediaItem[] newArray(int size) {
            return new SapiMediaItem[size];
        }
    };
}
