/*
 * Moderation dialog options, plus the action run when delete is chosen.
 */
package landaZo.core.domain.model

class ConversationModerationDialogData(
    val options: Array<String>,
    val onDeleteClick: () -> Unit
)
