/*
 * Lets the model's sendTypingComment be passed as a zero-argument function value tied to one model
 * instance; invoke casts the stored receiver back to the model and calls the method.
 */
package landaZo.core.presentation.flow.comment

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to CommentCreationViewModel.sendTypingComment
internal class SendTypingCommentReference(model: CommentCreationViewModel) : FunctionReferenceImpl(
    0,
    model,
    CommentCreationViewModel::class.java,
    "sendTypingComment",
    "sendTypingComment()V",
    0
),
    Function0<Any?> {
    override fun invoke() = (this.receiver as CommentCreationViewModel).sendTypingComment()
}
