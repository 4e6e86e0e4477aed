/*
 * Renders a Glance home-screen widget that lists news for one category. provideGlance records the
 * widget instance, then inside provideContent reads two strings from the instance's Glance state:
 * a category name and a JSON-encoded NewsWidgetUiModel, which it parses and hands to
 * NewsWidgetContent. Content chooses between a loader, an error view, placeholder rows and real
 * rows, and NewsItem draws one row and loads its thumbnail asynchronously. Every tap target is an
 * Action built in provideGlance, so the composables only place what they are given. onDelete
 * undoes the instance bookkeeping and cancels the refresh work.
 */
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
import com.yahoo.mobile.client.android.twstock.widget.utils.loadRoundedImage
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetDefaults
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorView
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetHeader

class NewsWidget : GlanceAppWidget() {

    /**
     * Exact mode composes for the size the launcher actually gives, which is what lets LocalSize
     * decide whether thumbnails fit.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    companion object {
        /**
         * Keys into each instance's Glance preference state, read in provideGlance; anything that
         * writes the category or UI model must use these same keys.
         */
        val PREFERENCE_KEY_UI_STATE = stringPreferencesKey("UI_STATE")
        val PREFERENCE_KEY_NEWS_CATEGORY = stringPreferencesKey("NEWS_CATEGORY")

        /**
         * Passed to NewsWidgetClickNewsAction so it can tell which item was tapped.
         */
        val PARAM_NEWS_ID_KEY = ActionParameters.Key<String>("NEWS_ID")
        val PARAM_NEWS_CONTENT_TYPE_KEY =
            ActionParameters.Key<String>("NEWS_CONTENT_TYPE")

        /**
         * Number of placeholder rows drawn when there is no item list or the error is not
         * recognised.
         */
        const val NEWS_COUNT = 10
    }

    /**
     * Any payload Gson cannot parse into NewsWidgetUiModel falls back to the loading model, so
     * corrupt state shows the loader instead of throwing out of composition.
     */
    private fun parseUiModel(payload: String?): NewsWidgetUiModel {
        return try {
            val gson = Gson()
            gson.fromJson(payload, NewsWidgetUiModel::class.java)
        } catch (e: Exception) {
            NewsWidgetUiModel.createLoading()
        }
    }

    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        super.onDelete(context, glanceId)
        with(StockPreferenceManager) {
            // Only ids recorded by provideGlance produce an uninstall event, so deleting an id
            // that was never recorded logs nothing.
            if (installedNewsWidgetGlanceIdSet.contains(glanceId.toString())) {
                installedNewsWidgetGlanceIdSet -= glanceId.toString()
                Tracker.logEvent(
                    WidgetUninstall.create(WidgetElement.News)
                )
            }
        }
        // The refresh worker for this id is cancelled whether or not the id was tracked.
        NewsWidgetRefreshWorker.cancel(context, glanceId)
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        with(StockPreferenceManager) {
            // The id set makes the install event fire once per instance, even when provideGlance
            // runs many times for the same id.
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
            // The stored string must be the name of a NewsCategory constant, since valueOf throws
            // for any other; with no stored value the category is BreakingNews.
            val newsCategory = currentState(PREFERENCE_KEY_NEWS_CATEGORY)?.let { NewsCategory.valueOf(it) }
                ?: NewsCategory.BreakingNews

            // Reading currentState inside provideContent makes this content recompose whenever the
            // stored UI state changes.
            val model = parseUiModel(currentState(PREFERENCE_KEY_UI_STATE))
            val size = LocalSize.current

            // Always dark, whatever the system theme is.
            StockTheme(darkTheme = true) {
                // showImage is true only above 276 dp: a 300 dp widget shows thumbnails, while 250
                // dp or exactly 276 dp does not. Each news item gets its own callback carrying its
                // id and content type.
                NewsWidgetContent(
                    uiModel = model,
                    headerTitle = newsCategory.title,
                    showImage = size.width > 276.dp,
                    packageName = context.packageName,
                    settingAction = actionRunCallback<NewsWidgetSettingsAction>(),
                    refreshAction = actionRunCallback<NewsWidgetRefreshAction>(),
                    clickNewsAction = { newsItem ->
                        actionRunCallback<NewsWidgetClickNewsAction>(
                            parameters = actionParametersOf(
                                PARAM_NEWS_ID_KEY to newsItem.id,
                                PARAM_NEWS_CONTENT_TYPE_KEY to newsItem.contentType
                            )
                        )
                    },
                    clickWidgetTitleAction = actionRunCallback<NewsWidgetClickWidgetTitleAction>(),
                    errorAction = actionStartActivity(
                        Intent(context, MainActivityV2::class.java).apply {
                            // Error taps other than the network error open MainActivityV2 with
                            // this deep link as its data.
                            data = Uri.parse("ytwstock://news/portfolio")
                        }
                    ),
                    networkSettingAction = actionRunCallback<WidgetNetworkSettingAction>(),
                )
            }
        }
    }
}

/**
 * Stateless layout: everything it shows and every tap target come in as parameters.
 */
@Composable
fun NewsWidgetContent(
    uiModel: NewsWidgetUiModel,
    headerTitle: String,
    showImage: Boolean,
    packageName: String,
    settingAction: Action,
    refreshAction: Action,
    clickNewsAction: (NewsWidgetUiModel.NewsItem) -> Action,
    clickWidgetTitleAction: Action,
    errorAction: Action,
    networkSettingAction: Action,
) {
    // No bottom or side padding here; rows add their own 16 dp horizontal padding in Content.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.bg_round_widget))
            .padding(
                start = 0.dp,
                top = 16.dp,
                end = 0.dp,
                bottom = 0.dp,
            ),
    ) {
        WidgetHeader(headerTitle, settingAction, refreshAction, clickWidgetTitleAction)
        Content(uiModel, showImage, packageName, clickNewsAction, errorAction, networkSettingAction)
    }
}

/**
 * Picks one display from the model, checked in order: loading wins even when an error is set, then
 * known errors, then unknown errors, then the item list.
 */
@Composable
private fun Content(
    model: NewsWidgetUiModel,
    showImage: Boolean,
    packageName: String,
    clickNewsAction: (NewsWidgetUiModel.NewsItem) -> Action,
    errorAction: Action,
    networkSettingAction: Action,
) {
    val error = model.error
    when {
        model.isLoading -> {
            AndroidRemoteViews(
                remoteViews = RemoteViews(packageName, R.layout.widget_loader),
                modifier = GlanceModifier.fillMaxSize()
            )
        }

        error != null -> {
            // Only these three errors get an error view; any other non-null error falls through to
            // placeholder rows.
            when (error) {
                NewsWidgetUiModel.errorNoLogin,
                NewsWidgetUiModel.errorNoSymbol,
                WidgetErrorViewUiModel.network,
                -> {
                    WidgetErrorView(
                        uiModel = error,
                        modifier = GlanceModifier.fillMaxSize(),
                        action = when (error) {
                            // The network error opens network settings, while the login and symbol
                            // errors use errorAction.
                            WidgetErrorViewUiModel.network -> networkSettingAction
                            else -> errorAction
                        }
                    )
                }

                else -> {
                    LazyColumn(
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .padding(top = 12.dp)
                    ) {
                        items(NewsWidget.NEWS_COUNT) {
                            Column(
                                modifier = GlanceModifier
                                    .padding(horizontal = 16.dp)
                            ) {
                                // With no item and no action, each row shows placeholder text and
                                // cannot be tapped.
                                NewsItem(null, showImage, null)
                                Spacer(GlanceModifier.height(16.dp))
                            }
                        }
                    }
                }
            }
        }

        else -> {
            // A null list becomes NEWS_COUNT nulls, so 10 placeholder rows are drawn; an empty
            // list draws no rows at all.
            val newsItems = model.newsItems ?: buildList<NewsWidgetUiModel.NewsItem?> { repeat(NewsWidget.NEWS_COUNT) { add(null) } }
            LazyColumn(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(top = 12.dp)
            ) {
                items(newsItems) { item ->
                    Column(
                        modifier = GlanceModifier
                            .padding(horizontal = 16.dp)
                    ) {
                        // Only real items get a click action; null entries stay placeholders.
                        NewsItem(item, showImage, if (item != null) clickNewsAction(item) else null)
                        Spacer(GlanceModifier.height(16.dp))
                    }
                }
            }
        }
    }
}

@Composable
internal fun NewsItem(news: NewsWidgetUiModel.NewsItem?, showImage: Boolean, action: Action?) {
    // Shown in place of the title, provider and time while news is null.
    val loadingPlaceHolder = string(R.string.data_empty)
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .then(
                if (action != null) {
                    // Without an action the row gets no clickable modifier at all.
                    GlanceModifier.clickable(action)
                } else {
                    GlanceModifier
                }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = GlanceModifier.defaultWeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = news?.title ?: loadingPlaceHolder,
                style = WidgetDefaults.defaultTextStyle.copy(
                    color = ColorProvider(StockTheme.colors.textPrimary),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                maxLines = 2
            )
            Spacer(GlanceModifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = news?.provider ?: loadingPlaceHolder,
                    modifier = GlanceModifier.defaultWeight(),
                    style = WidgetDefaults.defaultTextStyle.copy(
                        color = ColorProvider(StockTheme.colors.textSecondary)
                    ),
                    maxLines = 1
                )
                Spacer(GlanceModifier.width(8.dp))
                Text(
                    text = news?.time ?: loadingPlaceHolder,
                    style = WidgetDefaults.defaultTextStyle.copy(
                        color = ColorProvider(StockTheme.colors.textSecondary)
                    ),
                    maxLines = 1
                )
            }
        }
        // The thumbnail and its 16 dp spacer appear only when the item has an imageUrl and
        // showImage is true; otherwise the text column takes the whole row through defaultWeight.
        news?.imageUrl?.let { imageUrl ->
            if (showImage) {
                val context = LocalContext.current
                Spacer(GlanceModifier.width(16.dp))
                // Keyed on imageUrl, so a row that receives a different url starts again from the
                // placeholder instead of keeping the previous bitmap.
                val newsImage: MutableState<ImageProvider> =
                    remember(imageUrl) { mutableStateOf(ImageProvider(R.drawable.placeholder_newslist_thumbnail)) }
                Box {
                    NewsItemThumbnail(news = news, image = newsImage)
                }
                // Runs once per url; when the load finishes it replaces newsImage, which
                // recomposes NewsItemThumbnail with the bitmap.
                LaunchedEffect(imageUrl) {
                    loadNewsItemImage(context = context, news = news, outImage = newsImage)
                }
            }
        }
    }

}

/**
 * The news image beside the texts of a row: the placeholder until [loadNewsItemImage] has put the
 * loaded bitmap into [image].
 */
@Composable
internal fun NewsItemThumbnail(news: NewsWidgetUiModel.NewsItem, image: MutableState<ImageProvider>) {
    // Fixed at 72 by 54 dp and cropped to fill, with the news title as its content description.
    Image(
        provider = image.value,
        contentDescription = news.title,
        modifier = GlanceModifier.size(width = 72.dp, height = 54.dp),
        contentScale = ContentScale.Crop
    )
}

/**
 * Loads the row's image with rounded corners; on failure [outImage] keeps the placeholder.
 */
internal suspend fun loadNewsItemImage(context: Context, news: NewsWidgetUiModel.NewsItem, outImage: MutableState<ImageProvider>) {
    context.loadRoundedImage(news.imageUrl)?.let { bitmap ->
        outImage.value = ImageProvider(bitmap)
    }
}
