// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the VAST tracking beacons; no ad server is called.
package com.flurry.android.impl.ads.vast;

import com.flurry.android.impl.ads.controller.AdController;

public final class VASTUtil {

    private VASTUtil() {
    }

    public static void fireVASTClickTrackingUrl(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoImpressionUrl(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoStartUrl(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoFirstQuartile(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoMidPoint(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoThirdQuartile(AdController controller, String eventName, String adGuid) {
    }

    public static void fireVASTVideoCompleted(AdController controller, String eventName, String adGuid) {
    }
}
