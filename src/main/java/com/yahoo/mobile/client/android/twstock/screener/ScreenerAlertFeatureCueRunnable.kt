/*
 * Shows the screener alert tutorial cue anchored on progressBarView, then adds the "ScreenerAlert"
 * key to StockPreferenceManager.needToShowOneTimeFeatureCue.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.content.Context
import android.view.View
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.util.showFeatureCue

class ScreenerAlertFeatureCueRunnable(
    private val progressBarView: View,
    private val context: Context,
) : Runnable {

    override fun run() {
        // run does not read the preference first, so every call shows the cue and adds the key
        // again.
        showFeatureCue(context, progressBarView, string(R.string.screener_tutorial_alert))
        // Remember that this one-time cue has been shown
        StockPreferenceManager.needToShowOneTimeFeatureCue += "ScreenerAlert"
    }
}
