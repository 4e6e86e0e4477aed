/*
 * Base fragment for tab screens. Each tab must log its screen and may refresh a pencil ad. A tab
 * also decides whether a bottom ad slot is shown, and that choice picks which dimension
 * compensates its scroll range.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

abstract class QspTabFragment : Fragment() {

    abstract fun logScreen()

    open fun refreshPencilAd() {
        // no op
    }

    // Override to true if the tab's layout has an ad slot at the bottom
    open val hasBottomAd = false
    /**
     * Switches to the larger compensation dimension only while the bottom ad is actually shown.
     */
    val scrollRangeCompensateRes: Int
        get() = if (showBottomAd) {
            R.dimen.qsp_tab_layout_scroll_range_compensate_with_bottom_ad
        } else {
            R.dimen.qsp_tab_layout_scroll_range_compensate
        }

    /**
     * True only when the layout has the slot, ads-free is not enabled and the config bucket flag
     * is set.
     */
    val showBottomAd: Boolean
        get() = hasBottomAd && !SubscriptionManager.isAdsFreeEnabled() && StockConfigManager.isInGamRosBucket

}
