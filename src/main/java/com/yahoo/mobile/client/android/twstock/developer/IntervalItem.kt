/*
 * Selects which screen's news refresh interval a settings change applies to.
 */
package com.yahoo.mobile.client.android.twstock.developer

enum class IntervalItem {
    HomePage,
    NewsPage
}
