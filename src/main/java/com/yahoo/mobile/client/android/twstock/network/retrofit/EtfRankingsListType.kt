/*
 * Keeps the generic List<EtfRankingCategory> type for Gson, which erasure would otherwise lose.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory

class EtfRankingsListType : TypeToken<List<EtfRankingCategory>>()
