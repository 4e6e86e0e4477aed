package com.quatador.mobile.ads.sponsoredmoments.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells the ad manager whether a screen reader is on, so that placements configured to hide ads
 * from accessibility users can do so.
 */
public class SMAccessibilityManager {

    private static SMAccessibilityManager instance;

    private final AccessibilityManager accessibilityManager;

    private SMAccessibilityManager(Context context) {
        accessibilityManager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static synchronized SMAccessibilityManager getInstance(Context context) {
        if (instance == null) {
            instance = new SMAccessibilityManager(context);
        }
        return instance;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }
}
