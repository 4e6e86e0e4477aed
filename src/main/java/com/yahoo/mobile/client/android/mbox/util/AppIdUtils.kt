/*
 * Maps known app id strings to a default icon drawable and to the package name of the app to
 * launch. Both lookups share the same private id constants. Unknown ids fall back to the generic
 * Yahoo icon and to a null package name.
 */
package com.yahoo.mobile.client.android.mbox.util

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme

object AppIdUtils {
    private const val APP_ID_NEWS_TW = "publishhistory.twnews"
    private const val APP_ID_NEWS_HK = "publishhistory.hknews"
    private const val APP_ID_NEWS_AU = "publishhistory.plus7"

    /**
     * The three store ids share one icon and one launch package below.
     */
    private const val APP_ID_STORE = "publishhistory.ecstore"
    private const val APP_ID_STORE_U = "publishhistory.ecstore-u"
    private const val APP_ID_TW_EC = "publishhistory.twec"

    private const val APP_ID_AUCTION = "publishhistory.twauctions"
    private const val APP_ID_SHOPPING = "publishhistory.twshopping"
    private const val APP_ID_STOCK = "publishhistory.twstock"

    /**
     * Composable because the drawable ids come from MboxCustomTheme, so the result follows the
     * current theme; matching is exact and case-sensitive.
     */
    @Composable
    @DrawableRes
    fun getDefaultIconResId(appId: String): Int {
        return when (appId) {
            APP_ID_NEWS_TW -> MboxCustomTheme.drawables.mboxNewsIcon
            APP_ID_NEWS_HK -> MboxCustomTheme.drawables.mboxHkNewsIcon
            APP_ID_NEWS_AU -> MboxCustomTheme.drawables.mboxAuNewsIcon

            APP_ID_STORE -> MboxCustomTheme.drawables.mboxStoreIcon
            APP_ID_STORE_U -> MboxCustomTheme.drawables.mboxStoreIcon
            APP_ID_TW_EC -> MboxCustomTheme.drawables.mboxStoreIcon

            APP_ID_AUCTION -> MboxCustomTheme.drawables.mboxAuctionIcon
            APP_ID_SHOPPING -> MboxCustomTheme.drawables.mboxShoppingIcon
            APP_ID_STOCK -> MboxCustomTheme.drawables.mboxStockIcon
            else -> MboxCustomTheme.drawables.mboxYahooIcon
        }
    }

    /**
     * Returns null for any id not listed, so callers must handle having no app to launch; for
     * example, an empty or differently cased id gives null.
     */
    fun getLaunchPackageName(appId: String): String? {
        return when (appId) {
            APP_ID_NEWS_TW -> "com.yahoo.mobile.client.android.newstw"
            APP_ID_NEWS_HK -> "com.yahoo.infohub"
            APP_ID_NEWS_AU -> "com.seven.news"
            APP_ID_STORE -> "com.yahoo.mobile.client.android.ecstore"
            APP_ID_STORE_U -> "com.yahoo.mobile.client.android.ecstore"
            APP_ID_TW_EC -> "com.yahoo.mobile.client.android.ecstore"
            APP_ID_AUCTION -> "com.yahoo.mobile.client.android.ecauction"
            APP_ID_SHOPPING -> "com.yahoo.mobile.client.android.ecshopping"
            APP_ID_STOCK -> "com.yahoo.mobile.client.android.TWStock"
            else -> null
        }
    }
}
