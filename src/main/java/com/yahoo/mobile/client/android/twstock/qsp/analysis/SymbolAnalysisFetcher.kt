/*
 * Fetches a symbol's basic analysis from the view model's repository; any Exception is stored in a
 * Ref holder instead of being thrown, and the caller reads the holder after the call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import kotlin.jvm.internal.Ref

internal class SymbolAnalysisFetcher(
    private val viewModel: QspAnalysisViewModel,
    private val symbol: String,
    private val caughtException: Ref.ObjectRef<Throwable?>
) {
    // A failure is recorded in caughtException and yields null.
    suspend operator fun invoke(): SymbolAnalysis? {
        return try {
            viewModel.repository.getSymbolAnalysis(symbol)
        } catch (e: Exception) {
            // If other fetchers share this holder, the last failure stored wins.
            caughtException.element = e
            null
        }
    }
}
