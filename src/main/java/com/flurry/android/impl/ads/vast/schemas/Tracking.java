/*
 * Links one TrackingEvent to the URL recorded for it. Tracking.Builder fills both fields on a
 * single instance through package-private static setters, and build() returns that instance
 * unchecked, so either field may be null.
 */
package com.flurry.android.impl.ads.vast.schemas;

import com.flurry.android.impl.ads.vast.enums.TrackingEvent;

public class Tracking {

    private TrackingEvent trackingEvent;

    /**
     * Kept as a raw string; no parsing or validation happens in this class.
     */
    private String trackingUrl;

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    static void setTrackingEvent(Tracking tracking, TrackingEvent trackingEvent) {
        tracking.trackingEvent = trackingEvent;
    }

    static void setTrackingUrl(Tracking tracking, String trackingUrl) {
        tracking.trackingUrl = trackingUrl;
    }

    private Tracking() {
    }

    public static class Builder {

        private Tracking tracking = new Tracking();

        public Builder trackingEvent(TrackingEvent trackingEvent) {
            Tracking.setTrackingEvent(tracking, trackingEvent);
            return this;
        }

        public Builder trackingUrl(String trackingUrl) {
            Tracking.setTrackingUrl(tracking, trackingUrl);
            return this;
        }

        public Tracking build() {
            return tracking;
        }
    }
}
