/*
 * Fetches prediction status, vote history and community trends for a ViewModel by passing each
 * request straight to the API client. Voting takes more steps. vote posts the vote first. Then, if
 * the symbol has a yahooId and a date was given, it records that date under the yahooId in two
 * preference maps. Last, it enqueues a one-time prediction notification worker through
 * scheduleNotification.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import android.content.Context

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.CommunityTrends
import com.yahoo.mobile.client.android.twstock.model.PredictionModel
import com.yahoo.mobile.client.android.twstock.model.PredictionVoteHistory
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

@ViewModelScoped
class CommunityRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val preferenceManager: StockPreferenceManager
) {
    suspend fun getPredictionStatus(symbol: YSSymbol): PredictionModel = apiClient.getPredictionStatus(symbol)

    suspend fun getPredictionVoteHistory(symbol: YSSymbol): PredictionVoteHistory =
        apiClient.getPredictionVoteHistory(symbol)

    suspend fun createPredictionVote(symbol: YSSymbol, vote: Vote) {
        apiClient.createPredictionVote(symbol, vote)
    }

    /**
     * The vote is sent before anything is stored. If createPredictionVote throws, neither map is
     * updated and no notification is scheduled.
     */
    suspend fun vote(symbol: YSSymbol, vote: Vote, date: String?) {
        createPredictionVote(symbol, vote)

        // A missing yahooId or a null date ends the call after the vote has been sent, so
        // preferences are left untouched.
        val yahooId = symbol.yahooId ?: return
        if (date == null) return

        // Save the vote date for this symbol
        preferenceManager.qspCommunityVoteTipDateMap =
            preferenceManager.qspCommunityVoteTipDateMap.toMutableMap().apply {
                this[yahooId] = date
            }

        // Save the vote date for the community tab badge of this symbol
        preferenceManager.qspCommunityTabShowBadgeDateMap =
            preferenceManager.qspCommunityTabShowBadgeDateMap.toMutableMap().apply {
                this[yahooId] = date
            }

        // Schedule a one-time prediction notification Worker for this vote
        val appContext = ContextRegistry.getApplicationContext()
        scheduleNotification(appContext, date, symbol)
    }

    /**
     * Callers that omit isEtf request the brief with false.
     */
    suspend fun getCommunityTrendsBrief(isEtf: Boolean = false): CommunityTrends =
        apiClient.getCommunityTrendsBrief(isEtf)

    suspend fun getCommunityTrends(trendType: StockGqlConst.TrendType, category: String): CommunityTrends =
        apiClient.getCommunityTrends(trendType, category)

    private suspend fun scheduleNotification(context: Context, date: String, symbol: YSSymbol) {
        // Nothing is scheduled when the symbol lacks a yahooId or a displayId.
        val yahooId = symbol.yahooId ?: return
        val ticker = symbol.displayId ?: return

        // If the ticker list has no entity for this yahooId, the worker receives an empty stock
        // name.
        val stockName = TickerListManager.getTickerEntityById(yahooId)?.name ?: ""

        PredictionNotificationWorker.enqueueOneTimeNotification(context, stockName, ticker, date)
    }
}
