/*
 * Feeds X-Ray items to a RecyclerView, creating a ticker or plain pill holder from each item's
 * viewType and diffing rows by id, then by full equality. Holders report failed loads through
 * loadFailed, which removes the item on the main thread inside the adapter's job, one removal at a
 * time under mutex. When nothing is left it calls onListCleared. dispose cancels that job and with
 * it any pending removals.
 */
package com.valsatec.article.ui.xray.ui

import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkXrayPillBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ArticleXRayAdapter(
    onListCleared: () -> Unit
) : ListAdapter<ArticleXRayItem, RecyclerView.ViewHolder>(ItemDiffCallback) {
    /**
     * Held across each remove-and-submit and its 500 ms pause, so concurrent failures apply one at
     * a time against the latest currentList.
     */
    internal val mutex = Mutex()
    private var job: Job = Job()

    private val loadFailed: (Int, ArticleXRayItem) -> Unit = { position, item ->
        CoroutineScope(Dispatchers.Main).launch(this@ArticleXRayAdapter.job) {
            mutex.withLock {
                try {
                    val list = currentList.toMutableList()
                    // Removes by index only when that slot still holds the item; for position -1,
                    // or a list shifted by an earlier removal, getOrNull misses and the first
                    // equal item is removed instead.
                    if (list.getOrNull(position) == item)
                        list
                            .removeAt(position)
                    else
                        list.remove(item)
                    submitList(list)
                    if (list.isEmpty())
                        // This runs on the main thread.
                        onListCleared()
                    // Keeps the lock for 500 ms, so the next queued removal waits at least that
                    // long.
                    delay(500)
                } catch (e: Exception) {
                    Log.e("ArticleXRayAdapter", e.message, e)
                }
            }
        }
    }

    fun dispose() {
        // The job is never replaced, so removals launched after this are cancelled too.
        job.cancel()
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is ArticleTickerPillViewHolder -> holder.bind(item = item)
            is ArticleXRayPillViewHolder -> holder.bind(item = item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contextThemeWrapper = ContextThemeWrapper(parent.context, R.style.ArticleUiSdkXRayPillTheme)
        return when (viewType) {
            TICKER_VIEW_TYPE -> {
                ArticleTickerPillViewHolder(
                    container = FrameLayout(contextThemeWrapper),
                    onLoadFailed = loadFailed
                )
            }
            PILL_VIEW_TYPE -> {
                ArticleXRayPillViewHolder(
                    binding = ArticleUiSdkXrayPillBinding.inflate(
                        LayoutInflater.from(contextThemeWrapper),
                        parent,
                        false
                    )
                )
            }
            else -> {
                // Only the two companion constants are valid; any other item viewType fails here.
                throw IllegalStateException("Invalid viewType: $viewType")
            }
        }
    }

    private object ItemDiffCallback : DiffUtil.ItemCallback<ArticleXRayItem>() {
        override fun areItemsTheSame(
            oldItem: ArticleXRayItem,
            newItem: ArticleXRayItem
        ): Boolean {
            // Equal ids mean the same row, so an item whose other fields changed is rebound, not
            // reinserted.
            if (oldItem.id == newItem.id) {
                return true
            }
            return false
        }

        override fun areContentsTheSame(
            oldItem: ArticleXRayItem,
            newItem: ArticleXRayItem
        ): Boolean {
            if (oldItem == newItem) {
                return true
            }
            return false
        }
    }

    companion object {
        internal const val TICKER_VIEW_TYPE = 0
        internal const val PILL_VIEW_TYPE = 1
    }
}
