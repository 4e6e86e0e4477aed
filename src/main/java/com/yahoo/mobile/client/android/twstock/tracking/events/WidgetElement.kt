/*
 * Lists the widget elements, each with the label that WidgetClick and WidgetInstall send as "elm".
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

enum class WidgetElement(val string: String) {
    News("news"),
    Portfolio("portfolio"),
    Symbol("symbol")
}
