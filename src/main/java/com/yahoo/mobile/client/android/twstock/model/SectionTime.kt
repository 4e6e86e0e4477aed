/*
 * Holds a sectionCount and a list of open-to-close Int pairs.
 */
package com.yahoo.mobile.client.android.twstock.model

data class SectionTime(
    val sectionCount: Int,
    val times: List<Time>,
) {
    data class Time(
        val openToClose: Pair<Int, Int>
    )
}
