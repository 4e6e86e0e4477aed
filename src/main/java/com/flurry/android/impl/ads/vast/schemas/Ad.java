/*
 * Holds one ad entry as an id, a sequence number and its AdType, filled in through the nested
 * Builder. The private constructor leaves Builder as the only way to create one, and the
 * package-private static setters are the only writers of its fields.
 */
package com.flurry.android.impl.ads.vast.schemas;

public class Ad {

    private String id;

    private int sequence;

    private AdType adType;

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public AdType getAdType() {
        return adType;
    }

    static void setId(Ad ad, String id) {
        ad.id = id;
    }

    static void setSequence(Ad ad, int sequence) {
        ad.sequence = sequence;
    }

    static void setAdType(Ad ad, AdType adType) {
        ad.adType = adType;
    }

    private Ad() {
    }

    public static class Builder {

        private Ad ad = new Ad();

        public Builder id(String id) {
            Ad.setId(ad, id);
            return this;
        }

        public Builder sequence(int sequence) {
            Ad.setSequence(ad, sequence);
            return this;
        }

        public Builder adType(AdType adType) {
            Ad.setAdType(ad, adType);
            return this;
        }

        /**
         * Returns the same instance on every call, so Builder calls made after build() still
         * change an Ad already handed out.
         */
        public Ad build() {
            return ad;
        }
    }
}
