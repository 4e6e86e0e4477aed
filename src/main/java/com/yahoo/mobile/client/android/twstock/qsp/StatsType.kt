/*
 * Enumerates the kinds of statistic item, each carrying a display label taken from a string
 * resource. Each label argument is evaluated once, when the enum class is first initialized, so a
 * constant keeps whatever text string() returned at that moment instead of resolving it again on
 * each read. Declaration order sets each constant's ordinal and its place in entries, so moving a
 * constant changes both for all 40 constants.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * StatsType 定義了所有統計項目的種類
 */
enum class StatsType(
    val label: String = ""
) {

    /**
     * Every constant passes its own label, so the empty-string default of label is not used by any
     * of them.
     */
    OpenPrice(string(R.string.qsp_stats_open_price)),
    Amplitude(string(R.string.qsp_stats_amplitude)),
    HighPrice(string(R.string.qsp_stats_highPrice)),
    LowPrice(string(R.string.qsp_stats_lowPrice)),
    FirstBidPrice(string(R.string.qsp_stats_bid_price)),
    FirstAskPrice(string(R.string.qsp_stats_ask_price)),
    FirstBidVolume(string(R.string.qsp_stats_first_bid_volume)),
    FirstAskVolume(string(R.string.qsp_stats_first_ask_volume)),
    SellVolume(string(R.string.qsp_stats_bid_volume)),
    BuyVolume(string(R.string.qsp_stats_ask_volume)),

    /**
     * Blank lines only group the constants and do not affect the enum: ordinals run on across the
     * groups, e.g. AmountIndex is ordinal 10, after the ten constants from OpenPrice to BuyVolume.
     */
    AmountIndex(string(R.string.qsp_stats_amount_index)),
    Amount(string(R.string.qsp_stats_amount)),
    AmountEmer(string(R.string.qsp_stats_amount_emer)),
    EstimatedAmount(string(R.string.qsp_stats_estimated_amount)),
    EstimatedNetWorth(string(R.string.qsp_stats_estimated_net_worth)),
    DiscountPremium(string(R.string.qsp_stats_discount_premium)),
    OpenInterest(string(R.string.qsp_stats_oi)),
    ClosePrice(string(R.string.qsp_stats_close_price)),

    ImpliedVolume(string(R.string.qsp_stats_implied_volume)),
    HistoryVolume(string(R.string.qsp_stats_history_volume)),
    YesterdayVolume(string(R.string.qsp_stats_yesterday_volume)),
    VolumeRatio(string(R.string.qsp_stats_volume_ratio)),

    TheoryPrice(string(R.string.qsp_stats_theory_price)),

    UpSymbolCount(string(R.string.qsp_stats_up_symbol_count)),
    DownSymbolCount(string(R.string.qsp_stats_down_symbol_count)),
    UpLimitSymbolCount(string(R.string.qsp_stats_up_limit_symbol_count)),
    DownLimitSymbolCount(string(R.string.qsp_stats_down_limit_symbol_count)),
    EvenSymbolCount(string(R.string.qsp_stats_even_symbol_count)),
    UntradeSymbolCount(string(R.string.qsp_stats_untrade_symbol_count)),

    BidConsign(string(R.string.qsp_stats_consign_bid_title)),
    AskConsign(string(R.string.qsp_stats_consign_ask_title)),
    TradeConsign(string(R.string.qsp_stats_consign_trade_title)),

    IntlBid(string(R.string.qsp_stats_intl_bid)),
    IntlAsk(string(R.string.qsp_stats_intl_ask)),
    IntlMarketVolume(string(R.string.qsp_stats_intl_market_volume)),
    FiftyTwoWeeksHigh(string(R.string.qsp_stats_intl_52_weeks_high)),
    FiftyTwoWeeksLow(string(R.string.qsp_stats_intl_52_weeks_low)),
    TrailingPE(string(R.string.qsp_stats_intl_trailing_pe)),
    MarketCap(string(R.string.qsp_stats_intl_market_cap)),
    EpsTrailingTwelveMonths(string(R.string.qsp_stats_intl_eps_trailing_12_months)),
}
