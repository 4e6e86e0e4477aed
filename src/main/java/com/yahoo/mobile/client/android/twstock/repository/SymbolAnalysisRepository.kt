/*
 * Fetches basic and advanced analysis for a symbol, each as one direct ApiClient call with the
 * symbol passed unchanged and no caching.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class SymbolAnalysisRepository {
    suspend fun getSymbolAnalysis(symbol: String): SymbolAnalysis {
        return ApiClient.getSymbolAnalysis(symbol)
    }

    /**
     * Uses a separate endpoint that returns AdvancedSymbolAnalysis.
     */
    suspend fun getAdvancedSymbolAnalysis(symbol: String): AdvancedSymbolAnalysis {
        return ApiClient.getAdvancedSymbolAnalysis(symbol)
    }
}
