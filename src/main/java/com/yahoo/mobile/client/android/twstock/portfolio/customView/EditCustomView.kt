package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup

/**
 * A simplified model for editing custom view.
 */
data class EditCustomView(
    val name: String,
    val selectedCustomFields: List<CustomField>,
    val selectableFieldGroups: List<CustomFieldGroup>,
    val viewId: String? = null,
    val hasChange: Boolean = false,
)
