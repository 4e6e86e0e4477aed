package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * appDeviceInfo and vipStatus embed newlines, giving multi-line text; the user counts as
 * logged in, and cookies and back clicks do nothing.
 */
val userProfileScreenLambda1: @Composable () -> Unit = {
    UserProfileScreen(
        yid = "SAMPLEYID000EXAMPLE00000",
        guid = "sample_user01",
        appDeviceInfo = "2.30.0 (230001234)/Dogfood \n (Pixel 6 Pro; Android 13; Google)",
        vipStatus = "UserFeature Level: 1\nMyService: OfferId XX, Price 299, EndTime 12345",
        userAgent = "abcde",
        pushToken = "PUSH_TOKEN",
        embraceId = "EMBRACE_ID",
        cookies = "COOKIES",
        loginAccount = true,
        registerSymbols = "OTHER INFO",
        onCookiesClick = {},
        onBackPress = {},
    )
}
