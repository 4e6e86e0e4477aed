/*
 * Lists the ETF filter table's columns in declaration order; each constant pairs a header string
 * resource, a fixed width in dp, whether the column can be sorted, and the parameter name string
 * that identifies it.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

enum class ColumnSpec(
    @StringRes val resId: Int,
    val columnWidthInDp: Int,
    val isSortable: Boolean,
    val paramName: String,
) {
    /**
     * Price, fluctuation and volume are the only columns with isSortable false; every column from
     * YTM_CASH_12M onward can be sorted.
     */
    PRICE(R.string.etf_filter_column_title_price, 96, false, "price"),
    FLUCTUATION(R.string.etf_filter_column_title_fluctuation, 80, false, "fluctuation"),
    VOLUME_K(R.string.etf_filter_column_title_volume_k, 96, false, "volumeK"),
    YTM_CASH_12M(R.string.etf_filter_column_title_ytm_cash_12m, 80, true, "ytmCash12M"),
    MANAGEMENT_FEE_MIN(R.string.etf_filter_column_title_management_fee_min, 80, true, "managementFeeMin"),
    /**
     * Widths take just three values, 80, 96 or 112 dp, so resizing one column leaves the others
     * unchanged.
     */
    TOTAL_ASSET_M(R.string.etf_filter_column_title_total_asset_m, 112, true, "totalAssetsM"),
    YEARS_ACTIVE(R.string.etf_filter_column_title_years_active, 80, true, "yearsActive"),
    NET_WORTH_RETURN_YTD(R.string.etf_filter_column_title_net_worth_return_ytd, 112, true, "netWorthReturnYTD"),
    NET_WORTH_RETURN_3M(R.string.etf_filter_column_title_net_worth_return_3m, 80, true, "netWorthReturn3M"),
    NET_WORTH_RETURN_6M(R.string.etf_filter_column_title_net_worth_return_6m, 80, true, "netWorthReturn6M"),
    NET_WORTH_RETURN_1Y(R.string.etf_filter_column_title_net_worth_return_1y, 80, true, "netWorthReturn1Y"),
    NET_WORTH_IRR_2Y(R.string.etf_filter_column_title_net_worth_irr_2y, 112, true, "netWorthIrr2Y"),
    NET_WORTH_IRR_3Y(R.string.etf_filter_column_title_net_worth_irr_3y, 112, true, "netWorthIrr3Y"),
    NET_WORTH_IRR_5Y(R.string.etf_filter_column_title_net_worth_irr_5y, 112, true, "netWorthIrr5Y"),
    /**
     * The semicolon closes the constant list; the enum declares no further members, so callers
     * read only the four constructor properties.
     */
    NET_WORTH_IRR_10Y(R.string.etf_filter_column_title_net_worth_irr_10y, 112, true, "netWorthIrr10Y");
}
