/*
 * Stores a composable that shows OptInFeaturesScreen with every OptInFeature value listed.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * Only LeakCanaryDump starts opted in; checkbox changes and back presses are ignored.
 */
val optInFeaturesScreenLambda1: @Composable () -> Unit = {
    OptInFeaturesScreen(
        features = OptInFeature.values().toList(),
        optInFeatures = setOf(OptInFeature.LeakCanaryDump),
        onCheckedChange = { _, _ -> },
        onBackPress = {},
    )
}
