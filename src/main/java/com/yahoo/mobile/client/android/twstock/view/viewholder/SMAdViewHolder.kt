/*
 * Hosts a sponsored ad view inside a RecyclerView row. create makes a bare full-width FrameLayout
 * as the row. bindView asks the placement for an ad view for that container, detaches the view
 * from any former parent and makes it the container's only child. Any failure is logged as a
 * handled exception so it does not crash the list.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class SMAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(placement: SMAdPlacement) {
        val adContainer: ViewGroup = if (itemView is ViewGroup) {
            itemView as ViewGroup
        } else {
            return
        }
        try {
            // A null result means there is no ad for this container, so the row keeps whatever it
            // already shows.
            val rendered = placement.getAdForContainer(adContainer)
                ?: return
            // Ensure that ad is not already added to another parent
            (rendered.parent as? ViewGroup)?.removeView(rendered)
            // Clears an ad left here by an earlier bind when this holder is recycled.
            adContainer.removeAllViews()
            adContainer.addView(rendered)
        } catch (ex: Throwable) {
            YCrashManager.logHandledException(ex)
        }
    }

    private
    /**
     * Window height in pixels, from window-metrics bounds on API 30 and up and from the default
     * display's real metrics below that. The item view's context must be an Activity or the cast
     * throws.
     */
    val availableDisplayHeight
        get() = (itemView.context as Activity).run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager.currentWindowMetrics.bounds.height()
            } else {
                // noinspection deprecation
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        }

    companion object {
        fun create(parent: ViewGroup): SMAdViewHolder =
            FrameLayout(parent.context)
                .apply { layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT) }
                .run { SMAdViewHolder(this) }
    }
}
