/*
 * Shows a RecyclerView list of NewsListItem rows, choosing a view holder from each item's typeId
 * and letting the items themselves decide identity and content equality for DiffUtil. NTK rows
 * hold a looping ViewPager2 that advances one page every AUTO_SWIPE_INTERVAL through a coroutine
 * in lifecycleScope, stops auto-advancing for good once the user drags it, and logs a tracking
 * event only for swipes the user makes. The adapter remembers the last real page index any NTK
 * holder selected and hands it to each new NTK holder, so a recreated holder can resume on that
 * page. lifecycleScope is read when an NTK holder is created, so it has to be set before then, or
 * that holder never auto-swipes.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.NewsNtkSwipe
import com.yahoo.mobile.client.android.twstock.view.viewholder.SMAdViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.AdViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.LoadMoreViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.NewsViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.StreamLoadingViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewpager.Indicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewsListAdapter(
    private val onClickListener: OnViewHolderClickListener,
) : ListAdapter<NewsListItem, RecyclerView.ViewHolder>(diffCallBack) {

    /**
     * View type ids come from NewsListItem.typeId. onCreateViewHolder maps them to holders, and
     * ITEM_TYPE_LOAD_MORE reaches its holder only through the else branch.
     */
    companion object {
        const val ITEM_TYPE_NEWS = 0
        const val ITEM_TYPE_AD = 1
        const val ITEM_TYPE_NTK = 2
        const val ITEM_TYPE_LOAD_MORE = 3
        const val ITEM_TYPE_STREAM_LOADING = 4
        const val ITEM_TYPE_SM_AD = 5

        /**
         * DiffUtil first pairs old and new rows with areItemsTheSame, then calls
         * areContentsTheSame only on matched pairs to decide whether a matched row needs
         * rebinding.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<NewsListItem>() {
            override fun areItemsTheSame(
                oldItem: NewsListItem,
                newItem: NewsListItem
            ): Boolean {
                return oldItem.isSameItem(newItem)
            }

            override fun areContentsTheSame(
                oldItem: NewsListItem,
                newItem: NewsListItem
            ): Boolean {
                return oldItem.isSameContent(newItem)
            }
        }
    }

    /**
     * Written through the callback passed to each NTK holder whenever a page is selected, and read
     * only when an NTK holder is created.
     */
    private var lastNtkIndex: Int = 0
    /**
     * Captured by each NTK holder when it is created, so assigning a new scope later does not
     * reach holders that already exist.
     */
    var lifecycleScope: CoroutineScope? = null

    override fun getItemViewType(position: Int): Int {
        return getItem(position).typeId
    }

    /**
     * Item and holder are both safe-cast, so any mismatch skips binding without an error.
     * Load-more and stream-loading rows have no branch and keep whatever their holders set up when
     * they were created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_NEWS -> {
                val item = getItem(position) as? NewsListItem.NewsItem ?: return
                (holder as? NewsViewHolder)?.bindView(item.news)
            }

            ITEM_TYPE_AD -> {
                val item = getItem(position) as? NewsListItem.AdItem ?: return
                (holder as? AdViewHolder)?.bindView(item.ad)
            }

            ITEM_TYPE_NTK -> {
                val item = getItem(position) as? NewsListItem.NtkItem ?: return
                (holder as? NtkViewHolder)?.onBindViewHolder(item)
            }

            ITEM_TYPE_SM_AD -> {
                val item = getItem(position) as? NewsListItem.SMAd ?: return
                (holder as? SMAdViewHolder)?.bindView(item.placement)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_NEWS -> NewsViewHolder.create(parent, onClickListener)
            ITEM_TYPE_AD -> AdViewHolder.create(parent)
            // lastNtkIndex is copied into the holder here, and the lambda writes each newly
            // selected real index back to the adapter.
            ITEM_TYPE_NTK -> NtkViewHolder.create(
                parent,
                onClickListener,
                lastNtkIndex,
                { lastNtkIndex = it },
                lifecycleScope
            )
            ITEM_TYPE_STREAM_LOADING -> {
                StreamLoadingViewHolder.create(parent)
            }
            ITEM_TYPE_SM_AD -> {
                SMAdViewHolder.create(parent)
            }
            else -> LoadMoreViewHolder.create(parent)
        }
    }

    /**
     * One horizontally paged NTK carousel whose pager is bound to an NtkItem's ntkNewsList.
     */
    @SuppressLint("ClickableViewAccessibility")
    class NtkViewHolder private constructor(
        itemView: View,
        private val clickListener: OnItemClickListener,
        private val lastNtkIndex: Int = 0,
        private val onPagerSelected: ((Int) -> Unit)? = null,
        private val lifecycleScope: CoroutineScope?,
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {
            /**
             * Milliseconds, used as the coroutine delay before each automatic page advance.
             */
            const val AUTO_SWIPE_INTERVAL = 3000L

            fun create(
                parent: ViewGroup,
                onClickListener: OnItemClickListener,
                lastNtkIndex: Int = 0,
                onPagerSelected : ((Int) -> Unit)? = null,
                lifecycleScope: CoroutineScope?,
            ): NtkViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_ntk, parent, false)

                return NtkViewHolder(view, onClickListener, lastNtkIndex, onPagerSelected, lifecycleScope)
            }
        }

        private val viewPager: ViewPager2 = itemView.findViewById(R.id.vp_listitem_ntk)
        private val pagerAdapter: NtkPagerAdapter = NtkPagerAdapter(clickListener)
        private val indicator: Indicator = itemView.findViewById(R.id.view_listitem_viewpager_indicator)
        private val loadingView: LottieAnimationView = itemView.findViewById(R.id.lottie_listitem_newslist_ntk_loading)
        private var item: NewsListItem.NtkItem? = null
        /**
         * Only ever set to false, on a user drag, so auto-swipe stays off for the rest of this
         * holder's life.
         */
        private var isEnableAutoSwipe = true
        /**
         * Holds at most one pending advance, because each page selection cancels the previous job
         * before it may start a new one.
         */
        private var autoSwipeJob: Job? = null

        init {
            viewPager.adapter = pagerAdapter
            // Keeps two pages on each side laid out, so the transformer below can pull them toward
            // the current page.
            viewPager.offscreenPageLimit = 2
            // Each page is shifted left by position times (getDpInt(12) * 2 + getDpInt(8)), so
            // neighbours at position ±1 move in by that amount.
            viewPager.setPageTransformer { page, position ->
                page.translationX = position * -(getDpInt(12) * 2 + getDpInt(8))
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                private var logUserSwipe =  false
                private var currentState = ViewPager2.SCROLL_STATE_IDLE

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)

                    // A drag cancels the pending advance and turns off auto-swipe, so a timer
                    // never moves the pager out from under the user's finger.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        isEnableAutoSwipe = false
                        autoSwipeJob?.cancel()
                    }

                    setCurrentState(state)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Converts the looping pager position to an index in the list. For example, 5
                    // items and position 507 give 2, and an empty list gives 0.
                    val realPosition = if (pagerAdapter.newsList.isNotEmpty()) {
                        position % pagerAdapter.newsList.size
                    } else 0
                    onPagerSelected?.invoke(realPosition)

                    autoSwipeJob?.cancel()

                    if (isEnableAutoSwipe) {
                        // The launched job moves the pager forward one page after the delay. The
                        // resulting onPageSelected schedules the next job, which chains the
                        // auto-swipe until a drag or a null scope ends it.
                        autoSwipeJob = lifecycleScope?.launch {
                            delay(AUTO_SWIPE_INTERVAL)
                            with (viewPager) {
                                currentItem += 1
                                setCurrentItem(currentItem)
                            }
                        }
                    }

                    // Set only when a drag turned into settling, so automatic advances and
                    // programmatic jumps are never logged. The event gets a 1-based position and
                    // is sent only for STORY or VIDEO news that has an id and a title. The flag is
                    // cleared after one selection.
                    if (logUserSwipe) {
                        val index = position % pagerAdapter.realCount
                        val newsItem = pagerAdapter.newsList[index] as? NewsListItem.NewsItem
                        val news = newsItem?.news
                        val newsId = news?.id
                        val newsTitle = news?.title
                        val contentTypeText = news?.contentType
                        val contentType = if (contentTypeText == "STORY") {
                            NewsNtkSwipe.ContentType.Story
                        } else if (contentTypeText == "VIDEO") {
                            NewsNtkSwipe.ContentType.Video
                        } else null

                        if (newsId != null && newsTitle != null && contentType != null) {
                            Tracker.logEvent(NewsNtkSwipe.create(newsId, newsTitle, index + 1, contentType))
                        }
                        logUserSwipe = false
                    }
                }

                // A DRAGGING-to-SETTLING change means the user released the pager toward a page.
                // IDLE clears the flag so that a finished scroll does not make a later
                // programmatic selection count as a user swipe.
                fun setCurrentState(value: Int) {
                    if (currentState == ViewPager2.SCROLL_STATE_DRAGGING && value == ViewPager2.SCROLL_STATE_SETTLING) {
                        logUserSwipe = true
                    } else if (value == ViewPager2.SCROLL_STATE_IDLE) {
                        logUserSwipe = false
                    }
                    currentState = value
                }
            })
        }

        /**
         * The loading view follows isLoading. The pager is reset only when a non-loading item
         * brings a list that differs by equality from the last bound item's list, so a rebind with
         * the same list keeps the current page.
         */
        fun onBindViewHolder(item: NewsListItem.NtkItem) {
            loadingView.isVisible = item.isLoading
            if (!item.isLoading && this.item?.ntkNewsList != item.ntkNewsList) {
                // The first list this holder shows, even after a loading item, restores the page
                // last shown by any NTK holder, and later list changes start at 0. For example,
                // with 5 items and a saved index of 2, the pager starts at 502, and 502 % 5 = 2.
                val index = if (pagerAdapter.newsList.isEmpty()) lastNtkIndex else 0
                pagerAdapter.newsList = item.ntkNewsList
                // Start far into the looping range so the pager can be swiped both ways
                viewPager.setCurrentItem(item.ntkNewsList.size * 100 + index, false)
                // Re-attached after the new adapter list and start page are set, each time the
                // list changes.
                indicator.attachTo(viewPager)
            }

            this.item = item
        }

        /**
         * Gets the tapped NTK news item and its position.
         */
        interface OnItemClickListener {
            fun onClickNtkNews(item: NewsListItem.NewsItem, position: Int)
        }
    }

    /**
     * Joins both listener types, so the one object passed to the adapter serves news rows and NTK
     * pages alike.
     */
    interface OnViewHolderClickListener: NewsViewHolder.EventListener, NtkViewHolder.OnItemClickListener
}
