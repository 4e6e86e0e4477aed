/*
 * Shows an article's slideshow images full screen in a ViewPager2, one page per image, with a
 * headline, caption and position counter. Launch arguments arrive as one nested Bundle, which the
 * activity keeps as the mutable lightboxArgs. That bundle also holds the live state: current
 * index, list sizes, zoom scale and focus, and image URLs. PaginationHelper fills the shared
 * slideItems list and reports through PaginationListener; the first result builds the pager, and
 * later pages only refresh its adapter. The page, zoom, caption-scroll and back listeners update
 * lightboxArgs, and every tracking call reads its fields from it.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkCarouselLightBoxActivityBinding
import com.valsatec.article.ui.extensions.trimmedText
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.slideshow.lightbox.core.PaginationHelper
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IPaginationHelperListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IScaleChangedListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IZoomStoppedListener
import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.slideshow.utils.ViewPagerTransformer
import com.valsatec.article.ui.slideshow.utils.formatCaptionText
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages
import java.lang.ref.WeakReference

class ImageLightboxActivity : AppCompatActivity() {

    companion object {
        /**
         * Packs every argument into one nested bundle under "lightbox_arg_bundle". onCreate reads
         * that same key from the intent extras, or from the saved state on recreation.
         * isImageDetail chooses between loading a single image detail and loading the paged slide
         * list.
         */
        fun launch(
            context: Context,
            articleUuid: String?,
            currentSlideItemIndex: Int,
            trackingParams: Any?,
            articleContentType: String?,
            requestId: String?,
            isImageDetail: Boolean = false //To launch light box from ImageDetail
        ) {
            val intent = Intent(context, ImageLightboxActivity::class.java)
            intent.putExtra(
                "lightbox_arg_bundle",
                bundleOf(
                    "article_uuid" to articleUuid,
                    "current_slide_item_index" to currentSlideItemIndex,
                    "tracking_params" to trackingParams,
                    "article_content_type" to articleContentType,
                    "request_id" to requestId,
                    "IMAGE_DETAIL" to isImageDetail
                )
            )
            context.startActivity(intent)
        }
    }

    private lateinit var scaleListener: ScaleChangedListener

    private lateinit var binding: ArticleUiSdkCarouselLightBoxActivityBinding

    private var slideItems: MutableList<SlideshowImages.SlideshowItem> = mutableListOf()

    private lateinit var paginationHelper: PaginationHelper

    private var lightboxArgs: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ArticleUiSdkCarouselLightBoxActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.articleUiSdkLightboxBackButton.setOnClickListener {
            onBackButtonClick(it)
        }
        binding.androidUiSdkImageCaptionViewGroup.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onCaptionScrollChanged(v,scrollX,scrollY,oldScrollX,oldScrollY)
        }
        // Must be created before restoreFromBundle, because the pager built after the first fetch
        // hands this listener to the adapter.
        scaleListener = ScaleChangedListener()
        // After recreation, the bundle written by onSaveInstanceState replaces the intent extras.
        // The restored index, scale and focus then survive a configuration change.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState.getBundle("lightbox_arg_bundle"))
        } else {
            restoreFromBundle(intent.extras?.getBundle("lightbox_arg_bundle"))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the live argument bundle, not the launch extras, so the updated index, zoom and
        // list sizes come back under the same key.
        outState.putBundle("lightbox_arg_bundle", lightboxArgs)
        super.onSaveInstanceState(outState)
    }

    /**
     * Missing values fall back: the uuid becomes "" and the index becomes 0. Bundle.getFloat and
     * getInt return 0 for absent keys, so on a first launch scale, focus and both sizes become 0
     * rather than null. Null only passes through when the whole bundle is null. Pagination is then
     * started from the rebuilt lightboxArgs.
     */
    private fun restoreFromBundle(savedInstanceBundle: Bundle?) {
        val articleUuid = savedInstanceBundle?.getString("article_uuid") ?: ""
        val currentSlideItemIndex =
            savedInstanceBundle?.getInt("current_slide_item_index") ?: 0
        val isImageDetail = savedInstanceBundle?.getBoolean("IMAGE_DETAIL") ?: false
        buildLightboxArgs(
            articleUuid,
            currentSlideItemIndex,
            savedInstanceBundle?.get("tracking_params"),
            savedInstanceBundle?.getFloat("scale"),
            savedInstanceBundle?.getFloat("focus_x"),
            savedInstanceBundle?.getFloat("focus_y"),
            savedInstanceBundle?.getString("article_content_type"),
            savedInstanceBundle?.getString("request_id"),
            savedInstanceBundle?.getInt("current_pagination_list_size"),
            savedInstanceBundle?.getInt("total_number_of_slide_items"),
            isImageDetail
        )
        startPagination(
            WeakReference(ArticleUIController.articleViewContentProviderRef.get()),
            articleUuid,isImageDetail
        )
    }

    private fun startPagination(
        articleContentProviderRef: WeakReference<IArticleContentProvider>,
        articleUuid: String,
        isImageDetailLaunch: Boolean
    ) {
        // The helper is given the same slideItems list that the adapter later shows, plus the
        // listener that appends fetched items to it.
        paginationHelper =
            PaginationHelper(
                this,
                lightboxArgs,
                articleContentProviderRef,
                slideItems,
                PaginationListener()
            )
        if (isImageDetailLaunch) {
            paginationHelper.fetchImageDetail(articleUuid)
        } else {
            paginationHelper.fetchSlideItems(articleUuid, PaginationHelperCallType.ORIGINAL_CALL)
        }
    }

    private inner class PaginationListener : IPaginationHelperListener {

        /**
         * Appends each fetched item to the shared list and records the new size, which
         * shouldFetchNextPage later compares against. Only the original call sets the total and
         * builds the pager. A pagination call needs that adapter to already exist, because
         * refreshAdapter casts it.
         */
        override fun onDataFetched(
            paginationHelperCallType: PaginationHelperCallType,
            totalCountOfSlideshowItems: Int,
            numberOfSlideItemsFetched: Int,
            newList: MutableList<SlideshowImages.SlideshowItem>?
        ) {
            newList?.forEach {
                slideItems.add(it)
            }
            lightboxArgs?.putInt(
                "current_pagination_list_size",
                slideItems.size
            )
            if(paginationHelperCallType == PaginationHelperCallType.ORIGINAL_CALL) {
                updateTotalSlideItems(totalCountOfSlideshowItems)
            } else {
                // only notify change if its a pagination update
                refreshAdapter()
            }
        }

        /**
         * A single image-detail launch wraps the image as one slide item. The total therefore
         * equals the list size, which is 1 if the list started empty; the counter is then hidden
         * and swiping disabled.
         */
        override fun onImageDetailFetched(image: ArticleImage) {
            slideItems.add(SlideshowImages.SlideshowItem(caption = image.imageCaption, slideshowItemImage = image))
            updateTotalSlideItems(slideItems.size)
        }
    }

    /**
     * The next fetch triggers only when the user lands exactly five items before the end of the
     * loaded list, and only while fewer items are loaded than the known total. Example: 20 loaded
     * and 50 in total gives a threshold of 15, so selecting position 15 returns true. If the total
     * was never stored it reads as 0, and the result is always false.
     */
    private fun shouldFetchNextPage(currentPosition: Int, slideItemsAlreadyFetched: Int): Boolean {
        // fetch the next page a fixed number of items before the end of the already fetched items
        val numberOfPlaceHolders = 5
        val prefetchThreshold = (slideItemsAlreadyFetched - numberOfPlaceHolders)
        return (currentPosition == prefetchThreshold && slideItemsAlreadyFetched < (lightboxArgs?.getInt(
                    "total_number_of_slide_items"
                ) ?: 0))
    }

    private fun buildLightboxArgs(
        articleUuid: String,
        currentSlideItemIndex: Int,
        trackingParams: Any?,
        scale: Float?,
        focusX: Float?,
        focusY: Float?,
        articleContentType: String?,
        requestId: String?,
        currentPaginationListSize: Int?,
        totalNumberOfSlideItems: Int?,
        isImageDetailLaunch: Boolean
    ) {
        // This one bundle is both the saved state and the source for every tracking call;
        // "content_type" is always "image". Null values are stored as null entries.
        lightboxArgs = bundleOf(
            "article_uuid" to articleUuid,
            "current_slide_item_index" to currentSlideItemIndex,
            "tracking_params" to trackingParams,
            "scale" to scale,
            "focus_x" to focusX,
            "focus_y" to focusY,
            "article_content_type" to articleContentType,
            "request_id" to requestId,
            "content_type" to "image",
            "current_pagination_list_size" to currentPaginationListSize,
            "total_number_of_slide_items" to totalNumberOfSlideItems,
            "IMAGE_DETAIL" to isImageDetailLaunch
        )
    }

    /**
     * Runs after the first fetch. It stores the total, records the URL at the start index (null if
     * that index is past the loaded list), builds the pager at that index, then logs the activity
     * view.
     */
    private fun updateTotalSlideItems(count: Int) {
        lightboxArgs?.putInt(
            "total_number_of_slide_items",
            count
        )
        val currentSlideItemIndex = lightboxArgs?.getInt("current_slide_item_index")
        if (currentSlideItemIndex != null) {
            lightboxArgs?.putString(
                "origin_image_url",
                slideItems.getOrNull(currentSlideItemIndex)?.slideshowItemImage?.originalUrl
            )
            setupViewPager(currentSlideItemIndex)
        }
        logActivityView()
    }

    /**
     * The stored scale and focus go to the adapter as a three-element list in scale, x, y order,
     * which restores the zoom of the start page.
     */
    private fun setupViewPager(currentSlideItemIndex: Int) {
        val viewPager = binding.customViewPager
        val ZoomStopListener = ZoomStopListener()
        val scale = lightboxArgs?.getFloat("scale")
        val focusX = lightboxArgs?.getFloat("focus_x")
        val focusY = lightboxArgs?.getFloat("focus_y")
        val scaleAndFocusDetails = listOf(scale, focusX, focusY)
        viewPager.adapter =
            ImageLightboxAdapter(slideItems, scaleListener, ZoomStopListener, scaleAndFocusDetails)
        // Swiping is turned off when there are zero or one items.
        viewPager.setUserInputEnabled(slideItems.size>1)
        // The callback is created here, before setCurrentItem, so its initial positions come from
        // the stored start index and not from page 0.
        viewPager.registerOnPageChangeCallback(PageChangeCallback())
        viewPager.setCurrentItem(currentSlideItemIndex,false) // Don't show the image swiping when we first launch at a selected image
        viewPager.setPageTransformer(ViewPagerTransformer)
        slideItems.getOrNull(currentSlideItemIndex)?.let {
            bindSlideItem(currentSlideItemIndex, it) // binding the currently selected image - as default the viewPager will be showing the first page by default
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter() {
        // The cast assumes setupViewPager already attached an ImageLightboxAdapter. The whole list
        // is handed over again and fully re-notified, not as a ranged insert.
        val adapter = binding.customViewPager.adapter as ImageLightboxAdapter
        adapter.updateSlideItemList(slideItems)
        adapter.notifyDataSetChanged()
    }

    /**
     * The counter is 1-based: index 2 with a total of 10 gives 3 and 10 for both the visible text
     * and the accessibility description. The caption is scrolled back to the top for each newly
     * bound item.
     */
    private fun bindSlideItem(itemDisplayed: Int, slideshowItem: SlideshowImages.SlideshowItem) {
        binding.articleUiSdkLightboxHeadline.setText(slideshowItem.headline)
        binding.articleUiSdkLightboxCaption.setText(slideshowItem.caption.trimmedText())
        binding.articleUiSdkLightboxCaption.formatCaptionText()
        if (lightboxArgs?.getInt("total_number_of_slide_items") == 1) {
            binding.articleUiSdkLightboxCounter.visibility = View.GONE
        } else {
            binding.articleUiSdkLightboxCounter.text = getString(R.string.article_ui_sdk_slide_show_image_counter_template,itemDisplayed+1,lightboxArgs?.getInt("total_number_of_slide_items"))
            binding.articleUiSdkLightboxCounter.contentDescription = getString(R.string.article_ui_sdk_slide_show_image_counter_desc,itemDisplayed+1, lightboxArgs?.getInt("total_number_of_slide_items"))
        }
        binding.androidUiSdkImageCaptionViewGroup.smoothScrollTo(0, 0)
    }

    inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        /**
         * The start index is clamped to the loaded list, so an index beyond it becomes the last
         * item, and an empty list gives 0.
         */
        private var settledPosition = (lightboxArgs?.getInt("current_slide_item_index") ?: 0)
            .coerceIn(0, maxOf(slideItems.size - 1, 0))
        private var selectedPosition = settledPosition
        /**
         * Both positions start at the launch index. The state is committed only when scrolling goes idle, so a
         * drag back to the same page logs and rebinds nothing.
         */
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // "next_image_url" gets the page being left, and "origin_image_url" the page now
                // shown. The swipe log reads both.
                lightboxArgs?.putString(
                    "next_image_url",
                    slideItems.get(settledPosition).slideshowItemImage.originalUrl
                )
                lightboxArgs?.putString(
                    "origin_image_url",
                    slideItems.get(selectedPosition).slideshowItemImage.originalUrl
                )
                lightboxArgs?.putInt("current_slide_item_index", selectedPosition)
                if (settledPosition < selectedPosition) {
                    logSwipe(ArticleTrackingUtils.FlurryEvents.IMAGE_DETAIL_SWIPE_NEXT)
                } else if (settledPosition > selectedPosition) {
                    logSwipe(ArticleTrackingUtils.FlurryEvents.IMAGE_DETAIL_SWIPE_PREVIOUS)
                }
                if (settledPosition != selectedPosition) {
                    bindSlideItem(selectedPosition, slideItems[selectedPosition])
                }
                // Leaving a page resets the stored scale to 1 and shows the caption again, so the
                // zoom from the old page is not kept.
                if (selectedPosition != settledPosition) {
                    scaleListener.onScale(1f)
                }
                settledPosition = selectedPosition
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Only records the position; URLs, the index, logging and rebinding wait until
            // scrolling goes idle.
            selectedPosition = position
            if (shouldFetchNextPage(
                    position,
                    lightboxArgs?.getInt("current_pagination_list_size") ?: 0
                )
            ) {
                // The uuid goes through toString, so a missing value becomes the text "null"
                // rather than a Kotlin null.
                paginationHelper.fetchSlideItems(
                    lightboxArgs?.getString("article_uuid").toString(),
                    PaginationHelperCallType.PAGINATION_CALL
                )
            }
        }
    }

    private fun onBackButtonClick(view: View) {
        logBackClick()
        finish()
    }

    inner class ZoomStopListener : IZoomStoppedListener {
        /**
         * Starts at 0, so the first stop at any positive scale logs a zoom-in. A stop at an
         * unchanged scale logs nothing.
         */
        private var lastScale = 0f
        override fun onStop(scale: Float) {
            when {
                scale > lastScale -> logZoomEvent(ArticleTrackingUtils.FlurryEvents.IMAGE_ZOOM_IN)
                scale < lastScale -> logZoomEvent(ArticleTrackingUtils.FlurryEvents.IMAGE_ZOOM_OUT)
            }
            lastScale = scale
        }
    }

    inner class ScaleChangedListener : IScaleChangedListener {
        /**
         * Zooming past 1 hides the caption, and 1 or less shows it. A missing focusX is stored as
         * 0. A missing focusY falls back to focusX, then to 0.
         */
        override fun onScale(scale: Float, focusX: Float?, focusY: Float?) {
            if (scale > 1f)
                binding.androidUiSdkImageCaptionViewGroup.visibility = View.GONE
            else
                binding.androidUiSdkImageCaptionViewGroup.visibility = View.VISIBLE
            lightboxArgs?.putFloat(
                "scale",
                scale
            )
            lightboxArgs?.putFloat(
                "focus_x",
                focusX ?: 0f
            )
            lightboxArgs?.putFloat(
                "focus_y",
                focusY ?: focusX ?: 0f
            )
        }
    }

    private fun onCaptionScrollChanged(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Logs on every scroll change of the caption view, not once per gesture.
        logCaptionScroll()
    }


    /**
     * The tracking params must be a Map<String, Any> when present; the cast is unchecked. The
     * position string is the 1-based index, a bar, and the loaded count, not the total: index 2
     * with 10 loaded gives "3|10".
     */
    private fun logActivityView() {
        lightboxArgs?.let {
            val trackingParams = it.get("tracking_params")
            val activityViewTrackingParams =
                if (trackingParams != null) trackingParams as Map<String, Any> else emptyMap()
            ArticleTrackingUtils.logLightboxActivityView(
                it.getString("content_type") ?: "",
                it.getString("article_content_type") ?: "",
                it.getString("origin_image_url") ?: "",
                it.getString("request_id") ?: "",
                "slideshow",
                it.getInt("current_slide_item_index").plus(1).toString() + "|" + slideItems.size,
                activityViewTrackingParams
            )
        }
    }

    /**
     * Uses the two URLs the page callback stored just before calling this, with "" for any that
     * are missing.
     */
    private fun logSwipe(flurryEvent: ArticleTrackingUtils.FlurryEvents) {
        lightboxArgs?.let {
            val trackingParams = it.get("tracking_params")
            val activityViewTrackingParams =
                if (trackingParams != null) trackingParams as Map<String, Any> else emptyMap()
            ArticleTrackingUtils.logLightboxSwipe(
                it.getString("content_type") ?: "",
                it.getString("article_content_type") ?: "",
                it.getString("origin_image_url") ?: "",
                it.getString("next_image_url") ?: "",
                it.getString("request_id") ?: "",
                "slideshow",
                flurryEvent,
                activityViewTrackingParams
            )
        }
    }

    /**
     * Missing strings and a null bundle all become "" or an empty map, so the log call is always
     * made.
     */
    private fun logZoomEvent(flurryEvent: ArticleTrackingUtils.FlurryEvents) {
        val args = lightboxArgs
        val trackingParams = args?.get("tracking_params")
        val zoomAtTrackingParams =
            if (trackingParams != null) trackingParams as Map<String, Any> else emptyMap()
        ArticleTrackingUtils.logLightboxImageZoom(
            args?.getString("content_type") ?: "", args?.getString(
                "article_content_type") ?:
            "", args?.getString("origin_image_url") ?: "", args?.getString(
                "request_id") ?: "", "slideshow",
            flurryEvent,
            zoomAtTrackingParams
        )
    }

    /**
     * Sends the same context fields as the zoom log, without an event type.
     */
    private fun logCaptionScroll() {
        val args = lightboxArgs
        val trackingParams = args?.get("tracking_params")
        val captionScrollTrackingParams =
            if (trackingParams != null) trackingParams as Map<String, Any> else emptyMap()
        ArticleTrackingUtils.logLightboxCaptionScroll(
            args?.getString("content_type") ?: "",
            args?.getString("article_content_type") ?: "",
            args?.getString("origin_image_url") ?: "",
            args?.getString("request_id") ?: "", "slideshow",
            captionScrollTrackingParams
        )
    }

    /**
     * Unlike the other logs, this one also sends the action "back" and the article uuid.
     */
    private fun logBackClick() {
        val args = lightboxArgs
        val trackingParams = args?.get("tracking_params")
        val backClickTrackingParams =
            if (trackingParams != null) trackingParams as Map<String, Any> else emptyMap()
        ArticleTrackingUtils.logLightboxImageBackClick(
            args?.getString("content_type") ?: "",
            args?.getString("article_content_type") ?: "", "back",
            args?.getString("origin_image_url") ?: "", args?.getString(
                "article_uuid") ?: "", args?.getString("request_id") ?: "",
            "slideshow", backClickTrackingParams
        )
    }
}
