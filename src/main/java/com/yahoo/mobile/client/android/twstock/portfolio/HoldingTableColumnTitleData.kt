package com.yahoo.mobile.client.android.twstock.portfolio

/**
 * This class stores the data for a column title of the holding table: the field and its sort
 * direction, if any.
 */
data class HoldingTableColumnTitleData(
    val customField: CustomField,
    val isDescending: Boolean?
)
