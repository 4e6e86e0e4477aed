/*
 * Lets onTypingCommentReceived be passed as a two-argument function tied to one model; invoke
 * forwards the Unit event and a function from Long to Future. The arity and JVM signature given to
 * FunctionReferenceImpl describe the method for reflection and equality, so they must stay in step
 * with its real parameters.
 */
package landaZo.core.presentation.flow.comment

import java.util.concurrent.Future
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to CommentCreationViewModel.onTypingCommentReceived
internal class TypingCommentReceivedReference(model: CommentCreationViewModel) :
    FunctionReferenceImpl(
        2,
        model,
        CommentCreationViewModel::class.java,
        "onTypingCommentReceived",
        "onTypingCommentReceived(Lkotlin/Unit;Lkotlin/jvm/functions/Function1;)V",
        0
    ),
    Function2<Unit, Function1<Long, Future<*>>, Any?> {
    override fun invoke(p1: Unit, p2: Function1<Long, Future<*>>) =
        (this.receiver as CommentCreationViewModel).onTypingCommentReceived(p1, p2)
}
