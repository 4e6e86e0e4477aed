package com.valsatec.article.ui.fragment

import com.valsatec.article.ui.interfaces.IArticleContentUpdateListener

import java.lang.ref.WeakReference

/**
 * Keep a track of live fragments within the application so as to update their content as live content is fetching continues.
 */
internal object ArticleContentFragmentUpdater {

    /**
     * Both sides are weakly held so the map does not keep fragments or listeners alive.
     * WeakReference compares by identity, so cleared and repeated entries are dropped on each registration.
     */
    private val fragmentListeners =
        hashMapOf<WeakReference<ArticleContentFragment?>, WeakReference<IArticleContentUpdateListener?>>()

    fun registerFragmentUpdateListener(
        fragment: ArticleContentFragment?,
        listener: IArticleContentUpdateListener?
    ) {
        fragmentListeners.entries.removeAll {
            val f = it.key.get()
            val l = it.value.get()
            f == null || l == null || f === fragment || l === listener
        }
        fragmentListeners[WeakReference(fragment)] = WeakReference(listener)
    }


    /**
     * Notifies every registered listener that is still alive that the article content was updated.
     */
    fun updateFragmentsInBackstack(fetchOnly: Boolean = false) {
        fragmentListeners.forEach {
            // Listeners already collected are skipped; the first argument is always true.
            it.value.get()?.onArticleContentUpdated(true, fetchOnly)
        }
    }
}
