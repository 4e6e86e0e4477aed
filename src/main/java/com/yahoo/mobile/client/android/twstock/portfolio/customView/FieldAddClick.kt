/*
 * Handles adding one custom field: passes it to onAdd when the custom view is enabled, and
 * otherwise only shows the VIP popup.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

internal class FieldAddClick(
    private val customViewEnabled: Boolean,
    private val onAdd: (CustomField) -> Unit,
    private val onShowVipPopup: () -> Unit,
) : (CustomField) -> Unit {

    override fun invoke(field: CustomField) {
        if (customViewEnabled)
            onAdd(field)
        else
            onShowVipPopup()
    }
}
