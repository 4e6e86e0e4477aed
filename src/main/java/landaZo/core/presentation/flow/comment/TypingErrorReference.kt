/*
 * Lets typingError be passed as a two-argument function tied to one model; invoke hands the
 * Throwable and the Long-to-Future function straight to the model. The name and signature string
 * must keep matching the real method's parameters.
 */
package landaZo.core.presentation.flow.comment

import java.util.concurrent.Future
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to CommentCreationViewModel.typingError
internal class TypingErrorReference(model: CommentCreationViewModel) :
    FunctionReferenceImpl(
        2,
        model,
        CommentCreationViewModel::class.java,
        "typingError",
        "typingError(Ljava/lang/Throwable;Lkotlin/jvm/functions/Function1;)V",
        0
    ),
    Function2<Throwable, Function1<Long, Future<*>>, Any?> {
    override fun invoke(p1: Throwable, p2: Function1<Long, Future<*>>) =
        (this.receiver as CommentCreationViewModel).typingError(p1, p2)
}
