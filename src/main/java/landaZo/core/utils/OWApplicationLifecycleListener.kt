package landaZo.core.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject

/**
 * Stops realtime polling while the host app is in the background.
 */
internal class OWApplicationLifecycleListener @Inject constructor(
    private val realtimeDataService: RealtimeDataService
) : DefaultLifecycleObserver {

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        realtimeDataService.stop()
    }
}
