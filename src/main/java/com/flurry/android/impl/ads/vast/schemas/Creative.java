/*
 * Describes one creative inside an ad: a sequence number, a CreativeFormatType, an id and a Linear
 * part. Creative.Builder owns one instance from its own construction. Each Builder method writes a
 * field through the matching package-private static setter and returns the Builder for chaining.
 */
package com.flurry.android.impl.ads.vast.schemas;

import com.flurry.android.impl.ads.vast.enums.CreativeFormatType;

public class Creative {

    /**
     * Defaults to 0 when Builder.sequence() is never called, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int sequence;

    private CreativeFormatType creativeFormatType;

    private String id;

    private Linear linear;

    public int getSequence() {
        return sequence;
    }

    public CreativeFormatType getCreativeFormatType() {
        return creativeFormatType;
    }

    public String getId() {
        return id;
    }

    public Linear getLinear() {
        return linear;
    }

    static void setSequence(Creative creative, int sequence) {
        creative.sequence = sequence;
    }

    static void setCreativeFormatType(Creative creative, CreativeFormatType creativeFormatType) {
        creative.creativeFormatType = creativeFormatType;
    }

    static void setId(Creative creative, String id) {
        creative.id = id;
    }

    static void setLinear(Creative creative, Linear linear) {
        creative.linear = linear;
    }

    private Creative() {
    }

    public static class Builder {

        private Creative creative = new Creative();

        public Builder sequence(int sequence) {
            Creative.setSequence(creative, sequence);
            return this;
        }

        public Builder creativeFormatType(CreativeFormatType creativeFormatType) {
            Creative.setCreativeFormatType(creative, creativeFormatType);
            return this;
        }

        public Builder id(String id) {
            Creative.setId(creative, id);
            return this;
        }

        public Builder linear(Linear linear) {
            Creative.setLinear(creative, linear);
            return this;
        }

        /**
         * Returns the Builder's single instance without checks, so linear and id may be null.
         */
        public Creative build() {
            return creative;
        }
    }
}
