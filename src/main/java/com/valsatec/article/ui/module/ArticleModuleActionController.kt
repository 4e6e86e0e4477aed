/*
 * Forwards module state events to listeners registered per string id, held weakly, so events for
 * an unregistered or collected listener are dropped.
 */
package com.valsatec.article.ui.module

import com.valsatec.article.ui.interfaces.IArticleModuleContainerListener
import java.lang.ref.WeakReference

internal object ArticleModuleActionController {

    private var moduleContainerListeners = HashMap<String, WeakReference<IArticleModuleContainerListener>>()

    fun onModuleStateChanged(id: String, eventData: Any?) {
        moduleContainerListeners[id]?.get()?.onModuleStateChanged(eventData)
    }

    fun registerModuleContainerListener(listener: Pair<String, WeakReference<IArticleModuleContainerListener>>) {
        // Re-registering an id replaces its previous listener.
        moduleContainerListeners[listener.first] = listener.second
    }
}
