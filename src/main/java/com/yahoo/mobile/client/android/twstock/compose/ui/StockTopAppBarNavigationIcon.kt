package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R

/**
 * Use for quick select [TopAppBar] navigation icon
 */
enum class StockTopAppBarNavigationIcon(@param:DrawableRes @field:DrawableRes val icon: Int) {
    /**
     * Each entry carries the drawable resource drawn as the navigation icon.
     */
    Close(R.drawable.ic_close),
    Back(R.drawable.ic_arrow_left),
}
