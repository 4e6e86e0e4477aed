/*
 * Groups numeric space ids, one per screen or section, as Long constants for tracking.
 */
package com.yahoo.mobile.client.android.twstock.tracking

object SpaceId {
    /**
     * Constants without an explicit type are still Long because of the L suffix.
     */
    const val Article = 964309694L
    const val AfterMarketAnalysis = 964309682L
    const val Calendar = 991470299L
    const val EtfCategory = 964321679L
    const val EtfTickerList = 964321680L
    const val FutureOption = 991471013L
    /**
     * From here on the Long type is written out; it matches the type inferred above.
     */
    const val Home: Long = 964309732L
    const val Iap: Long = 991470746L
    const val IntlMarkets: Long = 964309683L
    const val More: Long = 964323904L
    const val News: Long = 964309673L
    const val Quote: Long = 964309687L
    const val Portfolio: Long = 964309672L
    const val Ranking: Long = 964309679L
    const val Screener: Long = 964320978L
    const val Search: Long = 964309676L
    const val Sectors: Long = 964309678L
    const val SectorsSymbols: Long = 964309695L
    const val Settings: Long = 964309684L
    const val Sidebar: Long = 964309675L
    const val Video: Long = 964309693L
    const val VipComplete: Long = 991470906L
    const val StockAndroidProject = 985579865L
}
