/*
 * Holds one shared composable lambda that shows HistoryHeader with a callback that does nothing.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import androidx.compose.runtime.Composable

object ComposableSingletonsSymbolPkHistoryActivityKt {
	
	// Shared composable that shows the history header with a no-op callback.
	internal val lambda_1: @Composable () -> Unit = {
		HistoryHeader({ })
	}
	
}
