/*
 * Wraps the "canvassPresence" JSON key, whose value may be null.
 */
package com.yahoo.canvass.stream.data.entity.presence

import com.google.gson.annotations.SerializedName

data class CanvassPresenceWrapper(
    @SerializedName("canvassPresence") val canvassPresence: CanvassPresence?
)
