/*
 * Loads portfolios, copies custom field groups and custom views into PortfolioManager when they
 * are non-null, and marks it initiated; only then are both widgets refreshed, so they see the
 * loaded data.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

internal suspend fun initPortfolioManager() {
    PortfolioManager.tryGetPortfolios()
    PortfolioManager.getCustomFields()?.let {
        PortfolioManager.customFieldGroups = it
    }
    PortfolioManager.getCustomViews()?.let {
        PortfolioManager.customViews = it
    }
    PortfolioManager.isInitiated = true

    // initiate widget
    PortfolioManager.updatePortfolioNewsWidget()
    PortfolioManager.updatePortfolioWidget()
}
