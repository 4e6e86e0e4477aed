package com.yahoo.android.comments.api.callback

/**
 * Receives a conversation's comment count, or the failure that stopped it.
 */
interface CommentsCallback {
    fun onSuccess(count: Int)

    fun onFailure(exception: Exception)
}
