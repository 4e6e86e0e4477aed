/*
 * Shows the no-connection message in a standard AlertDialog. The positive button calls retry, and
 * cancel only closes the dialog.
 */
package com.yahoo.android.comments.internal.manager

import android.app.AlertDialog
import android.content.Context
import com.yahoo.android.comments.R

internal class AlertManagerImpl : AlertManager {
    override fun showErrorAlert(context: Context, retry: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.comments_sdk_no_connection_message)
            .setPositiveButton(R.string.comments_sdk_retry) { _, _ -> retry() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
