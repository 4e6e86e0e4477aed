/*
 * RxJava map step that adds the position map, fixed when the mapper is built, to each presence
 * wrapper through StreamPresenterUtils.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper
import com.yahoo.canvass.stream.utils.StreamPresenterUtils

import io.reactivex.rxjava3.functions.Function

internal class PresencePositionMapper(private val positions: Map<String, Int>) : Function<CanvassPresenceWrapper, CanvassPresenceWrapper> {
    override fun apply(t: CanvassPresenceWrapper): CanvassPresenceWrapper {
        return StreamPresenterUtils.addPositionsToCanvassPresenceWrapper(positions, t)
    }
}
