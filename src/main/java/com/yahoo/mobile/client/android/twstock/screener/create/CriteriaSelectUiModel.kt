/*
 * Holds the groups shown in the pager, one per page, and an optional status bar model.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import com.yahoo.mobile.client.android.twstock.screener.ScreenerStatusBarModel
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

data class CriteriaSelectUiModel(
    val displayGroups: List<CriteriaGroup>,
    val screenerStatusBarModel: ScreenerStatusBarModel?,
)
