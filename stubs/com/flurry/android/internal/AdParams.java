// Stand-in for the maker's absent ads library (flurry internal API), written from its callers.
package com.flurry.android.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Where and how an ad was shown, sent with its beacons. */
public class AdParams {

    public enum AdDisplay {
        STREAM, CAROUSEL, PENCIL
    }

    public static final AdParams EMPTY = new AdParams(0, null, AdDisplay.STREAM, false, Collections.emptyMap());

    private final int position;
    private final Integer carouselPosition;
    private final AdDisplay adDisplay;
    private final boolean doNotPresent;
    private final Map<String, String> additionalParams;

    private AdParams(int position, Integer carouselPosition, AdDisplay adDisplay, boolean doNotPresent,
            Map<String, String> additionalParams) {
        this.position = position;
        this.carouselPosition = carouselPosition;
        this.adDisplay = adDisplay;
        this.doNotPresent = doNotPresent;
        this.additionalParams = additionalParams;
    }

    public static AdParams buildStreamImpression(int position, Map<String, String> additionalParams) {
        return new AdParams(position, null, AdDisplay.STREAM, false, new HashMap<>(additionalParams));
    }

    public static AdParams buildCarouselImpression(int position, int carouselPosition) {
        return new AdParams(position, carouselPosition, AdDisplay.CAROUSEL, false, Collections.emptyMap());
    }

    /** The playback values describe video ads; this stand-in keeps only the placement. */
    public static AdParams createAdParams(int position, Integer carouselPosition, AdDisplay adDisplay,
            boolean skipAvailable, boolean autoPlayed, boolean muted, boolean videoStarted, boolean videoFullScreen,
            boolean doNotPresent, int playerHeight, int playerWidth, int quartile, long playbackPosition,
            long duration, String eventMessage) {
        return new AdParams(position, carouselPosition, adDisplay, doNotPresent, Collections.emptyMap());
    }

    public int getPosition() {
        return position;
    }

    public Integer getCarouselPosition() {
        return carouselPosition;
    }

    public AdDisplay getAdDisplay() {
        return adDisplay;
    }

    public boolean isDoNotPresent() {
        return doNotPresent;
    }

    public Map<String, String> getAdditionalParamsMap() {
        return additionalParams;
    }
}
