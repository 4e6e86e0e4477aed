package landaZo.core.data.remote

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import landaZo.core.presentation.base.NetworkErrorRetryCallback

/**
 * Keeps a screen's network callback registered while the screen it is bound to is started.
 */
class AutoRemoveNetworkErrorListener(
    private val networkErrorHandler: NetworkErrorHandler,
    private val callback: NetworkErrorRetryCallback
) : DefaultLifecycleObserver {

    var lifecycle: Lifecycle? = null
        set(value) {
            field?.removeObserver(this)
            field = value
            value?.addObserver(this)
        }

    override fun onStart(owner: LifecycleOwner) {
        networkErrorHandler.addCallback(callback)
    }

    override fun onStop(owner: LifecycleOwner) {
        networkErrorHandler.removeCallback(callback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroyLifecycle()
    }

    /** Detaches from the screen and its callback, e.g. when the view model holding it is cleared. */
    fun onDestroyLifecycle() {
        networkErrorHandler.removeCallback(callback)
        lifecycle = null
    }
}
