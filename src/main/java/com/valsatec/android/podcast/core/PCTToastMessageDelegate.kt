/*
 * Declares how a host shows a toast of a given outcome type, anchored to a view for animation,
 * with an optional action button.
 */
package com.valsatec.android.podcast.core

import android.content.Context
import android.view.View

interface PCTToastMessageDelegate {
    class ToastInfo(
        val message: String,
        val buttonText: String? = null,
        val buttonClickAction: (() -> Unit)? = null
    )

    enum class Type {
        SUCCESS_POSITIVE,
        SUCCESS_NEGATIVE,
        FAILED
    }

    fun showToastMessage(context: Context,
                         animationAnchorView: View,
                         type: Type,
                         toastInfo: ToastInfo)
}
