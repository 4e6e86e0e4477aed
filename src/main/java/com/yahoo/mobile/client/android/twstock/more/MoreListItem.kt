/*
 * Models the rows of the more screen as a sealed type with two kinds, titled items and campaign
 * banners, each passing a fixed integer view type to the base class. The companion builds the
 * titled entries once from string resources and groups them into a fixed default list and a
 * feature-flagged alpha list. Callers put these lists together with any campaign banner to form
 * the list that is shown.
 */
package com.yahoo.mobile.client.android.twstock.more

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.AppConfig

/**
 * Sealed class representing items in MoreScreen
 */
sealed class MoreListItem(val itemType: Int) {
    /**
     * Declaring these abstract forces every subclass to supply them; the data classes generate
     * them from their constructor properties, so two Items with equal title, showNewTag and
     * badgeCount compare equal.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    data class Item(
        val title: String,
        val showNewTag: Boolean = false,
        val badgeCount: Int? = null,
    ) :
        MoreListItem(ITEM_TYPE) {
        companion object {
            /**
             * Passed up as itemType so an adapter can tell plain rows (0) from campaign rows (1);
             * each subclass must keep a distinct value.
             */
            const val ITEM_TYPE = 0
        }
    }

    /**
     * Campaign banner item
     */
    data class Campaign(
        val campaign: AppConfig.Campaign,
    ) : MoreListItem(ITEM_TYPE) {
        companion object {
            const val ITEM_TYPE = 1
        }
    }

    /**
     * All values here are computed once, when the companion is first initialized, so titles and
     * the portfolio-check flag reflect the state at that moment and do not follow later changes.
     */
    companion object {
        // international market
        val intlMarket = Item(
            title = string(R.string.more_item_title_intlmarket),
        )

        // industry waterfall
        val sector = Item(
            title = string(R.string.more_item_title_sector),
        )

        // twse ranking
        val tseRanking = Item(
            title = string(R.string.more_item_title_tse_ranking),
        )

        // otc ranking
        val otcRanking = Item(
            title = string(R.string.more_item_title_otc_ranking),
        )

        // pre and post market info
        val afterMarket = Item(
            title = string(R.string.more_item_title_after_market),
        )

        // stock screener
        val screener = Item(
            title = string(R.string.more_item_title_screener),
            showNewTag = true
        )

        // ETF
        val etf = Item(
            title = string(R.string.more_item_title_etf),
        )

        // futures option
        val futuresOption = Item(
            title = string(R.string.more_item_title_futures_option),
        )

        val twseCalendar = Item(
            title = string(R.string.more_item_title_twse_calendar),
            showNewTag = true
        )

        // Alpha features
        val portfolioCheck = Item(
            title = string(R.string.more_item_title_portfolio_check),
        )

        /**
         * This order is the display order; twseCalendar comes before futuresOption here even
         * though it is declared after it.
         */
        val defaultItems = listOfNotNull(
            intlMarket,
            sector,
            tseRanking,
            otcRanking,
            afterMarket,
            screener,
            etf,
            twseCalendar,
            futuresOption
        )

        /**
         * Holds portfolioCheck only when the config flag is true at initialization; otherwise it
         * is an empty list and adds no rows.
         */
        val alphaItems = listOfNotNull(
            portfolioCheck.takeIf { StockConfigManager.shouldShowPortfolioCheck },
        )
    }
}
