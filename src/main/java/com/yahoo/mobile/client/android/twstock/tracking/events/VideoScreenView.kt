/*
 * Describes the video screen-view tracking event. It mirrors the article event but uses its own
 * name, space id and a pct value of video. The companion's create builds the params from one
 * pstaid entry.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

@StabilityInferred(parameters = 0)
class VideoScreenView(val params: Map<String, String?>) : Yi13nScreenView() {

    override val breadCrumb: String
        get() = "name: $name, params: $params"

    /**
     * Entries in params override the constants on a key clash, because they are added last.
     */
    override val paramMap: Map<String, String?>
        get() = mapOf(
            "_sn" to name,
            "pt" to "content",
            "p_sec" to "news",
            "pct" to "video",
        ) + params

    override val name: String
        get() = "video_screen"

    override val spaceId: Long
        get() = 964309693L

    companion object {
        /**
         * A null uuid is kept, so pstaid maps to null rather than being dropped.
         */
        fun create(uuid: String?): VideoScreenView {
            return VideoScreenView(
                mapOf(
                    "pstaid" to uuid,
                ),
            )
        }
    }
}
