// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the actions an ad event can trigger.
package com.flurry.android.impl.ads.enums;

public enum AdActionType {
    AC_CLOSE_AD, AC_LOAD_AD_COMPONENTS, AC_LOG_EVENT, AC_MRAID_DO_COLLAPSE, AC_MRAID_DO_EXPAND, AC_MRAID_OPEN,
    AC_MRAID_PLAY_VIDEO, AC_NEXT_FRAME, AC_NOTIFY_USER, AC_PROCESS_REDIRECT, AC_VERIFY_URL
}
