package com.yahoo.canvass.widget.trendingtags.external.api

import com.yahoo.canvass.stream.external.api.CanvassParams

/**
 * Set by the host app to hear which trending tags the user picked.
 */
interface TrendingTagsListener {

    fun onTrendingTagClicked(canvassParams: CanvassParams, tags: List<String>)
}
