/*
 * Sealed result wrapper: Error always carries a message, while Success and Loading leave the
 * message null and the data optional.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

internal sealed class UiState<T> (
    val data: T? = null,
    val message: String? = null) {
    class Success<T>(data: T?) : UiState<T>(data)
    class Error<T>(message: String, data: T? = null) : UiState<T>(data, message)
    class Loading<T>(data: T? = null) : UiState<T>(data)
}
