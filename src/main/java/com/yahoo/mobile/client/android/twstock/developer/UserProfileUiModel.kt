/*
 * Holds a user's profile details as display strings, each "N/A" when not supplied.
 */
package com.yahoo.mobile.client.android.twstock.developer

data class UserProfileUiModel(
    val guid: String = "N/A",
    val yid: String = "N/A",
    val appDeviceInfo: String = "N/A",
    val vipStatus: String = "N/A",
    val userAgent: String = "N/A",
    val pushToken: String = "N/A",
    val embraceId: String = "N/A",
    val cookies: String = "N/A",
    val registerSymbols: String = "N/A",
    val isLoginAccount: Boolean = true,
)
