package com.quatador.mobile.ads.sponsoredmoments.beacons;

import java.util.HashMap;
import java.util.Map;

/**
 * The beacon URLs of a video ad's progress, taken from the ad's action URLs. Each video action
 * is looked up under its own name ("VIDEO_START", "VIDEO_QUARTILE_25" ...).
 */
public class QuartileVideoBeacon {

    public enum VideoActions {
        VIDEO_START,
        VIDEO_QUARTILE_25,
        VIDEO_QUARTILE_50,
        VIDEO_QUARTILE_75,
        VIDEO_QUARTILE_100,
        VIDEO_VIEW,
        VIDEO_VIEW_3P
    }

    private final Map<String, String> actionUrls;

    public QuartileVideoBeacon(Map<String, String> actionUrls) {
        this.actionUrls = actionUrls == null ? new HashMap<>() : actionUrls;
    }

    /**
     * Returns the beacon URL of the action, or null when the ad has none.
     */
    public String getBeaconUrl(VideoActions action) {
        return actionUrls.get(action.name());
    }
}
