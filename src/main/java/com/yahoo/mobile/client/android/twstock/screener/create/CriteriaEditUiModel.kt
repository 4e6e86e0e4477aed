/*
 * Immutable state for criteria editing: the chosen criteria, an optional status bar, subscription
 * status, and an optional error.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import com.yahoo.mobile.client.android.twstock.screener.ScreenerStatusBarModel
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

data class CriteriaEditUiModel(
    val selectedCriteria: List<CriteriaGroup.Category.Criteria>,
    val screenerStatusBarModel: ScreenerStatusBarModel?,
    val isUserSubscribed: Boolean,
    val errorMessage: String? = null,
)
