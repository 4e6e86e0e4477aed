/*
 * Groups a stock's buy and sell signal flags into one value object, with a nested Bull and Bear
 * holding each side's flags. There is no logic: every flag is stored exactly as the caller passes
 * it, and no type derives, checks or combines another's values.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Either side may be null on its own, so code reading one side must not assume the other is
 * present. As data classes, two indicators are equal when every nested flag matches.
 */
data class BullBearIndicator(
        val bull: Bull?,
        val bear: Bear?){

    /**
     * Each of the eleven buy flags is a nullable Boolean, so it holds one of three states: true,
     * false or null. Null stays distinct from false and must be handled separately, for example by
     * treating it as unknown.
     */
    data class Bull(
            // Buy Signal
            /**
             * The highest price of last 240 trading day.
             */
            val highestPriceIn240Days: Boolean?,
            /**
             * Trades of last 3 trading days.
             */
            val tradesBuy3D: Boolean?,
            val foreignBuy500: Boolean?,
            /**
             * Foreign investors buy the stock for 3 consecutive days.
             */
            val foreignBuy3D: Boolean?,
            val investmentTrustBuy500: Boolean?,
            /**
             * Investment trusts buy the stock for 3 consecutive days.
             */
            val investmentTrustBuy3D: Boolean?,
            /**
             * Brokerage firm (Corporate) buy the stock for 3 consecutive days.
             */
            val brokerTradesBuy3D: Boolean?,
            /**
             * Positive candlesticks appear in 3 consecutive days.
             */
            val redCandlestick3D: Boolean?,
            /**
             * Spot price is higher than 20 days moving average.
             */
            val price20MaUp: Boolean?,
            /**
             * Monthly revenue: Revenue increased 10% YoY in the most recent month.
             */
            val revenueYoY1MExceed10Percent: Boolean?,
            /**
             * Monthly revenue: Revenue increased YoY in the most recent 3 months.
             */
            val revenueYoYGrowth3Month: Boolean?
    )

    /**
     * Holds nine sell flags, not a mirror of Bull: it has no revenue flags, so code pairing buy
     * and sell signals by name finds no counterpart for those two.
     */
    data class Bear(
            // Sell signal
            /**
             * Spot price refreshes the lowest Price of last 240 trading days.
             */
            val lowestPriceIn240Days: Boolean?,
            val tradesSell3D: Boolean?,
            val foreignSell500: Boolean?,
            /**
             * Foreign investor sells for more than 3 consecutive days.
             */
            val foreignSell3D: Boolean?,
            val investmentTrustSell500: Boolean?,
            /**
             * Investment trust sells for more than 3 consecutive days.
             */
            val investmentTrustSell3D: Boolean?,
            /**
             * Brokerage firm (Corporate) sells for more than 3 consecutive days.
             */
            val brokerTradesSell3D: Boolean?,
            /**
             * Negative candlestick appears in 3 consecutive days
             */
            val blackCandlestick3D: Boolean?,
            /**
             * Spot price is lower than the 20 days moving average.
             */
            val price20MaDown: Boolean?
    )
}
