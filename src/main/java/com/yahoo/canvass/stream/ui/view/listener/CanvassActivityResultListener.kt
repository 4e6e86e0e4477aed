package com.yahoo.canvass.stream.ui.view.listener

import android.content.Intent

/**
 * Set by the host app to receive the results that reach the Canvass activities.
 */
interface CanvassActivityResultListener {

    fun onCanvassActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
