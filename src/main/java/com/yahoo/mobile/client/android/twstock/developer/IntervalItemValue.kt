/*
 * Lists the selectable refresh intervals, each with its length in milliseconds.
 */
package com.yahoo.mobile.client.android.twstock.developer

enum class IntervalItemValue(val millis: Long) {
    OneHour(3600000L),
    FiveSeconds(5L * 1000),
    SixMinutes(6L * 60 * 1000),
    OneMinute(60L * 1000),
    ThirtyMinutes(30L * 60 * 1000),
    ThreeHours(3L * 3600 * 1000);

    companion object {
        /**
         * Matches the exact entry name; a null or unknown name gives null, so callers choose the
         * fallback.
         */
        fun find(name: String?) = IntervalItemValue.entries.firstOrNull { it.name == name }
    }
}
