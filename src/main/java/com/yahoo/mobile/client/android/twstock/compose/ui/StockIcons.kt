package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R

/**
 * No entry sets contentDescriptionId, so each icon is decorative unless the caller passes a
 * description.
 */
enum class StockIcons(
    @DrawableRes val resId: Int,
    @StringRes val contentDescriptionId: Int? = null,
) {
    Close(R.drawable.ic_close),
    Vip(R.drawable.ic_vip),
    StarFilled(R.drawable.ic_star_solid),
    StarEmpty(R.drawable.ic_star_border),
    StarDisabled(R.drawable.ic_star_disable),
    ArrowQuoteUp(R.drawable.ic_arrow_redup),
    ArrowQuoteDown(R.drawable.ic_arrow_greendown),
    ChevronRight(R.drawable.ic_chevron_right),
}
