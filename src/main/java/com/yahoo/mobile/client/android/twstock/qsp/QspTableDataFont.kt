/*
 * Font weights a table cell can use. Each is resolved to a bundled font, with a default fallback.
 */
package com.yahoo.mobile.client.android.twstock.qsp

enum class QspTableDataFont {
    Regular,
    Medium,
}
