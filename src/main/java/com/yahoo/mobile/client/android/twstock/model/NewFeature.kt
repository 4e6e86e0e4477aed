/*
 * Lists announced app features, each tagged with the version it belongs to, an image, a title, a
 * description and an optional link. currentVersionFeatures picks the entries whose version equals
 * the app's major.minor and whose extra condition holds. toPopupItem turns one entry into a
 * PopupItem whose button text depends on whether a link exists.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem

/**
 * stores new features information
 */
enum class NewFeature(
    val version: String,
    @DrawableRes val imageRes: Int,
    val title: String,
    val description: String,
    val deeplink: String?,
    val extraShowCondition: () -> Boolean = { true },
    val isVipFeature: Boolean = false,
) {
    // Entries pass no extraShowCondition or isVipFeature, so they take the defaults: shown
    // whenever the version matches, and not a VIP feature. Titles and descriptions are resolved
    // once, when the enum is first initialized.
    Calendar(
        "2.33",
        R.drawable.img_new_feature_calendar,
        string(R.string.feature_announcement_calendar_title),
        string(R.string.feature_announcement_calendar_description),
        "ytwstock://calendar",
    ),
    Pk(
        "2.33",
        R.drawable.img_new_feature_pk,
        string(R.string.feature_announcement_pk_title),
        string(R.string.feature_announcement_pk_description),
        "https://tw.stock.yahoo.com/quote/2330",
    ),
    Screener(
        "2.33",
        R.drawable.img_new_feature_screener,
        string(R.string.feature_announcement_screener_title),
        string(R.string.feature_announcement_screener_description),
        "ytwstock://screener/my",
    ),
    TendencyChart(
        "2.59",
        R.drawable.img_new_feature_default,
        string(R.string.feature_announcement_tendency_chart_title),
        string(R.string.feature_announcement_tendency_chart_description),
        null,
    );

    // A null or empty deeplink picks the "known" button text and any other value picks the
    // "navigate" text, so TendencyChart, whose link is null, gets "known".
    fun toPopupItem(): PopupItem {
        return PopupItem(
            imageRes = imageRes,
            title = title,
            description = description,
            primaryButtonConfig = PopupItem.ButtonConfig(
                text = string(
                    if (deeplink.isNullOrEmpty())
                        R.string.feature_announcement_button_known
                    else
                        R.string.feature_announcement_button_navigate
                ),
                deeplink = deeplink,
            ),
        )
    }

    companion object {
        /**
         * Recomputed on each read: "2.68.0".substringBeforeLast(".") gives "2.68", and exact
         * string equality then leaves out entries tagged "2.33" or "2.59".
         */
        val currentVersionFeatures: List<NewFeature>
            get() {
                // major.minor of the app version
                val currentVersion = "2.68.0".substringBeforeLast(".")
                val newFeatures = ArrayList<NewFeature>()
                entries.forEach {
                    // extraShowCondition runs only for entries whose version already matches.
                    if (it.version == currentVersion && it.extraShowCondition()) {
                        newFeatures.add(it)
                    }
                }
                return newFeatures
            }
    }
}
