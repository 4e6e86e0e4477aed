package com.yahoo.canvass.stream.ui.view.adapter

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import java.lang.ref.WeakReference

/**
 * A subclass of the [CanvassAdapter] adapter to support avoiding
 * crashes due to concurrent modification exceptions for shared adapters.
 *
 * This only works with a sane host app that
 * only invokes notifyXYZ methods on the main thread and works very
 * well for specific cases (post/reply insertion in a list) where
 * other mechanisms (e.g. RecyclerView.hasPendingAdapterUpdates())
 * do not avoid exceptions when multiple endpoints share the same list.
 *
 * Exceptions can also happen if insertions/deletions happen from background threads.
 * This mostly happens when multiple threads may post/reply at the same time.
 */
abstract class SafeCanvassAdapter<T, VH : RecyclerView.ViewHolder>(recyclerView: RecyclerView) :
    CanvassAdapter<T, VH>() {

    companion object {
        /**
         * One delay serves both for waiting out a layout pass and for the refresh after a failure.
         */
        const val DELAY_IN_MS = 50L
    }

    /**
     * Held weakly so the adapter does not keep the RecyclerView alive. Once it is collected,
     * notifications run directly without the layout check.
     */
    private val recyclerViewRef: WeakReference<RecyclerView> = WeakReference(recyclerView)
    private var notifyPending = false
    /**
     * Bound to the main looper, so posted retries and refreshes always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun invokeSafely(method: () -> Unit) {
        // While a full refresh is queued, single-item notifications are dropped, because
        // notifyDataSetChanged will rebind every item anyway.
        if (notifyPending) return

        try {
            method()
        } catch (ex: Exception) {
            LoggingUtilsImpl.logHandledException(ex)
            scheduleAdapterRefresh()
        }
    }

    /**
     * Try to schedule an adapter refresh after the recyclerview
     * has stopped processing the current cycle of events.
     */
    private fun scheduleAdapterRefresh() {
        val rv = recyclerViewRef.get()
        // This refreshes whatever adapter the RecyclerView holds at scheduling time. If the view
        // is detached or collected, this is null and the failed notification is only logged.
        val adapter = rv?.adapter

        // A refresh already queued means no second one is posted, so at most one
        // notifyDataSetChanged is pending at a time.
        if (adapter != null && !notifyPending) {
            notifyPending = true
            handler.postDelayed({
                try {
                    adapter.notifyDataSetChanged()
                } catch (ex: Exception) {
                    LoggingUtilsImpl.logHandledException(ex)
                    // There is nothing we can do here
                    // or the main thread is really messed up.
                } finally {
                    // Cleared in finally so a throwing notifyDataSetChanged cannot leave the flag
                    // set, which would drop every later notification.
                    notifyPending = false
                }
            }, DELAY_IN_MS)
        }
    }

    private fun invokeWhenNotComputingLayout(method: () -> Unit) {
        val rv = recyclerViewRef.get()
        if (rv?.isComputingLayout == true) {
            // The deferred call checks the pending-refresh flag again when it runs, but
            // isComputingLayout is checked only this once.
            handler.postDelayed({ invokeSafely(method) }, DELAY_IN_MS)
        } else {
            invokeSafely(method)
        }
    }

    fun dispose() {
        handler.removeCallbacksAndMessages(null)
    }
    /**
     * An alternate method of notifying the adapter of item change events.
     * Use this instead of notifyItemChanged but invoke it on the main thread.
     *
     *  @param position The position of the changed item.
     *  @param payload Optional payload passed to notifyItemChanged.
     */
    fun notifyItemChangedSafely(position: Int, payload: Any? = null) {
        invokeWhenNotComputingLayout { notifyItemChanged(position, payload) }
    }

    /**
     * An alternate method of notifying the adapter of item change events.
     * Use this instead of notifyItemInserted and invoke it on the main thread.
     *
     *  @param position The position of the inserted item.
     */
    fun notifyItemInsertedSafely(position: Int) {
        invokeWhenNotComputingLayout { notifyItemInserted(position) }
    }

    /**
     * An alternate method of notifying the adapter of item change events.
     * Use this instead of notifyItemMoved and invoke it on the main thread.
     *
     *  @param fromPosition The previous position of the item.
     *  @param toPosition The new position of the item.
     */
    fun notifyItemMovedSafely(fromPosition: Int, toPosition: Int) {
        invokeWhenNotComputingLayout { notifyItemMoved(fromPosition, toPosition) }
    }

    /**
     * An alternate method of notifying the adapter of item change events.
     * Use this instead of notifyItemRangeInserted and invoke it on the main thread.
     *
     *  @param positionStart The position of the first inserted item.
     *  @param itemCount The number of inserted items.
     */
    fun notifyItemRangeInsertedSafely(positionStart: Int, itemCount: Int) {
        invokeWhenNotComputingLayout { notifyItemRangeInserted(positionStart, itemCount) }
    }

    /**
     * An alternate method of notifying the adapter of item change events.
     * Use this instead of notifyItemRangeRemoved and invoke it on the main thread.
     *
     *  @param positionStart The position of the first removed item.
     *  @param itemCount The number of removed items.
     */
    fun notifyItemRangeRemovedSafely(positionStart: Int, itemCount: Int) {
        invokeWhenNotComputingLayout { notifyItemRangeRemoved(positionStart, itemCount) }
    }

    /**
     * An alternate method of notifying the adapter of an item removed event.
     * Use this instead of notifyItemRemoved and invoke it on the main thread.
     *
     *  @param position The position of the removed item.
     */
    fun notifyItemRemovedSafely(position: Int) {
        invokeWhenNotComputingLayout { notifyItemRemoved(position) }
    }
}
