/*
 * Lists feature switches; each answers isOptIn from the current build type's feature set unless
 * its entry overrides that rule.
 */
package com.yahoo.mobile.client.android.twstock.util

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager

enum class Feature {
    /**
     * Also on in any build when the stored preference enables it.
     */
    Embrace {
        override fun isOptIn(): Boolean =
            super.isOptIn() || StockPreferenceManager.enableEmbrace
    },
    /**
     * Never on in production; otherwise on only when the user's opt-in list holds this entry's
     * name, as with NewStreamingQuote and HighChartTa.
     */
    ShowQuoteRegistrations {
        override fun isOptIn(): Boolean =
            if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(ShowQuoteRegistrations.toString())
    },
    RegionBlock,
    MWebArticle,
    NewStreamingQuote {
        override fun isOptIn(): Boolean =
            if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(NewStreamingQuote.toString())
    },
    HighChartTa {
        override fun isOptIn(): Boolean =
            if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(HighChartTa.toString())
    },
    QuotePushWithToken,
    CgMigration,
    Dummy;

    open fun isOptIn(): Boolean =
        EnvironmentUtils.buildType.features.contains(this)
}
