/*
 * Refreshes a Glance home-screen portfolio widget in the background and stores the result as
 * widget state for the widget to render. The companion schedules one immediate run and a 15-minute
 * periodic run per widget, each under a unique work name built from the GlanceId, and passes the
 * app widget id as an int. doWork maps that int back to a GlanceId, shows a loading model, checks
 * network and login, fetches the saved portfolio (or the account's first one), and converts up to
 * six holdings into UI holdings. Every outcome, success or error, is written through
 * updateWidgetState, which serializes the model to JSON and re-renders the widget.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.chart.toSparklineModel
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.PortfolioData
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.isNetworkConnected
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.view.chart.SparklineReducerUtil
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

class PortfolioWidgetRefreshWorker(
    private val context: Context, params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing input value yields 0, and that 0 is still passed to getGlanceIdBy.
        val widgetId = inputData.getInt(INPUT_DATA_KEY_APP_WIDGET_ID, /* defaultValue = */ 0)
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(widgetId)
        // The loading model is written first, so the widget shows progress while the later checks
        // and network calls run.
        updateWidgetState(
            glanceId = glanceId, uiModel = PortfolioWidgetUiModel.createLoading()
        )

        val preferences = getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId)
        // -1 marks "no portfolio chosen" and makes getPortfolio go straight to the fallback path.
        val currentPortfolioId = preferences[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] ?: -1

        // The network check comes before the login check, so an offline, logged-out user sees the
        // network error.
        if (!isNetworkConnected()) {
            updateWidgetState(
                glanceId = glanceId,
                uiModel = PortfolioWidgetUiModel.createError(WidgetErrorViewUiModel.network)
            )
            // Returning failure rather than retry means WorkManager does not back off and rerun
            // this attempt; the error model already on screen stays there.
            return Result.failure()
        }

        if (!AccountHelper.isUserLoggedIn()) {
            updateWidgetState(
                glanceId = glanceId,
                uiModel = PortfolioWidgetUiModel.createError(
                    error = PortfolioWidgetUiModel.errorNoLogin
                )
            )
            return Result.failure()
        }

        // A null result means getPortfolio has already written an error model, so this line only
        // ends the work.
        val portfolioData = getPortfolio(currentPortfolioId, glanceId) ?: return Result.failure()
        val portfolioName = portfolioData.portfolio?.portfolioName.orEmpty()
        val widgetHoldings = portfolioData.portfolio?.toWidgetHoldings()

        // This check covers both a null portfolio and a list that toWidgetHoldings filtered down
        // to nothing.
        if (widgetHoldings.isNullOrEmpty()) {
            updateWidgetState(
                glanceId = glanceId,
                uiModel = PortfolioWidgetUiModel.createError(PortfolioWidgetUiModel.errorNoHoldings)
            )
            return Result.failure()
        }

        updateWidgetState(
            glanceId = glanceId,
            uiModel = PortfolioWidgetUiModel.create(
                portfolioTitle = portfolioName,
                updateTime = now("MM/dd HH:mm"),
                holdings = widgetHoldings
            )
        )
        return Result.success()
    }

    /**
     * Only a 404 on the saved id, or an unset id, triggers the fallback; any other failure shows
     * the default error. For example, if saved id 42 returns 404 and the account's first portfolio
     * is 7, portfolio 7 is fetched and 7 is saved, so the next run requests 7 directly.
     */
    suspend fun getPortfolio(
        currentPortfolioId: Int, glanceId: GlanceId
    ): PortfolioData? = runCatching {
        // The thrown IllegalStateException is caught by getOrElse below, where the -1 check routes
        // it into the fallback.
        if (currentPortfolioId == -1) error("Invalid portfolio id")
        ApiClient.getPortfolio(
            id = currentPortfolioId, includedFields = listOf("chart"), limit = 6
        )
    }.getOrElse {
        // If the current portfolio is missing or unset, fall back to the first portfolio under the account.
        val currentPortfolioInvalid = (it as? HttpException)?.code() == 404
        if (currentPortfolioInvalid || currentPortfolioId == -1) {
            runCatching {
                val portfolios = ApiClient.getPortfolios().portfolios
                // An account with no portfolios throws IllegalArgumentException here, which is not
                // an HttpException, so it ends in the default error.
                val portfolioId = requireNotNull(portfolios?.portfolio?.firstOrNull()?.portfolioId)
                val portfolioData = ApiClient.getPortfolio(
                    id = portfolioId, includedFields = listOf("chart"), limit = 6
                )
                // The id is saved only after its data has loaded, so a failed fallback leaves the
                // stored id unchanged.
                updateWidgetCurrentPortfolioId(glanceId, portfolioId)
                portfolioData
            }.getOrElse {
                // A 404 during the fallback is shown as "no holdings" rather than as a generic
                // error.
                if ((it as? HttpException)?.code() == 404) {
                    updateWidgetState(
                        glanceId,
                        PortfolioWidgetUiModel.createError(PortfolioWidgetUiModel.errorNoHoldings)
                    )
                } else {
                    updateWidgetState(
                        glanceId,
                        PortfolioWidgetUiModel.createError(WidgetErrorViewUiModel.default)
                    )
                }
                null
            }
        } else {
            updateWidgetState(
                glanceId, PortfolioWidgetUiModel.createError(WidgetErrorViewUiModel.default)
            )
            null
        }
    }


    /**
     * Keeps the API order and handles at most the first six entries. Entries are dropped when
     * symbol, symbolName or the resolved display id is null, so the result can hold fewer than six
     * items.
     */
    suspend fun Portfolio.toWidgetHoldings(): List<PortfolioWidgetUiModel.Holding> {
        val widgetHoldings = mutableListOf<PortfolioWidgetUiModel.Holding>()
        holding?.take(6)?.forEach { holding ->
            val wsAssetId = holding.symbol ?: return@forEach
            val sparklineData =
                holding.chart?.getOrNull(0)?.toSparklineModel()
                    ?.let { SparklineReducerUtil.reduceSparklinePoints(it) }
            val systexId = if (isTwType()) TickerListManager.getSystexId(wsAssetId) else wsAssetId
            val symbol = holding.symbolName
            if (symbol != null && systexId != null) {
                // A missing or unparsable raw change counts as 0.0 and maps to Even. For example,
                // raw "-1.5" gives Down, or DownLimit when limitDown is true.
                val change = holding.change?.raw?.toDoubleOrNull() ?: 0.0
                widgetHoldings += PortfolioWidgetUiModel.Holding(
                    symbol = wsAssetId,
                    displaySymbol = systexId,
                    symbolName = symbol,
                    price = holding.price?.fmt,
                    priceFluctuation = holding.change?.fmt,
                    changePercent = holding.changePercent?.fmt,
                    change = when {
                        change > 0 -> {
                            if (holding.limitUp == true) Quote.Change.UpLimit else Quote.Change.Up
                        }
                        change < 0 -> {
                            if (holding.limitDown == true) Quote.Change.DownLimit else Quote.Change.Down
                        }
                        else -> Quote.Change.Even
                    },
                    sparklineModel = sparklineData
                )
            }
        }
        return widgetHoldings
    }

    /**
     * Persisting the fallback id means later runs request this portfolio directly instead of
     * repeating the 404 fallback.
     */
    private suspend fun updateWidgetCurrentPortfolioId(glanceId: GlanceId, portfolioId: Int) {
        updateAppWidgetState(context, glanceId) { preferences ->
            preferences[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] = portfolioId
        }
    }

    private suspend fun updateWidgetState(glanceId: GlanceId, uiModel: PortfolioWidgetUiModel) {
        updateAppWidgetState(context, glanceId) { preferences ->
            preferences[PortfolioWidget.PREFERENCE_KEY_UI_MODEL] = Gson().toJson(uiModel)
        }
        // The re-render is requested only after the state write returns, so it reads the new JSON.
        PortfolioWidget().update(context, glanceId)
    }

    companion object {
        private const val INPUT_DATA_KEY_APP_WIDGET_ID = "APP_WIDGET_ID"
        private const val PERIODIC_WORK_NAME_PREFIX = "PORTFOLIO_WIDGET_PERIODIC_REFRESH_WORKER"
        private const val ONE_TIME_WORK_NAME_PREFIX = "PORTFOLIO_WIDGET_ONE_TIME_REFRESH_WORKER"

        /**
         * Both unique works are cancelled by the same per-widget names that the enqueue functions
         * use.
         */
        fun cancel(context: Context, glanceId: GlanceId) {
            WorkManager.getInstance(context)
                .cancelUniqueWork(getOneTimeWorkName(glanceId))
            WorkManager.getInstance(context)
                .cancelUniqueWork(getPeriodicWorkName(glanceId))
        }

        fun enqueue(context: Context, glanceId: GlanceId) {
            enqueueOneTimeRefresh(context, glanceId)
            enqueuePeriodicRefresh(context, glanceId)
        }

        private fun enqueueOneTimeRefresh(
            context: Context, glanceId: GlanceId
        ) {
            // There is no network constraint here, so the run starts even when offline and doWork
            // shows the network error.
            val constraints = Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .build()
            // GlanceId is not stored in Data, so the int app widget id is passed and doWork
            // converts it back.
            val rq = OneTimeWorkRequest.Builder(PortfolioWidgetRefreshWorker::class.java)
                .setConstraints(constraints)
                .setInputData(
                    Data.Builder()
                        .putInt(
                            INPUT_DATA_KEY_APP_WIDGET_ID,
                            GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
                        )
                        .build()
                )
                .build()
            // REPLACE cancels any pending or running one-time refresh for this widget before
            // queuing the new one.
            WorkManager.getInstance(context).beginUniqueWork(
                getOneTimeWorkName(glanceId), ExistingWorkPolicy.REPLACE, rq
            ).enqueue()
        }

        private fun enqueuePeriodicRefresh(
            context: Context, glanceId: GlanceId
        ) {
            // Refresh every 15 minutes while connected and the battery is not low.
            val periodicWorkRequest =
                PeriodicWorkRequest.Builder(PortfolioWidgetRefreshWorker::class.java, 15, TimeUnit.MINUTES)
                    .setInitialDelay(15, TimeUnit.MINUTES)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresCharging(false)
                            .setRequiresBatteryNotLow(true)
                            .build()
                    )
                    .setInputData(
                        Data.Builder()
                            .putInt(
                                INPUT_DATA_KEY_APP_WIDGET_ID,
                                GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
                            )
                            .build()
                    )
                    .build()
            // CANCEL_AND_REENQUEUE restarts the periodic schedule and its initial delay on each
            // enqueue call.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                getPeriodicWorkName(glanceId),
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                periodicWorkRequest
            )
        }

        /**
         * The GlanceId's string form is part of the name, so each widget instance has its own
         * separate unique work.
         */
        private fun getOneTimeWorkName(glanceId: GlanceId) = "$ONE_TIME_WORK_NAME_PREFIX-$glanceId"

        private fun getPeriodicWorkName(glanceId: GlanceId) =
            "$PERIODIC_WORK_NAME_PREFIX-$glanceId"
    }
}
