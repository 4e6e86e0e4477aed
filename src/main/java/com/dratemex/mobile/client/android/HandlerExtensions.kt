package com.dratemex.mobile.client.android

import android.os.Handler

/**
 * Posts [safeRunnable] to this handler; the runnable itself catches what its work throws.
 */
@InternalApi
fun Handler.safePost(safeRunnable: SafeRunnable): Boolean = post(safeRunnable)

@InternalApi
fun Handler.safePostDelayed(safeRunnable: SafeRunnable, delayMillis: Long): Boolean =
    postDelayed(safeRunnable, delayMillis)

@InternalApi
@JvmName("safePostOnHandler")
fun safePost(handler: Handler, safeRunnable: SafeRunnable): Boolean = handler.safePost(safeRunnable)
