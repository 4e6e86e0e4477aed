/*
 * Declares the contract for a playable media item: its identifier, source, metadata, breaks and
 * custom info, plus default helpers built only on those getters. Lookups chain through the
 * getters: cues come from the metadata, the streaming URL from the source, and a break item from
 * the break list and then Break.getBreakItem. Two items match first by identifier and then, for
 * isSameAs, by source as well. setCustomCues does not edit cues in place; it replaces the metadata
 * with a copy made by MetaData.copyWithCues and passes it to setMetaData.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public interface MediaItem<BreakType extends Break,
        T extends Source,
        InputType extends MediaItemIdentifier,
        MediaItemDelegateType extends MediaItemDelegate,
        MetaDataType extends MetaData,
        AdsDelegateType extends AdsDelegate> extends Parcelable {


    String getId();

    /**
     * @return a copy of itself with only its unique identifiers copied, the mediaItemDelegate and exoMediaId will not be copied.
     **/
    MediaItem getCopyWithIdentifierOnly();

    MetaDataType getMetaData();

    @Nullable
    String getExoMediaId();

    String getType();

    T getSource();

    long getSourceExpirationTime();

    InputType getMediaItemIdentifier();

    MediaItemDelegateType getMediaItemDelegate();

    AdsDelegateType getAdsDelegate();

    Map<String, String> getCustomInfo();

    Map<String, Object> getDebugInfo();

    List<BreakType> getBreaks();

    /**
     * Implementations that do not override this return an empty string, not null.
     */
    default String getPosterUrl() {
        return "";
    }

    default boolean is360() {
        return false;
    }

    /**
     * isSameAsBasedOnIdentifier returns false for a null other, so the && stops before
     * other.getSource() is called. The sources are then compared with Objects.equals, so two null
     * sources count as equal.
     */
    default boolean isSameAs(@Nullable MediaItem other) {
        return isSameAsBasedOnIdentifier(other) &&
                Objects.equals(getSource(), other.getSource());
    }

    /**
     * The identity check comes first, so an item always matches itself. Otherwise the identifiers
     * are compared with Objects.equals, so two items that both have a null identifier also count
     * as the same.
     */
    default boolean isSameAsBasedOnIdentifier(@Nullable  MediaItem other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        return Objects.equals(getMediaItemIdentifier(), other.getMediaItemIdentifier());
    }

    default boolean hasBreaks() {
        return getBreaks() != null && !getBreaks().isEmpty();
    }

    /**
     * A null break list, a negative index or an index past the end all give null instead of an
     * exception.
     */
    @Nullable default BreakType getAdBreak(int index) {

        try{
            List<BreakType> breaks = getBreaks();
            if(breaks == null)
                return null;
            return breaks.get(index);

        } catch (IndexOutOfBoundsException e) { return null; }

    }

    /**
     * Returns null when either level is missing. For example, breakIndex 5 with two breaks gives
     * null from getAdBreak, and a valid break with itemIndex 9 gives null from Break.getBreakItem.
     */
    @Nullable default BreakItem getBreakItem(int breakIndex, int itemIndex) {
        try {
            BreakType adBreak = getAdBreak(breakIndex);
                if(adBreak == null) return null;
                return adBreak.getBreakItem(itemIndex);

        } catch (IndexOutOfBoundsException e) { return null;}

    }

    void addBreak(int adBreakIndex, BreakType adBreak);

    void removeBreaks(List<BreakType> adBreaks);

    void addBreaks(List<BreakType> adBreaks);

    default boolean hasCues() { return !getCues().isEmpty();}

    @NonNull
    default List<Cue> getCues() {
        // When there is no metadata, a new empty list is returned each time, so adding to it does
        // not change the item.
        return (getMetaData() == null)? new ArrayList<>() : getMetaData().getCues();
    }

    default boolean isDrmProtected() { return false; }

    default boolean hasSteamingUrl() {
        // TextUtils.isEmpty treats both null and "" as empty, so a source with a blank URL counts
        // as having no URL.
        return getSource() != null && !TextUtils.isEmpty(getSource().getStreamingUrl());
    }

    /**
     * @see #setCustomCues(List)
     * @deprecated Use {@link MetaData#copyWithCues(List)} through {@link #setMetaData}
     */
    @Deprecated
    void setMetaData(MetaDataType metaData);

    @Deprecated
    void setId(String id);

    @Deprecated
    void setSource(T source);

    @Deprecated
    void setSourceExpirationTime(long sourceExpirationTime);

    @Deprecated
    void setMediaItemIdentifier(InputType mediaItemIdentifier);

    @Deprecated
    void setCustomInfo(Map<String,String> customInfo);

    @Nullable
    default String getStreamingUrl()
    {
        // Returns null rather than an empty string when the source or its URL is missing.
        return hasSteamingUrl() ? getSource().getStreamingUrl() : null;
    }

    @Nullable
    default String getTitle()
    {
        return getMetaData() == null ? null : getMetaData().getTitle();
    }

    /**
     * Returns the MediaItem container width
     */
    default int getContainerWidth() {
        // The default setter ignores its argument, so an implementation that does not override
        // both methods reports 0 even after setContainerWidth.
        return 0;
    }

    /**
     * Sets the MediaItem container width
     */
    default void setContainerWidth(int width) {
    }


    /**
     * Returns the MediaItem container height
     */
    default int getContainerHeight() {
        return 0;
    }

    /**
     * Sets the MediaItem container height
     */
    default void setContainerHeight(int height) {
    }

    /**
     * Returns the Media's AdTag Uri
     */
    default String getAdTagUri() {
        return "";
    }

    /**
     * With no metadata the cues are dropped without any signal to the caller.
     */
    default void setCustomCues(List<Cue> customCues) {
        //Nothing to copy the cues into without metadata
        if(getMetaData()==null)
            return;

        // copyWithCues is cast to MetaDataType because setMetaData takes that type.
        setMetaData((MetaDataType)(getMetaData().copyWithCues(customCues)));
    }

    @InternalApi
    default String getBreadcrumb() {
        InputType identifier = getMediaItemIdentifier();
        // Falls back to a text that names the runtime class, so the breadcrumb is never built from
        // a null identifier.
        return (identifier == null)? "Unknown identifier in " + getClass() : identifier.getBreadcrumb();
    }

}
