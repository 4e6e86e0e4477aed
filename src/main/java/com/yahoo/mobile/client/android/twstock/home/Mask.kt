/*
 * Pairs a message string resource with an action string resource for each of two home screener
 * cases: login and VIP subscription.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

internal enum class Mask(
    @StringRes
    val titleResId: Int,
    @StringRes
    val actionResId: Int
) {
    Login(R.string.home_screener_login_mask_message, R.string.error_action_login),
    Vip(R.string.home_screener_vip_mask_message, R.string.action_subscribe)
}
