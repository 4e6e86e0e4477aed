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

    override val spaceId: Long get() = 964309674
    override val name: String get() = "community_trend_screen"
    /**
     * The breadcrumb reuses getName, so renaming the event changes both values.
     */
    override val breadCrumb: String get() = "name: ${name}, params: $params"
    override val paramMap: Map<String, String> get() {
        // None of the caller keys overlap the fixed ones, so all five entries are always present.
        return mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "community_trend",
        ) + params
    }
}
