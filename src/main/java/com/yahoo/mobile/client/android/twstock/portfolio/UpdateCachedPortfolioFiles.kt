/*
 * Writes PortfolioManager.portfolioList as JSON to portfolios.data in the app's portfolios
 * directory. The directory is created first if it is missing, and any earlier file content is
 * replaced. Write errors are logged and otherwise ignored; getFileCachedPortfolioList reads this
 * file back.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.logging.Log

import java.io.File
import java.io.IOException

internal suspend fun updateCachedPortfolioFiles() {
    // Only fields annotated with @Expose are serialized, so all other Portfolio fields are absent
    // from the cached file.
    val portfolioJsonString = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        .toJson(PortfolioManager.portfolioList)
    if (portfolioJsonString != null) {
        val portfolioDir = File(ContextRegistry.getApplicationContext().filesDir, "portfolios")
        if (!portfolioDir.exists()) portfolioDir.mkdirs()

        try {
            File(portfolioDir, "portfolios.data").writeText(portfolioJsonString)
        } catch (e: IOException) {
            Log.e(PortfolioManager.TAG, "Error in update cached portfolios: ${e.message}")
        }
    }
}
