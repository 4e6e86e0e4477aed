/*
 * Holds the login and subscription flags plus both card lists wrapped in State, and reports
 * whether a list needs a red dot.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.view.State

/**
 * @param isSubscribed whether user is VIP
 */
data class HomeScreenerUiModel(
    val isSubscribed: Boolean,
    val isUserLoggedIn: Boolean,
    val preList: State<List<HomeScreenerCard>>,
    val savedList: State<List<HomeScreenerCard>>,
) {
    /**
     * Gives false when getOrNull yields no list or the loaded list is empty.
     */
    fun getPreListHasNotification(): Boolean {
        return preList.getOrNull()?.any { it.hasNotification } ?: false
    }

    fun getSavedListHasNotification(): Boolean {
        return savedList.getOrNull()?.any { it.hasNotification } ?: false
    }
}
