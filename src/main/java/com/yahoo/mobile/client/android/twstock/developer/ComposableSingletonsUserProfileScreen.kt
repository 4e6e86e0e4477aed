package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * displayName and planDisplayText embed newlines, giving multi-line text; the user counts as
 * logged in, and login and back clicks do nothing.
 */
val userProfileScreenLambda1: @Composable () -> Unit = {
    UserProfileScreen(
        yid = "SAMPLEYID000EXAMPLE00000",
        stockyId = "sample_user01",
        displayName = "2.30.0 (230001234)/Dogfood \n (Pixel 6 Pro; Android 13; Google)",
        planDisplayText = "UserFeature Level: 1\nMyService: OfferId XX, Price 299, EndTime 12345",
        abContent = "abcde",
        pushToken = "PUSH_TOKEN",
        embraceId = "EMBRACE_ID",
        cookies = "COOKIES",
        isUserLoggedIn = true,
        venusInfo = "OTHER INFO",
        onLoginClick = {},
        onBackClick = {},
    )
}
