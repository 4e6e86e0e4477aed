package com.yahoo.mobile.client.android.twstock.util

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager

enum class Feature {
    Embrace {
        override val isOptIn: Boolean
            get() = super.isOptIn || StockPreferenceManager.enableEmbrace
    },
    ShowQuoteRegistrations {
        override val isOptIn: Boolean
            get() = if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(ShowQuoteRegistrations.toString())
    },
    RegionBlock,
    NewStreamingQuote {
        override val isOptIn: Boolean
            get() = if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(NewStreamingQuote.toString())
    },
    HighChartTa {
        override val isOptIn: Boolean
            get() = if (EnvironmentUtils.isProduction) false else
                StockPreferenceManager.optInFeatures.contains(HighChartTa.toString())
    },
    Dummy;

    /**
     * The default, used by RegionBlock and Dummy: on only if the current build type lists the
     * feature.
     */
    open val isOptIn: Boolean
        get() = EnvironmentUtils.buildType.features.contains(this)
}
