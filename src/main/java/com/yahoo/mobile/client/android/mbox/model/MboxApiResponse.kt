package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

/**
 * An answer of the inbox service: a page of messages, an unseen count (resultsTotal), or the
 * status or seen timestamp that an update set.
 */
@Keep
data class MboxApiResponse(
    val messages: List<MboxMessage>? = null,
    val pagination: Pagination? = null,
    val resultsTotal: Long? = null,
    val status: String? = null,
    val ts: Long? = null
) {
    /** nextOffset is null on the last page. */
    @Keep
    data class Pagination(val nextOffset: String? = null)
}
