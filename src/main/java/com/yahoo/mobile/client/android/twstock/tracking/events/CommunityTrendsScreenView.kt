/*
 * Defines the screen view for the community trends page. The factory fills the subsection and page
 * name, which are merged with the fixed screen name, page type and section.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

/**
 * 社群趨勢 Screen View
 */
class CommunityTrendsScreenView private constructor(
    val params: Map<String, String>
) : Yi13nScreenView() {
    companion object {
        fun create(
            trendTypeDisplayName: String, // 社群趨勢類型顯示名稱
            categoryName: String,
        ): CommunityTrendsScreenView {
            val params = mapOf(
                "p_subsec" to trendTypeDisplayName,
                "pg_name" to categoryName
            )
            return CommunityTrendsScreenView(params)
        }
    }

    override fun getSpaceId(): Long = 964309674
    override fun getName(): String = "community_trend_screen"
    /**
     * The breadcrumb reuses getName, so renaming the event changes both values.
     */
    override fun getBreadCrumb(): String = "name: ${getName()}, params: $params"
    override fun getParamMap(): Map<String, String> {
        // None of the caller keys overlap the fixed ones, so all five entries are always present.
        return mapOf(
            "_sn" to getName(),
            "pt" to "utility",
            "p_sec" to "community_trend",
        ) + params
    }
}
