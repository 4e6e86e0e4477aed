/*
 * Wraps the error message, button label and click callback in a holder whose Content renders
 * ArticleErrorStateComposeView; ArticleErrorContent builds that holder and renders it in one call
 * for ArticleView's compose error screen.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.view.sections.compose.ArticleErrorStateComposeView

private class ErrorStateContent(
    private val errorText: String,
    private val buttonText: String,
    private val callback: () -> Unit
) {
    @Composable
    fun Content() {
        ArticleErrorStateComposeView(
            errorText = errorText,
            buttonText = buttonText,
            callBack = callback
        )
    }
}

@Composable
internal fun ArticleErrorContent(message: String, buttonTitle: String, onClick: () -> Unit) =
    ErrorStateContent(message, buttonTitle, onClick).Content()
