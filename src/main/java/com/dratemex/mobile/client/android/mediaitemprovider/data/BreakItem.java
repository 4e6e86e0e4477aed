package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

public interface BreakItem extends Parcelable, AdTracking {
    /**
     * true/false
     */
    String TRUE = "true";
    String FALSE = "false";


    String getId();

    /**
     * type of BreakItem (single source, multi source) . Always single source for now
     */
    String getType();

    Source getSource();

    /**
     * optional Interaction config object
     * @see InteractionConfig
     */
    @Nullable
    InteractionConfig getConfig();

    /**
     * duration of the break item in sec
     *
     * @see #getDurationMs()
     */
    float getDuration();

    default long getDurationMs() {
        // Seconds to milliseconds, truncated toward zero: 1.5 s gives 1500, 0.0004 s gives 0.
        return (long) (1000 * getDuration());
    }

    Map<String, String> getCustomInfo();

    default boolean hasGroupKey() {
        // Shares the Break.AD_GROUP_KEY entry name, so breaks and items use the same key string.
        return getCustomInfo().containsKey(Break.AD_GROUP_KEY);
    }

    /**
     * group key set to the break item
     */
    default String getGroupKey() {
        return getCustomInfo().get(Break.AD_GROUP_KEY);
    }

    default void setGroupKey(String key) {
        getCustomInfo().put(Break.AD_GROUP_KEY, key);
    }

    /**
     * Hosted ad asset file declared for offline ad playback.
     * nullable.
     */
    @Nullable
    default String getAssetURI() {
        return null;
    }

    default boolean hasValidSource() {
        // A null source, or a null or empty streaming URL, is not valid.
        return getSource() != null && !TextUtils.isEmpty(getSource().getStreamingUrl());
    }

    /**
     * default value is false; deactivates (zombies) the break item
     */
    default void deactivate() {
        // Writes TRUE, but isDeactivated tests presence only, so any stored value counts.
        getCustomInfo().put(Break.AD_DEACTIVATED, TRUE);
    }

    default boolean isDeactivated() {
        // True for any value under the key, even "false".
        return getCustomInfo().containsKey(Break.AD_DEACTIVATED);
    }

    @Override
    default Quartile getHighestQuartileAdProgess() {
        return Quartile.fromString(getCustomInfo().get(Break.AD_PROGRESS_HIGHEST_QUARTILE));
    }

    @Override
    default void updateHighestQuartileAdProgress(Quartile quartile) {
        // A null quartile throws here because asString() is called on it.
        getCustomInfo().put(Break.AD_PROGRESS_HIGHEST_QUARTILE, quartile.asString());
    }

    default String getEventFired() {
        return getCustomInfo().get(Break.AD_EVENT_FIRED);
    }

    default void setEventFired(String value) {
        getCustomInfo().put(Break.AD_EVENT_FIRED, value);
    }

    default boolean isAdOpptyFired() {
        // Tests presence only, like isDeactivated; any stored value counts as fired.
        return getCustomInfo().containsKey(Break.AD_OPPORTUNITY_FIRED);
    }

    default void setAdOpptyFired() {
        getCustomInfo().put(Break.AD_OPPORTUNITY_FIRED, TRUE);
    }

}
