/*
 * Shows an article's slideshow images as a horizontal, snapping strip, with the headline, caption
 * and a position counter for the slide in view, and loads more slides as the user drags near the
 * end of what is loaded. One Bundle holds the shared state. bind fills it, showSlideItem and the
 * scroll listener update the current index and image URLs, PaginationListener updates the loaded
 * count, and the click and tracking code read from it. paginationHelper is created only at the end
 * of a slideshow bind, so a drag before that would touch an uninitialized lateinit property.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkCarouselViewBinding
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.extensions.trimmedText
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.slideshow.lightbox.core.PaginationHelper
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IPaginationHelperListener
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity
import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.tracking.ArticleTrackingUtils.FlurryEvents
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlideshowImages
import java.lang.ref.WeakReference

/**
 * Article slideshow view. This view houses a recyclerview of slides (images) from a given article (by uuid)
 */
@SuppressLint("ViewConstructor")
class ArticleCarouselView @JvmOverloads constructor(
    context: Context,
    featureConfig: FeatureConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    /**
     * Keys written here are read back by the scroll listener, the click listener and both tracking
     * methods, and the same instance is handed to PaginationHelper. A missing Int key reads as 0
     * and a missing String key reads as null.
     */
    private var bundle = bundleOf()
    /**
     * Replaced on every bind, so an empty or missing list leaves no items from a previous article.
     */
    private var slideshowItems: MutableList<SlideshowImages.SlideshowItem> = mutableListOf()
    /**
     * Stays null until showSlideItem runs; bind copies it into the bundle right after showing
     * slide 0.
     */
    private var currentSlideIndex: Int? = null
    private val binding: ArticleUiSdkCarouselViewBinding
    private val adapter: ArticleCarouselViewAdapter
    private val layoutManager: LinearLayoutManager
    private val snapHelper: SimpleSnapHelper
    private lateinit var paginationHelper: PaginationHelper

    /**
     * The adapter receives an implementation of this. The one below ignores both arguments and
     * takes the slide index from the bundle.
     */
    interface ICarouselImageClickListener {
        fun onClick(view: View?, slideItemId: String)
    }

    init {
        // Inflating with this as parent attaches the layout's views directly to the carousel, so
        // children below means those inflated views.
        binding = ArticleUiSdkCarouselViewBinding.inflate(LayoutInflater.from(context), this)
        val clickListener = CarouselImageClickListener(context)
        adapter = ArticleCarouselViewAdapter(clickListener)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The indicator is also attached to the recycler view in bind, once the total count is
        // known.
        snapHelper = SimpleSnapHelper(binding.articleUiSdkCarouselIndicator)

        binding.articleUiSdkCarouselRecyclerView.also { recyclerView ->
            with(recyclerView) {
                layoutManager = this@ArticleCarouselView.layoutManager
                adapter = this@ArticleCarouselView.adapter
                addOnScrollListener(ScrollListener())
            }
            snapHelper.attachToRecyclerView(recyclerView)
        }

        // With captions off, bottom padding stands in for the spacing the caption would otherwise
        // give.
        if (!featureConfig.articleCaptionEnabled) {
            setPaddingRelative(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_carousel_caption_margin_bottom))
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // The carousel is shown only for slideshow articles that have slide items
        if (content.type != ArticleType.SLIDE_SHOW) {
            // Hiding the children as well as the view keeps them hidden until a later slideshow
            // bind makes them visible again.
            isVisible = false
            children.forEach { it.isVisible = false }
            return
        }

        content.slideshowImages?.slideshowItems?.takeIf {
            it.isNotEmpty()
        }?.toMutableList().also { list ->
            slideshowItems = list ?: mutableListOf()
        }

        if (slideshowItems.isNotEmpty()){
            isVisible = true
            children.forEach { it.isVisible = true }
            adapter.submitList(slideshowItems)
            // When slideshowImages is null the total passed is 0, while the counter still shows
            // slide 1.
            showSlideItem(slideshowItem = slideshowItems[0], slideItemIndex = 0, totalNumberOfSlideItems = content.slideshowImages?.totalCount ?: 0)
            // Rebuilt on each bind, so keys from a previous article such as next_image_url are
            // dropped. If totalCount is null, getInt on total_number_of_slide_items returns 0, so
            // shouldFetchMore is never true.
            bundle = bundleOf(
                "article_uuid" to content.uuid,
                "current_slide_item_index" to currentSlideIndex,
                "tracking_params" to articleViewConfig.additionalTrackingParams,
                "request_id" to content.requestId,
                "article_content_type" to StringUtils.reportedContentType(content),
                "content_type" to "image",
                "content" to "content",
                "origin_image_url" to slideshowItems[0].slideshowItemImage.originalUrl,
                "total_number_of_slide_items" to (content.slideshowImages?.totalCount),
                "current_pagination_list_size" to slideshowItems.size
            )
            binding.articleUiSdkCarouselIndicator.attachToRecyclerView(binding.articleUiSdkCarouselRecyclerView, content.slideshowImages?.totalCount)
        }
        else{
            isVisible = false
            children.forEach { it.isVisible = false }
        }

        // Runs for every slideshow article, including one with no items yet, so the original fetch
        // can still load slides.
        loadSlideItems(
                content.uuid,
                (ArticleUIController.articleViewContentProviderRef.get() as IArticleContentProvider)
            )
    }

    private inner class PaginationListener : IPaginationHelperListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onDataFetched(paginationHelperCallType: PaginationHelperCallType, totalCountOfSlideshowItems: Int, numberOfSlideItemsFetched: Int, newList: MutableList<SlideshowImages.SlideshowItem>?) {
            // Only pagination results are appended here; the result of the original call leaves
            // the adapter with the list submitted in bind.
            when (paginationHelperCallType) {
                PaginationHelperCallType.PAGINATION_CALL -> {
                    // A new list of the shown items plus newList is submitted; a null newList
                    // resubmits the same items.
                    val currentList = adapter.currentList.toMutableList()
                    newList?.forEach { currentList.add(it) }
                    adapter.submitList(currentList)
                    // Moves the fetch threshold. With 20 items recorded, the next fetch triggers
                    // when the first visible position is 15 or later.
                    bundle.putInt("current_pagination_list_size", currentList.size)
                }
                else -> {}
            }
        }
    }

    /**
     * Each call replaces the previous helper, so a rebind drops the old article's helper. The new
     * one shares this view's bundle and item list.
     */
    private fun loadSlideItems(articleUUID: String, articleContentProvider: IArticleContentProvider) {
        paginationHelper = PaginationHelper(context, bundle, WeakReference(articleContentProvider), slideshowItems, PaginationListener())
        paginationHelper.fetchSlideItems(articleUUID, PaginationHelperCallType.ORIGINAL_CALL)
    }

    /**
     * One instance lives for the view's lifetime, so lastPosition is not reset when a new article
     * is bound.
     */
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        private var lastPosition: Int = 0
        /**
         * With 20 fetched and 40 total, a fetch happens when dragging starts from position 15 or
         * later, and never once the fetched count reaches the total.
         */
        private fun shouldFetchMore(currentPosition: Int, slideItemsAlreadyFetched: Int) =
            (slideItemsAlreadyFetched - currentPosition) <= 5 && slideItemsAlreadyFetched < bundle.getInt("total_number_of_slide_items")

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // The check runs once when a drag starts, using the first visible position before
                // the scroll moves.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    val position = layoutManager.findFirstVisibleItemPosition()
                    if (shouldFetchMore(currentPosition = position, slideItemsAlreadyFetched = bundle.getInt("current_pagination_list_size"))) {
                        // A missing uuid is passed as an empty string rather than skipping the
                        // fetch.
                        paginationHelper.fetchSlideItems(bundle.getString("article_uuid") ?: "", PaginationHelperCallType.PAGINATION_CALL)
                    }
                }
                // Idle follows the snap, so the first visible position is the slide that settled
                // in view.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val currentDetailItemIndex = layoutManager.findFirstVisibleItemPosition()
                    // getOrNull yields null for a position outside the list, including the -1
                    // returned when nothing is visible, and that skips showSlideItem below.
                    val detailItem: SlideshowImages.SlideshowItem? = adapter.currentList.getOrNull(currentDetailItemIndex)
                    // Written before origin_image_url changes, so next_image_url holds the slide
                    // being left. For a swipe from index 2 to 3, it holds slide 2's URL and origin
                    // holds slide 3's.
                    bundle.putString("next_image_url", adapter.currentList.getOrNull(lastPosition)?.slideshowItemImage?.originalUrl)
                    bundle.putString("origin_image_url", detailItem?.slideshowItemImage?.originalUrl)
                    bundle.putInt("current_slide_item_index", currentDetailItemIndex)
                    // Equal positions, as when a drag settles back on the same slide, log no
                    // swipe.
                    when {
                        lastPosition < currentDetailItemIndex -> {
                            trackSwipe(FlurryEvents.IMAGE_DETAIL_SWIPE_NEXT)
                        }
                        lastPosition > currentDetailItemIndex -> {
                            trackSwipe(FlurryEvents.IMAGE_DETAIL_SWIPE_PREVIOUS)
                        }
                    }
                    detailItem?.let {
                        showSlideItem(slideshowItem = detailItem, slideItemIndex = currentDetailItemIndex,
                            totalNumberOfSlideItems = bundle.getInt("total_number_of_slide_items"))
                    }
                    // Stored only after the comparison, so the next idle state compares against
                    // this slide.
                    lastPosition = currentDetailItemIndex
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun trackSwipe(flurryEvent: FlurryEvents) {
            ArticleTrackingUtils.logCarouselSwipe(
                bundle.getString("article_uuid") ?: "",
                bundle.getString("next_image_url") ?: "",
                bundle.getString("request_id") ?: "",
                bundle.getString("article_content_type") ?: "",
                bundle.getString("content_type") ?: "",
                bundle.getString("origin_image_url") ?: "",
                bundle.getString("content") ?: "",
                flurryEvent,
                bundle.get("tracking_params")?.let { it as Map<String, Any> } ?: emptyMap()
            )
        }
    }

    /**
     * Opens the lightbox at the index last stored in the bundle, which bind and each settled
     * scroll keep current.
     */
    inner class CarouselImageClickListener(val context: Context): ICarouselImageClickListener {
        override fun onClick(view: View?, slideItemId: String) {
            // Logs the click before launching, while the bundle still describes the slide that was
            // tapped.
            trackImageClick()
            ImageLightboxActivity.launch(
                context,
                bundle.getString("article_uuid"),
                bundle.getInt("current_slide_item_index"),
                bundle.get("tracking_params"),
                bundle.getString("article_content_type"),
                bundle.getString("request_id")
            )
        }
    }

    /**
     * Updates the visible text and the bundle together, so tracking and the lightbox follow what
     * is on screen. Index 0 with a total of 12 passes 1 and 12 to both the counter text and its
     * content description.
     */
    private fun showSlideItem(slideshowItem: SlideshowImages.SlideshowItem, slideItemIndex: Int, totalNumberOfSlideItems: Int) {
        currentSlideIndex = slideItemIndex
        with(binding){
            articleUiSdkCarouselHeadline.text = slideshowItem.headline
            articleUiSdkCarouselCaption.setCharText(slideshowItem.caption.trimmedText())
                articleUiSdkCarouselCounter.text = context.getString(
                    R.string.article_ui_sdk_slide_show_image_counter_template,
                    (slideItemIndex + 1),
                    totalNumberOfSlideItems
                )
                articleUiSdkCarouselCounter.contentDescription = context.getString(
                    R.string.article_ui_sdk_slide_show_image_counter_desc,
                    (slideItemIndex + 1),
                    totalNumberOfSlideItems
                )
            }
            // During bind these two writes are replaced by the new bundle created right after,
            // which holds the same values.
            bundle.putInt("current_slide_item_index", slideItemIndex)
            bundle.putString("origin_image_url", slideshowItem.slideshowItemImage.originalUrl)
    }

    @Suppress("UNCHECKED_CAST")
    private fun trackImageClick() {
        ArticleTrackingUtils.logCarouselImageClick(
            bundle.getString("article_uuid").orEmpty(),
            bundle.getString("origin_image_url").orEmpty(),
            bundle.getString("request_id").orEmpty(),
            bundle.getString("content_type").orEmpty(),
            bundle.getString("article_content_type").orEmpty(),
            bundle.getString("content").orEmpty(),
            bundle.get("tracking_params")?.let { it as Map<String, Any> } ?: emptyMap()
        )
    }
}
