/*
 * Refreshes a news home-screen widget in the background through WorkManager. The companion's
 * enqueue schedules an immediate one-time run and an hourly periodic run, both uniquely named per
 * GlanceId and carrying the app widget id as input data, and cancel removes both. Each run of
 * doWork maps that id back to a GlanceId, writes a loading state, reads the stored news category,
 * fetches news from a list stream or from the default portfolio's symbols, and writes either a
 * news list or an error state. Every state is stored as JSON in the widget's Glance preferences
 * and followed by a widget update.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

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
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.newslist.NewsDataSource
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.isNetworkConnected
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class NewsWidgetRefreshWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val INPUT_DATA_KEY_APP_WIDGET_ID = "APP_WIDGET_ID"
        private const val PERIODIC_WORK_NAME_PREFIX = "NEWS_WIDGET_PERIODIC_REFRESH_WORKER"
        private const val ONE_TIME_WORK_NAME_PREFIX = "NEWS_WIDGET_ONE_TIME_REFRESH_WORKER"
        /**
         * Passed as the two counts to the stream calls whenever the list-id path has no ntk list
         * id, and always on the portfolio path.
         */
        private const val FIRST_RECOVERY_COUNT: Int = 20
        private const val MAX_RECOVERY_COUNT: Int = 100

        /**
         * The first periodic run is delayed one hour because enqueue already starts a one-time run
         * at once. CANCEL_AND_REENQUEUE means calling this again for the same widget replaces the
         * schedule and restarts that one-hour delay. Periodic runs wait for a connected network
         * and a battery that is not low.
         */
        private fun enqueuePeriodicRefresh(context: Context, glanceId: GlanceId) {
            val periodicWorkRequest = PeriodicWorkRequestBuilder<NewsWidgetRefreshWorker>(1, TimeUnit.HOURS)
                .setInitialDelay(1, TimeUnit.HOURS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .setRequiresBatteryNotLow(true)
                        .build()
                )
                .setInputData(
                    Data.Builder().putInt(
                        INPUT_DATA_KEY_APP_WIDGET_ID,
                        GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
                    ).build()
                )
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC_WORK_NAME_PREFIX + "-" + glanceId,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                periodicWorkRequest
            )
        }

        /**
         * This request sets no network constraint, so it also runs offline, where doWork shows the
         * network error state. REPLACE cancels any pending or running one-time refresh for the
         * same widget before this one is queued.
         */
        private fun enqueueOneTimeRefresh(context: Context, glanceId: GlanceId) {
            val oneTimeWorkRequest = OneTimeWorkRequestBuilder<NewsWidgetRefreshWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiresBatteryNotLow(false)
                        .build()
                )
                .setInputData(
                    Data.Builder().putInt(
                        INPUT_DATA_KEY_APP_WIDGET_ID,
                        GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
                    ).build()
                )
                .build()
            WorkManager.getInstance(context).beginUniqueWork(
                ONE_TIME_WORK_NAME_PREFIX + "-" + glanceId,
                ExistingWorkPolicy.REPLACE,
                oneTimeWorkRequest
            ).enqueue()
        }

        /**
         * Both works are keyed by prefix, a dash and the GlanceId's string form, so each widget
         * gets its own pair.
         */
        fun enqueue(context: Context, glanceId: GlanceId) {
            enqueueOneTimeRefresh(context, glanceId)
            enqueuePeriodicRefresh(context, glanceId)
        }

        /**
         * The names must be built exactly as in the enqueue methods, or the works are not found
         * and keep running.
         */
        fun cancel(context: Context, glanceId: GlanceId) {
            WorkManager.getInstance(context).cancelUniqueWork(ONE_TIME_WORK_NAME_PREFIX + "-" + glanceId)
            WorkManager.getInstance(context).cancelUniqueWork(PERIODIC_WORK_NAME_PREFIX + "-" + glanceId)
        }
    }

    private val repository = NewsListRepository()

    /**
     * Writing the preference alone does not redraw the widget, so the update call must follow the
     * state write.
     */
    private suspend fun updateWidgetState(glanceId: GlanceId, uiModel: NewsWidgetUiModel) {
        updateAppWidgetState(context, glanceId) { prefs ->
            prefs[NewsWidget.PREFERENCE_KEY_UI_STATE] = Gson().toJson(uiModel)
        }
        NewsWidget().update(context, glanceId)
    }

    override suspend fun doWork(): ListenableWorker.Result {
        val appWidgetManager = GlanceAppWidgetManager(context)
        // A missing input id reads as 0.
        val glanceId = appWidgetManager.getGlanceIdBy(inputData.getInt(INPUT_DATA_KEY_APP_WIDGET_ID, 0))

        updateWidgetState(glanceId, NewsWidgetUiModel.createLoading())

        // 取得新聞類別
        val prefs = getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId)
        val newsCategoryString = prefs[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY]
            ?: // 無新聞類別 -> 停止取得新聞
            return Result.failure()
        // valueOf throws if the stored string is not an enum constant name.
        val newsCategory: NewsCategory = NewsCategory.valueOf(newsCategoryString)

        // 網路異常
        if (!isNetworkConnected()) {
            updateWidgetState(glanceId, NewsWidgetUiModel.createError(WidgetErrorViewUiModel.network))
            return Result.failure()
        }

        // 取得新聞資料
        val newsItems = when (val newSource = newsCategory.dataSource) {
            is NewsDataSource.ListId -> {
                // When ntkListId is present it is used with fixed counts of 10 and 10. Otherwise
                // listId is used with the recovery constants.
                try {
                    val channel = newSource.ntkListId?.let {
                        repository.getStream(it, 10, 10)
                    } ?: run {
                        repository.getStream(newSource.listId, FIRST_RECOVERY_COUNT, MAX_RECOVERY_COUNT)
                    }
                    channel.getNewsList().toNewsItems()
                } catch (exception: Exception) {
                    updateWidgetState(glanceId, NewsWidgetUiModel.createError(WidgetErrorViewUiModel.default))
                    return Result.failure()
                }
            }
            is NewsDataSource.PortfolioSymbols -> {
                // Login is checked before portfolio readiness, so a logged-out user sees
                // errorNoLogin even if the portfolio is uninitialized.
                when {
                    // 未登入
                    !AccountHelper.isUserLoggedIn() -> {
                        updateWidgetState(
                            glanceId,
                            NewsWidgetUiModel.createError(NewsWidgetUiModel.errorNoLogin)
                        )
                        return Result.success()
                    }

                    // portfolio 未初始化
                    !PortfolioManager.isInitiated -> {
                        // The receiver passed to init is the coroutine scope of the IO context.
                        // This run then shows loading and returns without fetching news, so the
                        // widget keeps the loading state until a later run finds the portfolio
                        // initiated.
                        withContext(Dispatchers.IO) {
                            PortfolioManager.init(this)
                        }
                        updateWidgetState(
                            glanceId,
                            NewsWidgetUiModel.createLoading()
                        )
                        return Result.success()
                    }
                }

                // 無預設自選股商品
                val symbols = PortfolioManager.getDefaultPortfolioSymbols()
                // An empty default portfolio is reported as success with the errorNoSymbol state,
                // so WorkManager treats it as a normal outcome.
                if (symbols.isEmpty()) {
                    updateWidgetState(
                        glanceId,
                        NewsWidgetUiModel.createError(NewsWidgetUiModel.errorNoSymbol)
                    )
                    return Result.success()
                }

                try {
                    repository.getStockGqlStream(symbols, FIRST_RECOVERY_COUNT, MAX_RECOVERY_COUNT)
                        .news
                        .toNewsItems()
                } catch (exception: Exception) {
                    updateWidgetState(glanceId, NewsWidgetUiModel.createError(WidgetErrorViewUiModel.default))
                    return Result.failure()
                }
            }
        }

        // Reached only when the selected branch produced a list, which may be empty.
        updateWidgetState(glanceId, NewsWidgetUiModel.create(newsItems))
        return Result.success()
    }

    /**
     * Only the first 10 contents are examined, and entries lacking id, title or contentType are
     * skipped rather than replaced. For example, 12 contents where the third has no title give 9
     * items. A null receiver yields an empty list. A missing provider or publish date falls back
     * to the data_empty string, while a missing thumbnail leaves imageUrl null.
     */
    private fun List<NcpContentData>?.toNewsItems(): List<NewsWidgetUiModel.NewsItem> {
        val newsItems = mutableListOf<NewsWidgetUiModel.NewsItem>()
        val contents: List<NcpContentData> = this ?: emptyList()
        contents.take(10).forEach { content ->
            val id = content.id
            val title = content.title
            if (id == null || title == null) {
                return@forEach
            }
            val provider = content.provider?.displayName ?: string(R.string.data_empty)
            val providerPublishTime = content.pubDate?.formatRelativeTimeFromUtcString()
                ?: string(R.string.data_empty)
            val contentType = content.contentType ?: return@forEach
            newsItems.add(
                NewsWidgetUiModel.NewsItem(
                    id = id,
                    title = title,
                    provider = provider,
                    time = providerPublishTime,
                    contentType = contentType,
                    imageUrl = content.thumbnail?.getUrlByTag("276x276")
                )
            )
        }
        return newsItems
    }

}
