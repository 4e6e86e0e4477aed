/*
 * A kotlinx.serialization bundle of ids with expiry, consent flag and digest, where decoding needs
 * every field.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import kotlinx.serialization.Serializable

@Serializable
data class LiveIntentIdSet(
    var ids: List<LiveIntentId>,
    var expiration: Long,
    var consentBlocked: Boolean,
    var hashDigest: String
)
