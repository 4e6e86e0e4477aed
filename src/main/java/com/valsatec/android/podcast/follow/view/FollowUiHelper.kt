/*
 * Keeps a view's follow state in step with the stored follow record for one item, and reports it
 * through a listener while the view is attached. bindView registers an attach-state listener and
 * starts observing. After that, attach, detach and profile changes all go through updateJob, which
 * switches between an observe job and an unobserve job. The observe job fetches the item's live
 * data from FollowRepository and observes it forever. The unobserve job fetches the same data
 * again in the global scope and removes that observer. bindView must run before anything else,
 * because attachView is lateinit.
 */
package com.valsatec.android.podcast.follow.view

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.repository.FollowRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FollowUiHelper(val item: Item, var listener: FollowUiHelper.Listener? = null) {

    enum class JobType { OBSERVE, UNOBSERVE }
    /**
     * Reading this before bindView, such as through unbindView or findScope, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var attachView: View
    private var observeJob: Job? = null
    private var unobserveJob: Job? = null

    private val profileObserver = Observer<PCTUserProfile> { onProfileChanged(it) }
    private val itemObserver = Observer<FollowDbItem?> { onItemChanged(it) }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            FollowRepository.userProfile.observeForever(profileObserver)
            updateJob(JobType.OBSERVE)
        }

        override fun onViewDetachedFromWindow(v: View) {
            FollowRepository.userProfile.removeObserver(profileObserver)
            updateJob(JobType.UNOBSERVE)
            // Stays registered on detach, so reattaching the same view starts observing again.
        }
    }

    private fun onProfileChanged(profile: PCTUserProfile) {
        // A blank guid or the NONE_LOGIN_USER guid counts as logged out, so item observation stops
        // and the listener is told null to clear its state.
        if (profile.guid.isNullOrEmpty() || profile.guid == PCTUserProfile.NONE_LOGIN_USER.guid) {
            updateJob(JobType.UNOBSERVE)
            listener?.updateFollowState(null)
        } else {
            updateJob(JobType.OBSERVE)
        }
    }

    private fun onItemChanged(dbItem: FollowDbItem?) {
        // itemId is non-null, so a null record never matches and is dropped, and records for other
        // ids are ignored.
        if (dbItem?.id == item.itemId) {
            listener?.updateFollowState(dbItem)
        }
    }

    // Prefers the view tree's lifecycle owner, then the view itself, else the global scope
    private fun findScope(): CoroutineScope {
        val lvOwner = attachView as? LifecycleOwner
        val lifecycleOwner = attachView.findViewTreeLifecycleOwner()
        return lifecycleOwner?.lifecycleScope ?: lvOwner?.lifecycleScope ?: GlobalScope
    }

    /**
     * Each branch cancels the opposite job and any earlier job of its own kind before launching.
     * For example, a detach right after an attach cancels the unfinished observe launch and starts
     * removal instead.
     */
    private fun updateJob(type: JobType) {
        when(type) {
            JobType.OBSERVE -> {
                unobserveJob?.cancel()
                unobserveJob = null
                observeJob?.cancel()
                observeJob = launchStartObserve()
            }
            JobType.UNOBSERVE -> {
                observeJob?.cancel()
                observeJob = null
                unobserveJob?.cancel()
                unobserveJob = launchRemoveObserve()
            }
        }
    }

    private fun launchRemoveObserve(): Job {
        // Runs outside the view's lifecycle so removal still happens after that lifecycle is destroyed.
        val scope = GlobalScope
        return scope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e ->
            listener?.onGetItemError(item, e)
        }) {
            val data = FollowRepository.getFollowItem(item.itemId, item.followType, item.displayName, item.imageUrl, item.alias)
            withContext(Dispatchers.Main) {
                data.removeObserver(itemObserver)
            }
        }
    }

    private fun launchStartObserve(): Job {
        val scope = findScope()
        // No dispatcher is given, so the chosen scope's own dispatcher runs the fetch, while the
        // withContext below keeps observeForever on the main thread.
        return scope.launch(CoroutineExceptionHandler { _, e ->
            listener?.onGetItemError(item, e)
        }) {
            val data = FollowRepository.getFollowItem(item.itemId, item.followType, item.displayName, item.imageUrl, item.alias)
            withContext(Dispatchers.Main) {
                data.observeForever(itemObserver)
            }
        }
    }

    fun bindView(view: View) {
        attachView = view
        view.addOnAttachStateChangeListener(attachStateListener)
        // This starts at once, even before the view is attached, and a later attach launches it
        // again.
        updateJob(JobType.OBSERVE)
    }

    /**
     * Stops observing and leaves the view, for a helper that another one replaces on that view.
     */
    fun unbindView() {
        // The listener is cleared first, so this helper makes no more callbacks, including error
        // callbacks from the removal job launched below.
        listener = null
        attachView.removeOnAttachStateChangeListener(attachStateListener)
        // Removing the listener does not fire it, so the detach handler is called directly to drop
        // the profile observer and launch item observer removal.
        attachStateListener.onViewDetachedFromWindow(attachView)
    }

    /**
     * These three properties sit outside the constructor, so they are left out of equals and
     * hashCode, but both jobs still pass them to getFollowItem.
     */
    data class Item(val itemId: String, val followType: FollowType) {
        var displayName: String? = null
        var imageUrl: String? = null
        var alias: String? = null
    }

    /**
     * updateFollowState receives null when the user is logged out, and onGetItemError receives
     * failures from either job.
     */
    interface Listener {
        fun updateFollowState(followDbItem: FollowDbItem?)
        fun onGetItemError(item: Item, e: Throwable)
    }
}
