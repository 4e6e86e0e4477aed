package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.model.SubscriptionStatus
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

// 從 String 還原 List<SubscriptionStatus>
internal fun subscriptionStatusLambda(response: ResponseBody): suspend CoroutineScope.() -> List<SubscriptionStatus> = {
    val jsonString = response.string()
    val statusArray = JsonParser.parseString(jsonString)
        .asJsonObject
        .getAsJsonArray("solutionSubscriptStatus")

    val listType = object : TypeToken<List<SubscriptionStatus>>() {}.type
    Gson().fromJson(statusArray, listType)
}
