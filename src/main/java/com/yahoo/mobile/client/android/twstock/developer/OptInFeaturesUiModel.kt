/*
 * Pairs an ordered feature list with a set of opted-in features, both empty by default.
 */
package com.yahoo.mobile.client.android.twstock.developer

data class OptInFeaturesUiModel(
    val features: List<OptInFeature> = listOf(),
    val optInFeatures: Set<OptInFeature> = setOf(),
)
