package com.quatador.mobile.analytics

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Reads the accessibility settings that shape how the user sees the app, for the "accessibility"
 * event that Analytics logs once at init.
 */
class AccessibilityProvider(private val context: Context) {

    /** The settings as event parameters, or null when the accessibility service is unavailable. */
    fun prepareAccessibilityPageParams(): EventParamMap? {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return null
        val params = mapOf(
            "a11y_enabled" to accessibilityManager.isEnabled,
            "a11y_touch_exploration" to accessibilityManager.isTouchExplorationEnabled,
            "a11y_font_scale" to context.resources.configuration.fontScale
        )
        return EventParamMap.withDefaults().customParams(params)
    }
}
