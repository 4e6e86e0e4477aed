package com.dratemex.mobile.client.android.comscore

/**
 * Where the Comscore extent reports a failure of its own, as a warning to the video analytics.
 */
abstract class SnoopyEmitter {
    abstract fun logSnoopyWarning(e: Throwable)
}
