/*
 * Immutable state for the portfolio widget in one of three shapes: loading, error or content. Each
 * companion factory sets just the fields for its shape. createLoading sets only isLoading,
 * createError sets only the error, and create fills the title, update time and holdings with no
 * error and isLoading false. Each Holding carries one row's display text plus its change value and
 * an optional sparkline.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel

data class PortfolioWidgetUiModel(
    val isLoading: Boolean,
    val error: WidgetErrorViewUiModel?,
    val portfolioTitle: String?,
    val updateTime: String?,
    val holdings: List<Holding>?
) {
    data class Holding(
        val symbol: String,
        val displaySymbol: String,
        val symbolName: String,
        val price: String?,
        val priceFluctuation: String?,
        val changePercent: String?,
        val change: Quote.Change?,
        val sparklineModel: SparklineModel?
    )

    companion object {
        /**
         * Both error models are built once, when the companion is first used, and are shared by
         * every error state that passes them to createError.
         */
        val errorNoLogin = WidgetErrorViewUiModel(
            string(R.string.portfolio_widget_error_no_login),
            string(R.string.error_action_login)
        )

        val errorNoHoldings = WidgetErrorViewUiModel(
            string(R.string.portfolio_widget_error_no_holdings),
            string(R.string.empty_action_news_add_portfolio)
        )

        fun createLoading() = PortfolioWidgetUiModel(true, null, null, null, null)

        fun createError(error: WidgetErrorViewUiModel) =
            PortfolioWidgetUiModel(false, error, null, null, null)

        fun create(portfolioTitle: String?, updateTime: String?, holdings: List<Holding>?) =
            PortfolioWidgetUiModel(false, null, portfolioTitle, updateTime, holdings)
    }
}
