/*
 * Coroutine scope tied to a view's window attachment: coroutines run on the main thread and are
 * all cancelled when the view detaches.
 */
package com.valsatec.android.podcast.core.utils.view

import android.view.View
import com.valsatec.android.podcast.core.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal class ViewAttachedCoroutineScope :
    CoroutineScope,
    View.OnAttachStateChangeListener {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun onViewAttachedToWindow(view: View) {
        // No-op: just to satisfy interface
    }

    override fun onViewDetachedFromWindow(view: View) {
        coroutineContext.cancel()
        view.removeOnAttachStateChangeListener(this)
        // Clearing the tag makes the next viewScope access on this view create a fresh scope.
        view.setTag(R.id.pct_core_view_coroutine_scope, null)
    }
}
