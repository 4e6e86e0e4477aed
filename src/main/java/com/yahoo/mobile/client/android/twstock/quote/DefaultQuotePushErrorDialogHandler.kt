/*
 * Connects the dialog handler interface to the QuoteManager service. The dialog-visibility flow
 * mirrors its push-error state, pause stops all jobs, and resume clears the error before
 * restarting them.
 */
package com.yahoo.mobile.client.android.twstock.quote

import kotlinx.coroutines.flow.StateFlow

class DefaultQuotePushErrorDialogHandler : QuotePushErrorDialogHandler {
    private val quoteManager = QuoteManager.service

    override val showQuotePushErrorDialog: StateFlow<Boolean> = quoteManager.quotePushError

    override fun pause() {
        quoteManager.pauseAllJobs()
    }

    override fun resume() {
        quoteManager.cleanError()
        quoteManager.resumeAllJobs()
    }
}
