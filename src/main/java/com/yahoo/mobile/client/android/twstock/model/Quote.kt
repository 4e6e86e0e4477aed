/*
 * Besides the quote itself, the nested enums turn quote states into Android resources: Change
 * yields text and price colours, an arrow icon and a limit-price background, and SellBuyStyle
 * yields a theme attribute. The nested data classes group a quote's detailed statistics, an
 * index's breadth counts, the best bid and ask levels and the symbol's category. Apart from the
 * symbol, the name and a category's market type, every field is nullable and defaults to null, so
 * a message that carries only some fields still builds a Quote.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.TWStock.R

/**
 * The live quote of one symbol, as the quote services build it from pushed or polled data.
 * Volumes are in lots; times are epoch seconds.
 */
data class Quote(
    val ysSymbol: YSSymbol,
    val name: String = "",
    val lastPrice: Double? = null,
    val priceFluctuation: Double? = null,
    val netChangePercentage: Double? = null,
    val flag: Change? = null,
    val closePrice: Double? = null,
    val openPrice: Double? = null,
    val highPrice: Double? = null,
    val lowPrice: Double? = null,
    val upLimitPrice: Double? = null,
    val downLimitPrice: Double? = null,
    val amount: Double? = null,
    val tradeCode: Double? = null,
    val volume: Int? = null,
    val singleVolume: Int? = null,
    val unknownVolume: Int? = null,
    val sellBuyStyle: SellBuyStyle? = null,
    val time: Long? = null,
    val stats: Stats? = null,
    val indexStats: MarketIndexStats? = null,
    val formatType: FormatType? = null,
    val bestFiveDeals: BestFiveDeals? = null,
    val categoryInfo: CategoryInfo? = null,
    val discountPremium: Double? = null,
    val lastTicks: List<Tick>? = null,
    val bestBidTotal: Int? = null,
    val bestAskTotal: Int? = null,
    val tradeOnBid: Int? = null,
    val tradeOnAsk: Int? = null,
    val tradeOnNon: Int? = null,
    val tradeOnBidTotal: Int? = null,
    val tradeOnAskTotal: Int? = null,
    val tradeOnNonTotal: Int? = null,
) {

    /**
     * UpLimit and DownLimit share the text colour and arrow of Up and Down; they differ only in
     * priceColor and priceBackground.
     */
    enum class Change {
        Up,
        Down,
        UpLimit,
        DownLimit,
        Even;

        /** Colour of change texts. */
        val textColor: Int
            get() = when (this) {
                // For example, UpLimit gives quote_price_up, the same colour as Up.
                Up, UpLimit -> R.color.quote_price_up
                Down, DownLimit -> R.color.quote_price_down
                Even -> R.color.quote_price_even
            }

        /** Colour of a price; at a limit the price stands white on [priceBackground]. */
        val priceColor: Int
            get() = when (this) {
                // White is readable only because priceBackground is non-null for exactly these two
                // values, so change both together.
                UpLimit, DownLimit -> R.color.text_white
                else -> textColor
            }

        /**
         * Null for Even, meaning no arrow is drawn.
         */
        val iconDrawable: Int?
            get() = when (this) {
                Up, UpLimit -> R.drawable.ic_arrow_redup
                Down, DownLimit -> R.drawable.ic_arrow_greendown
                Even -> null
            }

        /**
         * Null for Up, Down and Even, so their price is drawn without a background.
         */
        val priceBackground: Int?
            get() = when (this) {
                UpLimit -> R.drawable.bg_price_up_text
                DownLimit -> R.drawable.bg_price_down_text
                else -> null
            }
    }

    /**
     * The side of the last trade: Sell at the bid, Buy at the ask.
     */
    enum class SellBuyStyle {
        Sell,
        Buy,
        Unknown;

        /**
         * This is a theme attribute, not a colour resource, unlike Change.textColor; it must be
         * resolved against a theme before use.
         */
        val textColorAttr: Int
            get() = when (this) {
                Sell -> R.attr.ysPriceDown
                Buy -> R.attr.ysPriceUp
                // An unknown side uses the same colour as an unchanged price.
                Unknown -> R.attr.ysPriceEven
            }
    }

    enum class MarketType {
        TWSE,
        OTC,
    }

    /**
     * marketType is required, while the id and the name may be null.
     */
    data class CategoryInfo(
        val categoryId: String?,
        val marketType: MarketType,
        val categoryName: String?,
    )

    /**
     * Several fields, such as the open, close and amount values and discountPremium, also exist on
     * Quote, and nothing here keeps the two copies equal.
     */
    data class Stats(
        val openPrice: Double? = null,
        val amplitude: Double? = null,
        val highPrice: Double? = null,
        val lowPrice: Double? = null,
        val firstBidPrice: Double? = null,
        val firstAskPrice: Double? = null,
        val firstBidVolume: Int? = null,
        val firstAskVolume: Int? = null,
        val sellVolume: Int? = null,
        val buyVolume: Int? = null,
        val amount: Double? = null,
        val estimatedAmount: Double? = null,
        val closePrice: Double? = null,
        val estimatedNetWorth: Double? = null,
        val discountPremium: Double? = null,
        val openInterest: Int? = null,
        val impliedVolatility: Double? = null,
        val historyVolatility: Double? = null,
        val yesterdayVolatility: Double? = null,
        val volatilityRatio: Double? = null,
        val theoryPrice: Double? = null,
    )

    /**
     * Counts of the symbols of a market index, and its bid, ask and trade totals.
     */
    data class MarketIndexStats(
        val upSymbolCount: Int? = null,
        val downSymbolCount: Int? = null,
        val upLimitSymbolCount: Int? = null,
        val downLimitSymbolCount: Int? = null,
        val evenSymbolCount: Int? = null,
        val untradeSymbolCount: Int? = null,
        val bidConsignStats: ConsignStats? = null,
        val askConsignStats: ConsignStats? = null,
        val tradeConsignStats: ConsignStats? = null,
    )

    data class ConsignStats(
        val volume: Int? = null,
        val count: Int? = null,
        val average: Double? = null,
    )

    /**
     * Nothing here limits either list to five entries or sets its order.
     */
    data class BestFiveDeals(
        val bidDeals: List<Deal>? = null,
        val askDeals: List<Deal>? = null,
    ) {
        // Either part may be null for a level that the source left empty.
        data class Deal(
            val price: Double? = null,
            val volume: Int? = null,
        )
    }
}
