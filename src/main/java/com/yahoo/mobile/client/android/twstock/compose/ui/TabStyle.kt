/*
 * Lists the two tab layout styles, Fixed and Flexible, as enum constants.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

enum class TabStyle {
    Fixed, Flexible
}
