// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the ad events the ads code posts and handles.
package com.flurry.android.impl.ads.enums;

import java.util.Locale;

public enum AdEventType {
    EV_AD_CLOSED, EV_AD_COLLAPSED, EV_AD_EXPANDED, EV_AD_REPORT_CLICK_INTERNAL, EV_AD_REPORT_IMPR_INTERNAL,
    EV_AD_REPORT_SAVE, EV_AD_REPORT_SHARE, EV_CALL_CLICK_BEACON, EV_CLICKED, EV_FILLED, EV_NATIVE_IMPRESSION,
    EV_PACKAGE_NOT_VERIFIED, EV_PARTIAL_VIEWED, EV_RENDERED, EV_REQUEST_AD_COLLAPSE, EV_STATIC_VIEWED_3P,
    EV_USER_CONFIRMED, EV_VIDEO_CLOSED, EV_VIDEO_COMPLETED, EV_VIDEO_FIRST_QUARTILE, EV_VIDEO_MIDPOINT,
    EV_VIDEO_START, EV_VIDEO_THIRD_QUARTILE, INTERNAL_EV_AD_OPENED, INTERNAL_EV_APP_EXIT, INTERNAL_EV_CALL_CLICKED,
    INTERNAL_EV_NATIVE_END_CARD_IMPRESSION;

    /** The event name as reported: the constant without its prefix, in lower case. */
    public String getName() {
        return name().replaceFirst("^(INTERNAL_)?EV_", "").toLowerCase(Locale.US);
    }
}
