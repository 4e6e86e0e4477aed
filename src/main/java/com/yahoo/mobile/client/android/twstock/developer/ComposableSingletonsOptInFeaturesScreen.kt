package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * Lists every OptInFeature but enables only LeakCanaryDump; toggles and back are ignored.
 */
val optInFeaturesScreenLambda1: @Composable () -> Unit = {
    OptInFeaturesScreen(
        optInFeatures = OptInFeature.values().toList(),
        enableFeatureSet = setOf(OptInFeature.LeakCanaryDump),
        updateFeature = { _, _ -> },
        onBackClick = {},
    )
}
