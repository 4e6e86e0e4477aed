/*
 * Thin layer over PortfolioManager for custom portfolio views. Each method forwards its arguments
 * unchanged to one PortfolioManager call, so create and update return a ViewMode.CustomView, or
 * null, exactly as the manager returns it.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode

/**
 * Custom view data retrieval and modification.
 */
class CustomViewRepository(
    private val portfolioManager: PortfolioManager = PortfolioManager
) {

    suspend fun createCustomView(name: String, customFields: List<CustomField>): ViewMode.CustomView? {
        return portfolioManager.createPortfolioView(name, customFields)
    }

    suspend fun updateCustomView(viewId: String, name: String, customFields: List<CustomField>): ViewMode.CustomView? {
        return portfolioManager.updatePortfolioView(viewId, name, customFields)
    }

    /**
     * Only the view's viewId reaches the manager; its name and fields play no part in the
     * deletion.
     */
    suspend fun deleteCustomView(customView: ViewMode.CustomView) {
        portfolioManager.deletePortfolioView(customView.viewId)
    }

    /**
     * Reads the manager's customViews property without a suspend call, so the list is whatever the
     * manager holds at that moment.
     */
    fun getCustomView(): List<ViewMode.CustomView> {
        return portfolioManager.customViews
    }

    suspend fun updateCustomViewsOrder(viewIds: List<String>) {
        portfolioManager.updatePortfolioViewOrder(viewIds)
    }
}
