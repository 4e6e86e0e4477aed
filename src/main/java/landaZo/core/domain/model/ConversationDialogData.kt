package landaZo.core.domain.model

/**
 * A simple dialog of the conversation screens: a message with a confirming and an optional
 * dismissing button.
 */
class ConversationDialogData(
    val title: String? = null,
    explanation: String,
    positiveBtnText: String,
    positiveButtonBodyAction: () -> Unit = {},
    negativeBtnText: String? = null,
    negativeButtonBodyAction: () -> Unit = {}
) {
    val message: String = explanation
    val positiveButtonText: String = positiveBtnText
    val onPositiveButtonClick: () -> Unit = positiveButtonBodyAction
    val negativeButtonText: String? = negativeBtnText
    val onNegativeButtonClick: () -> Unit = negativeButtonBodyAction
}
