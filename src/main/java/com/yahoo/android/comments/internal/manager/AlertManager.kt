package com.yahoo.android.comments.internal.manager

import android.content.Context

internal interface AlertManager {
    /**
     * Tells the user that the comments could not be reached; retry runs when they choose to try
     * again.
     */
    fun showErrorAlert(context: Context, retry: () -> Unit)
}
