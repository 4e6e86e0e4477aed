package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/**
 * Reads resource ids that a theme's attributes point at.
 */
public class ResourceResolver {

    /**
     * The resource id that the theme's attribute points at, 0 when the theme does not set it.
     */
    public static int resolveThemeResourceId(Resources.Theme theme, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
