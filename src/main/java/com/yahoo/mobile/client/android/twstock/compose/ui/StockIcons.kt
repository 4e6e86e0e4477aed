/*
 * Gives each icon used by the compose UI a drawable resource, plus an optional string resource for
 * its accessibility description. StockIcon loads resId through painterResource and falls back to
 * contentDescriptionId when the caller gives no description.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R

/**
 * No entry below passes a description resource, so each one has a null description unless the
 * caller supplies one.
 */
enum class StockIcons(
    @DrawableRes val resId: Int,
    @StringRes val contentDescriptionId: Int? = null,
) {
    Close(R.drawable.ic_close),
    /**
     * StockVipIcon draws this entry untinted.
     */
    Vip(R.drawable.ic_vip),
    /**
     * StockStarIconButton picks among these three star entries by StarStatus.
     */
    StarFilled(R.drawable.ic_star_solid),
    StarEmpty(R.drawable.ic_star_border),
    StarDisabled(R.drawable.ic_star_disable),
    ArrowQuoteUp(R.drawable.ic_arrow_redup),
    ArrowQuoteDown(R.drawable.ic_arrow_greendown),
    ChevronRight(R.drawable.ic_chevron_right),
    ChevronUp(R.drawable.ic_chevron_up),
    ChevronDown(R.drawable.ic_chevron_down),
    TrendingRise(R.drawable.ic_trending_buy),
    TrendingFall(R.drawable.ic_trending_sell),
    DeclineFill(R.drawable.ic_decline),
    Add(R.drawable.ic_add),
    Edit(R.drawable.ic_edit),
    Information(R.drawable.ic_information),
    SelectedCheckbox(R.drawable.ic_selected_checkbox),
    UnSelectedCheckbox(R.drawable.ic_unselected_checkbox),
    SelectedRadioButton(R.drawable.ic_selected_radio_button),
    FillCircle(R.drawable.ic_fill_circle),
    Clock(R.drawable.ic_clock),
}
