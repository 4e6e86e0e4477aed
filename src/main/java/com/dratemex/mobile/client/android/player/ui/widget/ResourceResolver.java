package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/**
 * Reads resource ids out of a theme.
 */
public final class ResourceResolver {

    private ResourceResolver() {
    }

    /**
     * @return the resource id the theme gives the attribute, or 0 when the theme does not set it
     */
    public static int resolveThemeResourceId(Resources.Theme theme, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!theme.resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
