/*
 * Draws nothing, for a top app bar slot that stays empty.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.runtime.Composable

internal val topAppBarEmptyContent: @Composable () -> Unit = {
}
