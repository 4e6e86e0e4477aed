package jalnorel.Main

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compose runs recompositions and its snapshot notices on one dispatcher for the whole JVM
 * (AndroidUiDispatcher.Main). When a test ends while that dispatcher has a run posted, Robolectric drops
 * the post but the dispatcher still counts it as pending and never posts again: no later test in the
 * JVM would see its Compose content change. At each test's start it is pointed at this test's
 * Choreographer and posts anew.
 */
object FreshUiDispatcher {

    fun restart() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(name: String, value: Any) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.set(dispatcher, value)
        set("choreographer", Choreographer.getInstance())
        set("scheduledTrampolineDispatch", false)
        set("scheduledFrameDispatch", false)
        dispatcher.dispatch(EmptyCoroutineContext) {}
    }
}
