// Stand-in for the maker's absent library share.util, written from its callers: accessibility
// announcements.
package com.yahoo.mobile.client.share.util;

import android.view.View;

public class AccessibilityUtil {

    /**
     * Has the accessibility service speak the announcement for the view.
     */
    public static void notifyUserForAction(View view, CharSequence announcement) {
        if (view != null && announcement != null && announcement.length() > 0) {
            view.announceForAccessibility(announcement);
        }
    }
}
