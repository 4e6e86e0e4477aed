/*
 * Maps each of the three star states to the drawable resource id shown for it.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R

enum class StarStatus(
    @DrawableRes val drawableRes: Int
) {
    Filled(R.drawable.ic_star_solid),
    Empty(R.drawable.ic_star_border),
    Disabled(R.drawable.ic_star_disable),

}
