/*
 * Models the three states the news widget can show: loading, an error with a message and action,
 * or a list of news items. Each companion factory builds one state and sets the other fields to
 * false or null.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel

data class NewsWidgetUiModel(
    val isLoading: Boolean,
    val error: WidgetErrorViewUiModel?,
    val newsItems: List<NewsItem>?,
) {

    data class NewsItem(
        val id: String,
        val title: String,
        val provider: String,
        val time: String,
        val contentType: String,
        val imageUrl: String?,
    )

    companion object {

        /**
         * Built once with the companion object, so both errors are shared values meant for
         * createError.
         */
        val errorNoLogin = WidgetErrorViewUiModel(
            message = string(R.string.news_widget_portfolio_non_login),
            actionText = string(R.string.error_action_login)
        )

        val errorNoSymbol = WidgetErrorViewUiModel(
            message = string(R.string.news_widget_portfolio_no_symbol),
            actionText = string(R.string.empty_action_news_add_portfolio)
        )

        /**
         * An empty list still yields a non-loading, error-free model; newsItems is null only in
         * the error and loading states.
         */
        fun create(newsItems: List<NewsItem>) = NewsWidgetUiModel(
            isLoading = false,
            error = null,
            newsItems = newsItems,
        )

        fun createError(error: WidgetErrorViewUiModel) = NewsWidgetUiModel(
            isLoading = false,
            error = error,
            newsItems = null
        )

        fun createLoading() = NewsWidgetUiModel(
            isLoading = true,
            error = null,
            newsItems = null
        )
    }
}
