/*
 * Shows a dark, timed toast through FujiSuperToast. show picks a tint colour, attaches the toast
 * host to the view's Activity, and builds the toast with either an action button or a close
 * button. It then raises the toast above the system and app navigation by a margin from
 * getExtraBottomHeight. SnackbarType pairs each toast style with its default icon.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.widget.FujiSuperToast
import com.yahoo.widget.FujiSuperToastBuilder
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class SnackbarUtils {
    companion object {
        private val TAG = SnackbarUtils::class.java.simpleName

        /** Gets the hosting Activity of a View */
        private fun getHostingActivity(view: View): Activity? {
            val context: Context = view.context
            return context.findActivity()
        }

        /**
         * Returns the bottom lift for the toast. The system navigation bar height is read in
         * pixels and divided by screen density. For example, 144 px at density 3.0 gives 48, so a
         * MainActivityV2 with bottom navigation gets 48 + 68 = 116 and other portrait screens get
         * 48 + 12 = 60.
         */
        private fun getExtraBottomHeight(
            parent: View, hasBottomNavigation: Boolean, isLandscape: Boolean, isBottomSheet: Boolean
        ): Int {
            val hostingActivity = getHostingActivity(parent)
            val resources = hostingActivity?.resources
            // When the view has no hosting Activity, the bar height counts as 0.
            val navBarHeight = if (resources != null) {
                val resourceId =
                    resources.getIdentifier("navigation_bar_height", "dimen", "android")
                // getIdentifier returns 0 when the platform dimension does not exist, so the
                // height falls back to 0.
                val heightInPx = if (resourceId > 0) {
                    resources.getDimensionPixelSize(resourceId)
                } else 0
                (heightInPx / resources.displayMetrics.density).toInt()
            } else 0

            // Landscape is checked before the bottom-sheet flag, so a bottom sheet in landscape
            // still gets 12 rather than 0.
            val extraMargin = if (isLandscape) {
                12 // Not show navigation bar height
            } else if (isBottomSheet) {
                0
            } else if (hostingActivity is MainActivityV2 && hasBottomNavigation) navBarHeight + 68 else navBarHeight + 12
            return extraMargin
        }

        @JvmStatic
        @JvmOverloads
        fun show(
            parent: View,
            message: String,
            type: SnackbarType = SnackbarType.Success,
            @DrawableRes icon: Int = type.defaultIcon,
            textAction: String? = null,
            onActionClick: (() -> Unit)? = null,
            hasBottomNavigation: Boolean = true,
            isLandscape: Boolean = false,
            isBottomSheet: Boolean = false
        ) {
            // Falls back to a fixed palette colour if the theme attribute cannot be resolved.
            val iconColor = try {
                parent.context.getStyledAttrs().getColor(R.attr.ysIconPrimary)
            } catch (e: Exception) {
                color(R.color.stock_palette_gray_hair)
            }

            try {
                // With no hosting Activity nothing is shown. A failed attach is logged and also
                // ends the call. So the builder below only runs once the toast host is attached to
                // this view's root.
                val activity = getHostingActivity(parent) ?: return
                FujiSuperToast.getInstance().attachToastsToActivity(
                    activity,
                    false,
                    parent.rootView as ViewGroup
                )
            } catch (e: Exception) {
                Log.e(TAG, e)
                return
            }

            val toastBuilder = FujiSuperToastBuilder(parent.context)
                .setMessage(message)
                .setIsDarkMode(true)
                .setDuration(3000)
                .setToastStyle(type.fujiToastStyle)
                .setIcon(drawable(icon).tint(iconColor))

            // The action button needs both the label and the callback; if either is missing, a
            // close icon is shown instead. Both paths dismiss the current toast, and the button
            // does so before it runs the callback.
            if (textAction != null && onActionClick != null) {
                toastBuilder.setButtonText(textAction)
                    .setButtonListener {
                        FujiSuperToast.getInstance().dismiss()
                        onActionClick()
                    }
            } else {
                toastBuilder.setDismissDrawable(drawable(R.drawable.ic_close).tint(iconColor))
                    .setDismissListener { FujiSuperToast.getInstance().dismiss() }
            }
            toastBuilder
                .setExtraBottomMargin(
                    getExtraBottomHeight(
                        parent,
                        hasBottomNavigation,
                        isLandscape,
                        isBottomSheet
                    )
                )
                .show()
        }
    }

    /**
     * fujiToastStyle is passed straight to setToastStyle, and defaultIcon is used when callers
     * give no icon.
     */
    enum class SnackbarType(val fujiToastStyle: Int, @DrawableRes val defaultIcon: Int) {
        Success(2, R.drawable.ic_check),
        Error(1, com.quatador.mobile.ads.sponsoredmoments.R.drawable.ic_exclamation)
    }
}
