package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.view.model.HoldingsSummary

/**
 * This class stores the data needed for binding the top area of Portfolio screen.
 *
 * @param holdingsSummary Summary of the holdings
 * @param showFeatureTips Whether to show feature tips view for the portfolio feature
 */
data class PortfolioInfoData(
    val holdingsSummary: HoldingsSummary,
    val showFeatureTips: Boolean,
    val showCustomViewModeAction: Boolean
)
