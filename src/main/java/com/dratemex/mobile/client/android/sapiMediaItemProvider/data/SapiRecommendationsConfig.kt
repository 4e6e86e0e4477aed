package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

/**
 * The page of recommendations asked for: the first one and how many.
 */
data class SapiRecommendationsConfig(val start: Int, val count: Int)
