/*
 * Route strings for the developer settings screens, used as navigation destination keys.
 */
package com.yahoo.mobile.client.android.twstock.developer

/**
 * Each value is a const, so it is inlined at every use. Callers see a changed string only after
 * they are recompiled.
 */
object DeveloperSettingsDestination {
    const val UserProfile: String = "userProfile"
    const val SharedPreference: String = "sharedPreference"
    const val PortfolioManager: String = "portfolioManager"
    const val Notification: String = "notification"
    const val VipTutorial: String = "vipTutorial"
    const val OptInFeatures: String = "optInFeatures"
    const val EnvironmentSettings: String = "environmentSettings"
    const val ComposeComponent: String = "composeComponent"
    const val QuoteStream: String = "quoteStream"
    const val NewsRefreshInterval: String = "newsRefreshInterval"
    const val BucketOptInPage: String = "bucketOptInPage"
    const val LocalQuoteAlert: String = "localQuoteAlert"
    const val Index: String = "index"
}
