/*
 * Pulls data.incomeStatementsResult out of the response body and maps it into IncomeStatements
 * with Gson, working on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.IncomeStatements
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得綜合損益表
 *
 * data.incomeStatementsResult
 */
internal suspend fun ResponseBody.parseIncomeStatements(): IncomeStatements =
    withContext(Dispatchers.Default) {
        // A missing data object throws at the second lookup, and the body can be read only this
        // once.
        val incomeStatementsResult = JsonParser.parseString(string()).asJsonObject
            .getAsJsonObject("data")
            .getAsJsonObject("incomeStatementsResult")

        Gson().fromJson(incomeStatementsResult, IncomeStatements::class.java)
    }
