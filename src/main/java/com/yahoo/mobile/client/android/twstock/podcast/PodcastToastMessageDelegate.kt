/*
 * Shows the podcast SDK's toast requests as app snackbars attached to the given View. The snackbar
 * style is chosen from the SDK's message type, and the context parameter goes unused.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import android.view.View
import com.valsatec.android.podcast.core.PCTToastMessageDelegate
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.showSnackbar

internal class PodcastToastMessageDelegate : PCTToastMessageDelegate {

    override fun showToastMessage(context: Context, view: View, type: PCTToastMessageDelegate.Type, info: PCTToastMessageDelegate.ToastInfo) {
        when (type) {
            PCTToastMessageDelegate.Type.SUCCESS_POSITIVE -> info.message.showSnackbar(
                view,
                SnackbarUtils.SnackbarType.Success
            )
            // SUCCESS_NEGATIVE uses the same Error style as FAILED, so only SUCCESS_POSITIVE is
            // shown with the Success style.
            PCTToastMessageDelegate.Type.SUCCESS_NEGATIVE -> info.message.showSnackbar(
                view,
                SnackbarUtils.SnackbarType.Error
            )
            PCTToastMessageDelegate.Type.FAILED -> info.message.showSnackbar(
                view,
                SnackbarUtils.SnackbarType.Error
            )
        }
    }
}
