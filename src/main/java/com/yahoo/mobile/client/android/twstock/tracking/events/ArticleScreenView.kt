/*
 * Describes the article screen-view tracking event. It supplies a fixed event name and space id,
 * and builds its parameter map from four constant page entries followed by the caller's params.
 * The companion's create fills those params with a single pstaid entry taken from the uuid.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

@StabilityInferred(parameters = 0)
class ArticleScreenView(val params: Map<String, String?>) : Yi13nScreenView() {

    override val breadCrumb: String
        get() = "name: $name, params: $params"

    /**
     * Map plus puts params last, so a caller key such as pt replaces the constant content value.
     */
    override val paramMap: Map<String, String?>
        get() = mapOf(
            "_sn" to name,
            "pt" to "content",
            "p_sec" to "news",
            "pct" to "story",
        ) + params

    override val name: String
        get() = "article_screen"

    override val spaceId: Long
        get() = 964309694L

    companion object {
        fun create(uuid: String): ArticleScreenView {
            return ArticleScreenView(
                mapOf(
                    "pstaid" to uuid,
                ),
            )
        }
    }
}
