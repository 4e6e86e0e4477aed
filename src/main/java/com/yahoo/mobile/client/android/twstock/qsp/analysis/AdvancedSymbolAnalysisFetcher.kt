/*
 * Fetches a symbol's advanced analysis from the view model's repository, gated on its VIP flag,
 * and stores any failure in a Ref holder that the caller reads after the call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import kotlin.jvm.internal.Ref

internal class AdvancedSymbolAnalysisFetcher(
    private val viewModel: QspAnalysisViewModel,
    private val symbol: String,
    private val caughtException: Ref.ObjectRef<Throwable?>
) {
    // Only VIP users get the advanced analysis; a failure is recorded instead of thrown.
    suspend operator fun invoke(): AdvancedSymbolAnalysis? {
        return if (viewModel.isVipUser) {
            try {
                viewModel.repository.getAdvancedSymbolAnalysis(symbol)
            } catch (e: Exception) {
                // A caller can tell a failed fetch from a non-VIP null only by checking this
                // holder.
                caughtException.element = e
                null
            }
        } else {
            // Non-VIP users get null without a repository call, and the holder is left untouched.
            null
        }
    }
}
