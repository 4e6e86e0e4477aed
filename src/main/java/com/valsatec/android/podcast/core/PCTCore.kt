package com.valsatec.android.podcast.core

import android.content.Context

/**
 * Shared access to what PCTSdk.init was given.
 */
object PCTCore {
    fun getContext(): Context = PCTSdk.sConfig.context
}
