/*
 * A coroutine exception handler that only logs failures from the user-change work, under the
 * FollowRepository tag.
 */
package com.valsatec.android.podcast.follow.repository

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The caller supplies the context key, and coroutines look the handler up by
 * CoroutineExceptionHandler.Key.
 */
class OnUserProfileChangedExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("FollowRepository", "Error at onUserProfileChanged", exception)
    }
}
