/*
 * Maps the top-level data object of a response body into a FinancialSummary with Gson, parsing on
 * the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.FinancialSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得財務摘要
 *
 * data
 */
internal suspend fun ResponseBody.parseFinancialSummary(): FinancialSummary =
    withContext(Dispatchers.Default) {
        // The body text is read once through string(), which consumes the response.
        val financialSummary = JsonParser.parseString(string()).asJsonObject
            .getAsJsonObject("data")

        Gson().fromJson(financialSummary, FinancialSummary::class.java)
    }
