/*
 * Holds message ids, and toString joins them with commas.
 */
package com.yahoo.canvass.stream.data.entity.presence

data class MessageIds(val ids: List<String> = emptyList()) {
    /**
     * Keeps only the map's keys and drops its Int values.
     */
    constructor(messageIdsMap: Map<String, Int>) : this(messageIdsMap.keys.toList())

    override fun toString(): String {
        return ids.joinToString(",")
    }
}
