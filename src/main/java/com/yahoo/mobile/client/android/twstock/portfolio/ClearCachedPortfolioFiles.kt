/*
 * Deletes the cached portfolios.data file in the app's private portfolios directory. This is the
 * file that updateCachedPortfolioFiles writes and getFileCachedPortfolioList reads, and nothing
 * happens when the directory is absent.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.logging.Log

import java.io.File
import java.io.IOException

internal suspend fun clearCachedPortfolioFiles() {
    val portfolioDir = File(ContextRegistry.getApplicationContext().filesDir, "portfolios")
    if (portfolioDir.exists()) {
        try {
            File(portfolioDir, "portfolios.data").delete()
        } catch (e: IOException) {
            Log.e(PortfolioManager.TAG, "Error in delete cached portfolios: ${e.message}")
        }
    }
}
