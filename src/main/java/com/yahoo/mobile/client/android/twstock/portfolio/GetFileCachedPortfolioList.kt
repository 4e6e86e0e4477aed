/*
 * Reads the portfolio cache back from portfolios.data in the app's files directory and parses it
 * with Gson into a list of Portfolio. A missing or unreadable file throws FileNotFoundException or
 * another IOException, and malformed JSON throws JsonParseException; both are logged and become an
 * empty list.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.share.logging.Log

import java.io.File
import java.io.IOException

internal suspend fun getFileCachedPortfolioList(): List<Portfolio> {
    val portfolioDir = File(ContextRegistry.getApplicationContext().filesDir, "portfolios")
    return try {
        val json = File(portfolioDir, "portfolios.data").readText()
        // The anonymous TypeToken subclass keeps the generic List<Portfolio> type at runtime so
        // Gson can build Portfolio elements.
        Gson().fromJson(json, object : TypeToken<List<Portfolio>>() {}.type)
    } catch (e: JsonParseException) {
        Log.e(PortfolioManager.TAG, "Error in delete cached portfolios: ${e.message}")
        emptyList()
    } catch (e: IOException) {
        Log.e(PortfolioManager.TAG, "Error in delete cached portfolios: ${e.message}")
        emptyList()
    }
}
