package com.yahoo.android.comments.api.interfaces

import android.content.Context
import android.content.Intent

/**
 * The host's sign-in screen: the comments SDK starts loginIntent and hands the result back.
 */
interface LoginDelegate {
    fun loginIntent(context: Context): Intent

    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?)
}
