/*
 * Gathers view and content helpers. These include a tappable text view that shows an ad id and
 * copies it to the clipboard, on-screen and ViewPager checks, and content flags read from
 * ArticleContent and FeatureConfig. There are also View extensions for layout params, orientation,
 * screen width and a ripple background, plus a debug-printable VisibilitySet. The functions share
 * no state.
 */
package com.valsatec.article.ui.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.viewmodel.ArticleContent

internal object ViewUtils {

    internal fun logDebug(tag: String, message: String) {
        // Debug logging is disabled
    }

    private fun copyAdIdToClipboard(context: Context, creativeId: String, view: View) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Ad Id:", creativeId)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Ad Id copied!", Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("SetTextI18n")
    fun getSMDebugView(context: Context, creativeId: String): View {
        val textView = TextView(context)
        textView.text = "Ad ID: $creativeId"
        textView.textSize = 20f
        // Each tap copies creativeId again and shows a short toast.
        textView.setOnClickListener { copyAdIdToClipboard(context, creativeId, it) }
        return textView
    }

    fun isViewOnScreen(view: View): Boolean {
        // A view that is not shown, either itself or through an ancestor, counts as off screen
        // without any measuring.
        if (!view.isShown) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // The global visible rect is compared with the full physical display size from the system
        // resources, so the view counts as on screen when any part of it overlaps the display.
        return rect.intersect(
            Rect(
                0, 0,
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels
            )
        )
    }

    fun isInViewPager(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            // Checks every ancestor up to the root, so a pager any number of levels up counts.
            if (parent is ViewPager || parent is ViewPager2) {
                return true
            }
            parent = parent.parent
        }
        return false
    }

    internal fun disableGeminiAdsForY4C(content: ArticleContent, featureConfig: FeatureConfig): Boolean =
        featureConfig.disableGeminiAdsForY4C && content.isCreatorContent

    internal fun isContentFullViewPort(content: ArticleContent): Boolean {
        return content.heroModule?.type == "full_viewport"
    }

    internal fun isContentPrestige(content: ArticleContent): Boolean {
        return content.presentation == "prestige"
    }

    /**
     * True only for prestige presentation with a full_viewport hero module; a missing hero module
     * gives false.
     */
    internal fun isContentPrestigeFullViewPort(content: ArticleContent): Boolean {
        return if (isContentPrestige(content)) {
            isContentFullViewPort(content)
        }
        else {
            false
        }
    }

    internal fun isContentPrestigeStandard(content: ArticleContent): Boolean {
        return if (isContentPrestige(content)) {
            content.heroModule?.type == "standard"
        }
        else {
            false
        }
    }

    internal fun isCreatorContent(content: ArticleContent, featureConfig: FeatureConfig): Boolean {
        return featureConfig.articleCreatorContentEnabled && content.isCreatorContent
    }

    internal fun ViewGroup.updateOrCreateLayoutParams(
        width: Int, height: Int) {
        val params: ViewGroup.LayoutParams? = this.layoutParams
        if (params == null) {
            // With no existing params, a plain ViewGroup.LayoutParams is created. Otherwise the
            // current params keep their type and other fields and are reassigned, so
            // setLayoutParams requests a new layout.
            layoutParams = ViewGroup.LayoutParams(width, height)
        } else {
            layoutParams = params.apply {
                this.width = width
                this.height = height
            }
        }
    }

    /**
     * Requires the view's context to be an Activity, otherwise the cast throws; landscape in
     * multi-window mode reports false.
     */
    internal fun View.isLandscape() =
       context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
           !(context as Activity).isInMultiWindowMode

    /**
     * Reads the default display's metrics through the Activity's window manager, so the same
     * Activity context requirement applies.
     */
    internal fun View.getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
}

    internal fun View.addRippleBackground() {
        val outValue = TypedValue()
        // Set background with touch ripple effect
        this.context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        this.setBackgroundResource(outValue.resourceId)
    }

    data class VisibilitySet(
        var visiblePercent: Int,
        var percentAbove: Int,
        var percentBelow: Int,
        var totalHeight: Int
    ) {
        override fun toString(): String {
            // Puts each field on its own line for debug display.
            return "% $visiblePercent \n up: $percentAbove \n down: $percentBelow \n height: $totalHeight"
        }
    }
}
