package com.yahoo.mobile.client.android.twstock.widget.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import com.google.gson.Gson
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetInstall
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetUninstall
import com.yahoo.mobile.client.android.twstock.widget.utils.WidgetNetworkSettingAction

class NewsWidget : GlanceAppWidget() {

    /**
     * With Exact, content is composed for the widget's actual size, so LocalSize below reports
     * real dimensions.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    companion object {
        val PREFERENCE_KEY_UI_STATE = stringPreferencesKey("UI_STATE")
        val PREFERENCE_KEY_NEWS_CATEGORY = stringPreferencesKey("NEWS_CATEGORY")

        /**
         * These keys carry the tapped item's id and content type to the click callback.
         */
        val PARAM_NEWS_ID_KEY = ActionParameters.Key<String>("NEWS_ID")
        val PARAM_NEWS_CONTENT_TYPE_KEY =
            ActionParameters.Key<String>("NEWS_CONTENT_TYPE")

        const val NEWS_COUNT = 10
    }

    /**
     * Malformed or unreadable JSON falls back to the loading model instead of failing the widget.
     */
    private fun parseUiModel(payload: String?): NewsWidgetUiModel {
        return try {
            val gson = Gson()
            gson.fromJson(payload, NewsWidgetUiModel::class.java)
        } catch (e: Exception) {
            NewsWidgetUiModel.createLoading()
        }
    }

    /**
     * An uninstall is logged only for ids recorded at install, so each id is counted at most once.
     * The refresh worker is cancelled either way.
     */
    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        super.onDelete(context, glanceId)
        with(StockPreferenceManager) {
            if (installedNewsWidgetGlanceIdSet.contains(glanceId.toString())) {
                installedNewsWidgetGlanceIdSet -= glanceId.toString()
                Tracker.logEvent(
                    WidgetUninstall.create(WidgetElement.News)
                )
            }
        }
        NewsWidgetRefreshWorker.cancel(context, glanceId)
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        with(StockPreferenceManager) {
            // provideGlance runs on every session start. The stored id set keeps the install event
            // to one per GlanceId.
            if (!installedNewsWidgetGlanceIdSet.contains(id.toString())) {
                installedNewsWidgetGlanceIdSet += id.toString()
                Tracker.logEvent(
                    WidgetInstall.create(
                        WidgetInstall.InstallFrom.Home,
                        WidgetElement.News
                    )
                )
            }
        }

        provideContent {
            // When no category is stored, BreakingNews is used. A stored name must match an enum
            // constant, or valueOf throws.
            val newsCategory = currentState(PREFERENCE_KEY_NEWS_CATEGORY)?.let { NewsCategory.valueOf(it) }
                ?: NewsCategory.BreakingNews

            // State is read inside provideContent, so writes to it recompose the widget.
            val model = parseUiModel(currentState(PREFERENCE_KEY_UI_STATE))
            val size = LocalSize.current

            StockTheme(useDarkMode = true) {
                // Widths above 276dp switch to the large layout, so 277dp is large and 276dp is
                // not.
                NewsWidgetContent(
                    model = model,
                    title = newsCategory.title,
                    isLargeSize = size.width > 276.dp,
                    packageName = context.packageName,
                    onSettingClicked = actionRunCallback<NewsWidgetSettingsAction>(),
                    onRefreshClicked = actionRunCallback<NewsWidgetRefreshAction>(),
                    onNewsClicked = { newsItem ->
                        actionRunCallback<NewsWidgetClickNewsAction>(
                            parameters = actionParametersOf(
                                PARAM_NEWS_ID_KEY to newsItem.id,
                                PARAM_NEWS_CONTENT_TYPE_KEY to newsItem.contentType
                            )
                        )
                    },
                    onTitleClicked = actionRunCallback<NewsWidgetClickWidgetTitleAction>(),
                    onNavigateClicked = actionStartActivity(
                        Intent(context, MainActivityV2::class.java).apply {
                            data = Uri.parse("ytwstock://news/portfolio")
                        }
                    ),
                    onNoNetworkContentClicked = actionRunCallback<WidgetNetworkSettingAction>(),
                )
            }
        }
    }
}
