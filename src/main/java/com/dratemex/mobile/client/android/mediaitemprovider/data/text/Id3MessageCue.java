/*
 * Defines the immutable Id3MessageCue value class, built through a fluent Builder. builder()
 * presets the numeric properties, so a caller must set only underlyingType plus whatever else it
 * knows; toBuilder and copyWithParsedContent produce modified copies and leave the original
 * unchanged. Its underlying content is simply its parsed content, and it never carries ad
 * metadata.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;

@AutoValue
public abstract class Id3MessageCue implements Cue {

    public static Builder builder() {
        // Timing fields and the cue index default to NOT_FOUND until set.
        return new $AutoValue_Id3MessageCue.Builder()
                .rawStartTimeMS(NOT_FOUND)
                .startTimeMS(NOT_FOUND)
                .durationMS(NOT_FOUND)
                .cueIndex(NOT_FOUND_INT);
    }

    public abstract Builder toBuilder();

    /**
     * Returns a new cue equal to this one except for parsedContent, still sharing the original
     * rawData array; newContent may be null.
     */
    public Id3MessageCue copyWithParsedContent(JsonObject newContent) {
        return toBuilder()
                .parsedContent(newContent)
                .build();
    }

    @Override
    public final JsonObject getUnderlyingContent() {
        return getParsedContent();
    }

    @Nullable
    @Override
    @InternalApi
    public AdMetadata getAdMetadata() {
        // Always null, so hasAdMetadata is false for every Id3MessageCue.
        return null;
    }

    @Override
    public abstract int getCueIndex();

    @Override
    public abstract long getDurationMS();

    @Nullable
    @Override
    public abstract JsonObject getParsedContent();

    @Nullable
    @Override
    public abstract byte[] getRawData();

    @Override
    public abstract long getRawStartTimeMS();

    @Override
    public abstract long getStartTimeMS();

    @Nullable
    @Override
    public abstract String getType();

    @Override
    public abstract String getUnderlyingType();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder type(@Nullable String type);

        public abstract Builder underlyingType(String underlyingType);

        public abstract Builder startTimeMS(long startTimeMs);

        public abstract Builder rawStartTimeMS(long rawStartTimeMS);

        public abstract Builder durationMS(long durationMs);

        public abstract Builder cueIndex(int cueIndex);

        public abstract Builder parsedContent(@Nullable JsonObject parsedContent);

        public abstract Builder rawData(@Nullable byte[] rawData);

        public abstract Id3MessageCue build();
    }

}
