package com.valsatec.android.podcast.core

import android.content.Context

/**
 * The host app shows its login screen when the SDK needs a signed-in user.
 */
interface PCTAccountDelegate {
    fun requestLogin(context: Context)
}
