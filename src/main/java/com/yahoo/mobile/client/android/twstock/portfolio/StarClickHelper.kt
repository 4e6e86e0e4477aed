package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * Shows the lots tutorial at most once. If no dialog can be built, it returns and leaves the flag
 * unset.
 */
fun FragmentActivity.showLotsTutorial(ysSymbol: YSSymbol) {
    if (!StockPreferenceManager.hasShownLotsPopup) {
        val dialogFragment = StarClickHelper.getLotsTutorialDialogFragment(this, ysSymbol)
        if (dialogFragment == null) {
            return
        }

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dialogFragment.show(supportFragmentManager, "LotsTutorial")
        }
        // Set even when the dialog was skipped because the activity was not resumed.
        StockPreferenceManager.hasShownLotsPopup = true
    }
}
