/*
 * Holds the eight properties of an Id3MessageCue as immutable fields and gives them value
 * semantics: equals and hashCode cover every property, with raw bytes compared by content. The
 * nested Builder keeps properties in nullable boxed fields so build can tell unset from set,
 * checks the required ones, then constructs the concrete AutoValue_Id3MessageCue subclass.
 * toBuilder seeds a Builder from an existing cue, which is how modified copies are made. Only
 * underlyingType is rejected when null; type, parsedContent and rawData may be absent.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Abstract because Parcel writing and CREATOR live in the AutoValue_Id3MessageCue subclass, which
 * is the class build actually instantiates.
 */
abstract class $AutoValue_Id3MessageCue extends Id3MessageCue {

    private final String type;
    private final String underlyingType;
    private final long startTimeMS;
    private final long rawStartTimeMS;
    private final long durationMS;
    private final int cueIndex;
    private final JsonObject parsedContent;
    /**
     * Stored by reference and returned as the same array, so a caller who changes its bytes
     * changes what equals and hashCode see.
     */
    private final byte[] rawData;

    $AutoValue_Id3MessageCue(
            @Nullable String type,
            String underlyingType,
            long startTimeMS,
            long rawStartTimeMS,
            long durationMS,
            int cueIndex,
            @Nullable JsonObject parsedContent,
            @Nullable byte[] rawData) {
        this.type = type;
        // underlyingType is the one reference property that must be non-null, since equals and
        // hashCode call methods on it without a null check.
        if (underlyingType == null) {
            throw new NullPointerException("Null underlyingType");
        }
        this.underlyingType = underlyingType;
        this.startTimeMS = startTimeMS;
        this.rawStartTimeMS = rawStartTimeMS;
        this.durationMS = durationMS;
        this.cueIndex = cueIndex;
        this.parsedContent = parsedContent;
        this.rawData = rawData;
    }

    @Nullable
    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUnderlyingType() {
        return underlyingType;
    }

    @Override
    public long getStartTimeMS() {
        return startTimeMS;
    }

    @Override
    public long getRawStartTimeMS() {
        return rawStartTimeMS;
    }

    @Override
    public long getDurationMS() {
        return durationMS;
    }

    @Override
    public int getCueIndex() {
        return cueIndex;
    }

    @Nullable
    @Override
    public JsonObject getParsedContent() {
        return parsedContent;
    }

    @Nullable
    @Override
    public byte[] getRawData() {
        return rawData;
    }

    @Override
    public String toString() {
        return "Id3MessageCue{"
                + "type=" + type + ", "
                + "underlyingType=" + underlyingType + ", "
                + "startTimeMS=" + startTimeMS + ", "
                + "rawStartTimeMS=" + rawStartTimeMS + ", "
                + "durationMS=" + durationMS + ", "
                + "cueIndex=" + cueIndex + ", "
                + "parsedContent=" + parsedContent + ", "
                + "rawData=" + Arrays.toString(rawData)
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Id3MessageCue) {
            Id3MessageCue that = (Id3MessageCue) o;
            // Any Id3MessageCue implementation can be equal, because properties are read through
            // getters; nullable ones match when both are null. rawData is read straight from the
            // field when the other object is this class, and Arrays.equals compares by content,
            // treating two nulls as equal.
            return (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
                    && this.underlyingType.equals(that.getUnderlyingType())
                    && this.startTimeMS == that.getStartTimeMS()
                    && this.rawStartTimeMS == that.getRawStartTimeMS()
                    && this.durationMS == that.getDurationMS()
                    && this.cueIndex == that.getCueIndex()
                    && (this.parsedContent == null ? that.getParsedContent() == null : this.parsedContent.equals(that.getParsedContent()))
                    && Arrays.equals(this.rawData, (that instanceof $AutoValue_Id3MessageCue) ? ((com.dratemex.mobile.client.android.mediaitemprovider.data.text.$AutoValue_Id3MessageCue) that).rawData : that.getRawData());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property is mixed in by multiplying by 1000003 and then XOR-ing its hash, so
        // property order matters; a null property adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : type.hashCode();
        h$ *= 1000003;
        h$ ^= underlyingType.hashCode();
        h$ *= 1000003;
        // A long is folded by XOR-ing its high 32 bits into its low ones, and the compound
        // assignment keeps only the low 32 bits; for 4294967298 (high 1, low 2) the value mixed in
        // is 3.
        h$ ^= (startTimeMS >>> 32) ^ startTimeMS;
        h$ *= 1000003;
        h$ ^= (rawStartTimeMS >>> 32) ^ rawStartTimeMS;
        h$ *= 1000003;
        h$ ^= (durationMS >>> 32) ^ durationMS;
        h$ *= 1000003;
        h$ ^= cueIndex;
        h$ *= 1000003;
        h$ ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
        h$ *= 1000003;
        // Arrays.hashCode hashes content, matching equals, and gives 0 for a null array.
        h$ ^= Arrays.hashCode(rawData);
        return h$;
    }

    @Override
    public Id3MessageCue.Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Boxed Long and Integer fields let an unset primitive property stay null so build can report
     * it.
     */
    static final class Builder extends Id3MessageCue.Builder {
        private String type;
        private String underlyingType;
        private Long startTimeMS;
        private Long rawStartTimeMS;
        private Long durationMS;
        private Integer cueIndex;
        private JsonObject parsedContent;
        private byte[] rawData;
        Builder() {
        }
        /**
         * Copies each property from source; the parsedContent and rawData references are shared
         * with the source, not duplicated.
         */
        private Builder(Id3MessageCue source) {
            this.type = source.getType();
            this.underlyingType = source.getUnderlyingType();
            this.startTimeMS = source.getStartTimeMS();
            this.rawStartTimeMS = source.getRawStartTimeMS();
            this.durationMS = source.getDurationMS();
            this.cueIndex = source.getCueIndex();
            this.parsedContent = source.getParsedContent();
            this.rawData = source.getRawData();
        }
        @Override
        public Id3MessageCue.Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }
        @Override
        public Id3MessageCue.Builder underlyingType(String underlyingType) {
            // Fails at the call rather than at build, so a null underlyingType is never stored.
            if (underlyingType == null) {
                throw new NullPointerException("Null underlyingType");
            }
            this.underlyingType = underlyingType;
            return this;
        }
        @Override
        public Id3MessageCue.Builder startTimeMS(long startTimeMS) {
            this.startTimeMS = startTimeMS;
            return this;
        }
        @Override
        public Id3MessageCue.Builder rawStartTimeMS(long rawStartTimeMS) {
            this.rawStartTimeMS = rawStartTimeMS;
            return this;
        }
        @Override
        public Id3MessageCue.Builder durationMS(long durationMS) {
            this.durationMS = durationMS;
            return this;
        }
        @Override
        public Id3MessageCue.Builder cueIndex(int cueIndex) {
            this.cueIndex = cueIndex;
            return this;
        }
        @Override
        public Id3MessageCue.Builder parsedContent(@Nullable JsonObject parsedContent) {
            this.parsedContent = parsedContent;
            return this;
        }
        @Override
        public Id3MessageCue.Builder rawData(@Nullable byte[] rawData) {
            this.rawData = rawData;
            return this;
        }
        @Override
        public Id3MessageCue build() {
            // Collects every missing name before failing, so one exception lists them all, for
            // example "Missing required properties: underlyingType cueIndex". When the builder
            // came from Id3MessageCue.builder() the numeric properties are preset, so only
            // underlyingType can be missing.
            String missing = "";
            if (this.underlyingType == null) {
                missing += " underlyingType";
            }
            if (this.startTimeMS == null) {
                missing += " startTimeMS";
            }
            if (this.rawStartTimeMS == null) {
                missing += " rawStartTimeMS";
            }
            if (this.durationMS == null) {
                missing += " durationMS";
            }
            if (this.cueIndex == null) {
                missing += " cueIndex";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The boxed values unbox here; the checks above guarantee none is null.
            return new AutoValue_Id3MessageCue(
                    this.type,
                    this.underlyingType,
                    this.startTimeMS,
                    this.rawStartTimeMS,
                    this.durationMS,
                    this.cueIndex,
                    this.parsedContent,
                    this.rawData);
        }
    }

}
