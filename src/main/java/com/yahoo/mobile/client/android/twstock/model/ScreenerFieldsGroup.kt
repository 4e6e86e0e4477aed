/*
 * Holds two nullable string lists, name and id, for a screener field group.
 */
package com.yahoo.mobile.client.android.twstock.model

data class ScreenerFieldsGroup(
    val name: List<String>?,
    val id: List<String>?
)
