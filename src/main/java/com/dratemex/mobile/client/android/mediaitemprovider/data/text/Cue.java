package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;

/**
 * Common contract for timed cues. All implementations share the key-name constants and the -1
 * sentinels.
 */
public interface Cue extends Parcelable {
    String TYPE = "type";
    String VALUE = "value";
    String SCHEME_ID_URI = "schemeIdUri";
    String ID = "id";
    String OWNER = "owner";
    String TITLE = "title";
    String DESCRIPTION = "description";
    /**
     * Sentinel for absent time values. Id3MessageCue.builder() presets startTimeMS, rawStartTimeMS
     * and durationMS to it, and presets cueIndex to NOT_FOUND_INT.
     */
    long NOT_FOUND = -1L;
    int NOT_FOUND_INT = -1;

    /**
     * Get the cue type
     * @return cue type
     */
    String getType();

    /**
     * Get the cue underlying type
     * @return type from cue source
     */
    String getUnderlyingType();

    /**
     * Get the cue start time
     * @return cue start time in ms.
     */
    long getStartTimeMS();

    /**
     * Get the cue raw start time.
     * @return cue raw start time in ms.
     */
    long getRawStartTimeMS();

    /**
     * Get the cue duration.
     * @return The duration of the cue or {@link Cue#NOT_FOUND} if there is no duration.
     */
    long getDurationMS();

    /**
     * Get the cue index.
     * @return cue index
     */
    int getCueIndex();

    /**
     * Get the parsed content of the cue
     * @return {@link JsonObject} of the cue data
     */
    @Nullable JsonObject getParsedContent();

    /**
     * Get the underlying content of the cue
     */
    JsonObject getUnderlyingContent();

    /**
     * Get the raw data of the cue
     * @return the data, in raw bytes
     */
    @Nullable byte[] getRawData();

    /**
     * Check if the cue has non-empty raw data
     *
     * @return true if the raw data is present and not empty
     */
    default boolean hasValidRawData() {
        // A null array and a zero-length array both count as having no valid raw data.
        return getRawData() != null && getRawData().length != 0;
    }

    /**
     * Check if the cue is treated as zero-duration
     *
     * @return true if the duration is {@link Cue#NOT_FOUND}
     */
    default boolean isZeroDuration() { return getDurationMS() == NOT_FOUND; }

    /**
     * A shorter string representation of the cue. Defaults to {@link Cue#toString}.
     *
     * @return A shorter string representation of the cue
     */
    default String toStringShort() { return toString(); }

    /**
     * Hit size used for zero-duration cues.
     *
     * @return the hit size, in milliseconds
     */
    default int zeroDurationHitSizeMS() { return 1000; }

    /**
     * Check if the cue manager handles removal of this cue
     *
     * @return True if the manager handles the cue removal, false otherwise
     */
    default boolean cueManagerHandlesCueRemoval() {
        // By default the cue manager handles removal; implementations that return false opt out of
        // that.
        return true;
    }

    /**
     * Gets an optional client object carried by this cue.
     *
     * @return the client object or null
     */
    @Nullable default Parcelable getOptionalClientObject() { return null; }

    /**
     * Returns no id by default; implementations that carry one override this.
     */
    default @Nullable String getId() {
        return null;
    }

    /**
     * Get the ad metadata associated with this cue
     * @return {@link AdMetadata}, if any
     */
    @Nullable @InternalApi AdMetadata getAdMetadata();

    @InternalApi default boolean hasAdMetadata() {
        // True only when getAdMetadata returns non-null. Id3MessageCue always returns null, so
        // this is false for it.
        return getAdMetadata() != null;
    }
}
