/*
 * Fixed set of sidebar menu entries, each carrying the icon drawable and title string a menu row
 * shows for it.
 */
package com.yahoo.mobile.client.android.twstock.sidebar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

/**
 * The options of the sidebar menu, in the order it lists them.
 */
enum class SidebarOption(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    /**
     * Setting takes its title from the navigation title string rather than from a sidebar_option
     * string.
     */
    Setting(R.drawable.ic_setting, R.string.navigation_title_setting),
    IssueFeedback(R.drawable.ic_issue_feedback, R.string.sidebar_option_issue_feedback),
    Faq(R.drawable.ic_faq, R.string.sidebar_option_faq),
    FeatureAnnouncement(R.drawable.ic_feature_announcement, R.string.sidebar_option_feature_announcement),
    Rating(R.drawable.ic_smart_rating, R.string.sidebar_option_rating),
    DeveloperSettings(R.drawable.ic_developer_settings, R.string.sidebar_option_developer_settings),
}
