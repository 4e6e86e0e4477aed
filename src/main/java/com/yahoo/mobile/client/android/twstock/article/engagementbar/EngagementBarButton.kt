/*
 * Declares the engagement bar buttons and the home item's string id.
 */
package com.yahoo.mobile.client.android.twstock.article.engagementbar

enum class EngagementBarButton {
    Home;

    companion object {
        const val ENGAGEMENT_BAR_HOME_ITEM_ID = "home"
    }
}
