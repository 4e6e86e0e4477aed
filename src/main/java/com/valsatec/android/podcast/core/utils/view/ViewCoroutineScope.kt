/*
 * Lazily creates one scope per attached view and caches it in a view tag until the view detaches.
 */
package com.valsatec.android.podcast.core.utils.view

import android.view.View
import com.valsatec.android.podcast.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

val View.viewScope: CoroutineScope
    get() {
        val viewScopeTag = R.id.pct_core_view_coroutine_scope
        val scope = getTag(viewScopeTag) as? CoroutineScope
        if (scope != null) {
            return scope
        }

        val newScope = ViewAttachedCoroutineScope()
        if (isAttachedToWindow) {
            addOnAttachStateChangeListener(newScope)
            setTag(viewScopeTag, newScope)
        } else {
            // A detached view gets an already-cancelled scope that is not cached, so anything
            // launched in it is cancelled at once.
            newScope.cancel()
        }
        return newScope
    }
