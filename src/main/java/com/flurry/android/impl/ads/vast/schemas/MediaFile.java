/*
 * Records one media file entry: its width, height, bit rate, two scaling flags, DeliveryType, and
 * id, type, URL and API framework strings. MediaFile.Builder creates a single instance up front,
 * and each chained call writes one field through a package-private static setter; build() then
 * returns that same instance. The primitive fields default to 0 and false, so a built MediaFile
 * does not show which of them were actually supplied.
 */
package com.flurry.android.impl.ads.vast.schemas;

import com.flurry.android.impl.ads.vast.enums.DeliveryType;

public class MediaFile {

    /**
     * Stored as given; nothing here rejects zero or negative values, so width, height and bitRate
     * keep whatever int the Builder received.
     */
    private int width;

    private int height;

    private DeliveryType deliveryType;

    private int bitRate;

    /**
     * The two flags are plain booleans rather than Boolean, so an absent value reads as false from
     * getScalable() and getMaintainAspectRatio().
     */
    private boolean scalable;

    private boolean maintainAspectRatio;

    private String id;

    private String type;

    /**
     * The URL and the other string fields stay null until their Builder method runs; nothing here
     * checks their format.
     */
    private String url;

    private String apiFramework;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public boolean getScalable() {
        return scalable;
    }

    public boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    static void setWidth(MediaFile mediaFile, int width) {
        mediaFile.width = width;
    }

    static void setHeight(MediaFile mediaFile, int height) {
        mediaFile.height = height;
    }

    static void setDeliveryType(MediaFile mediaFile, DeliveryType deliveryType) {
        mediaFile.deliveryType = deliveryType;
    }

    static void setBitRate(MediaFile mediaFile, int bitRate) {
        mediaFile.bitRate = bitRate;
    }

    static void setScalable(MediaFile mediaFile, boolean scalable) {
        mediaFile.scalable = scalable;
    }

    static void setMaintainAspectRatio(MediaFile mediaFile, boolean maintainAspectRatio) {
        mediaFile.maintainAspectRatio = maintainAspectRatio;
    }

    static void setId(MediaFile mediaFile, String id) {
        mediaFile.id = id;
    }

    static void setType(MediaFile mediaFile, String type) {
        mediaFile.type = type;
    }

    static void setUrl(MediaFile mediaFile, String url) {
        mediaFile.url = url;
    }

    static void setApiFramework(MediaFile mediaFile, String apiFramework) {
        mediaFile.apiFramework = apiFramework;
    }

    /**
     * Private, so MediaFile.Builder, nested inside this class, is the only way to create an
     * instance.
     */
    private MediaFile() {
    }

    public static class Builder {

        private MediaFile mediaFile = new MediaFile();

        public Builder width(int width) {
            MediaFile.setWidth(mediaFile, width);
            return this;
        }

        public Builder height(int height) {
            MediaFile.setHeight(mediaFile, height);
            return this;
        }

        public Builder deliveryType(DeliveryType deliveryType) {
            MediaFile.setDeliveryType(mediaFile, deliveryType);
            return this;
        }

        public Builder bitRate(int bitRate) {
            MediaFile.setBitRate(mediaFile, bitRate);
            return this;
        }

        public Builder scalable(boolean scalable) {
            MediaFile.setScalable(mediaFile, scalable);
            return this;
        }

        public Builder maintainAspectRatio(boolean maintainAspectRatio) {
            MediaFile.setMaintainAspectRatio(mediaFile, maintainAspectRatio);
            return this;
        }

        public Builder id(String id) {
            MediaFile.setId(mediaFile, id);
            return this;
        }

        public Builder type(String type) {
            MediaFile.setType(mediaFile, type);
            return this;
        }

        public Builder url(String url) {
            MediaFile.setUrl(mediaFile, url);
            return this;
        }

        public Builder apiFramework(String apiFramework) {
            MediaFile.setApiFramework(mediaFile, apiFramework);
            return this;
        }

        /**
         * Repeated build() calls return the same object, and Builder calls made afterwards still
         * change it, so reusing one Builder for a second media file would alter the first.
         */
        public MediaFile build() {
            return mediaFile;
        }
    }
}
