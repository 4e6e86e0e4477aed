/*
 * Lists the build variants, each pairing a build-type string with an API key read from string
 * resources, a debug-tool flag, a log level and a feature list; the companion picks one entry at
 * run time.
 */
package com.yahoo.mobile.client.android.twstock.util

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class BuildType(
    val buildType: String,
    val flurryApiKey: String,
    val isDebugToolEnabled: Boolean,
    val logLevel: Int,
    val features: List<Feature> = emptyList()
) {
    Debug(
        "debug",
        string(R.string.jalnorel_string_flurry_api_key_dev),
        true,
        0
    ),
    Iap(
        "",
        string(R.string.jalnorel_string_flurry_api_key_dev),
        true,
        0
    ),
    Dogfood(
        "dogfood",
        string(R.string.jalnorel_string_flurry_api_key_df),
        false,
        5
    ),
    Release(
        "release",
        string(R.string.jalnorel_string_flurry_api_key),
        false,
        7,
        listOf(
            Feature.RegionBlock
        )
    );

    companion object {
        /**
         * Returns the first entry, in declaration order from Debug to Release, whose buildType
         * equals "release", and Release if none matches.
         */
        fun fromBuildConfig() = BuildType.entries
            .firstOrNull { it.buildType == "release" }
            ?: BuildType.Release
    }
}
