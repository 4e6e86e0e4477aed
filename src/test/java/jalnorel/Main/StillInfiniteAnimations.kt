package jalnorel.Main

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlinx.coroutines.awaitCancellation

/**
 * Compose content in the tests' windows keeps its endless animations (a loader's turn, a popup's
 * polling of its place) still. Robolectric runs each frame they ask for at once and moves its clock on,
 * so while one runs the main looper never gets idle and a test's wait never ends.
 */
@OptIn(InternalComposeUiApi::class)
object StillInfiniteAnimations : InfiniteAnimationPolicy {

    fun install() = WindowRecomposerPolicy.setFactory { view -> view.createLifecycleAwareWindowRecomposer(this) }

    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
}
