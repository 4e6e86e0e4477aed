/*
 * A ConstraintLayout cell that shows one related or read-more article, loads its thumbnail and
 * publisher logo through Glide, logs clicks and impressions, and passes taps to a weakly held
 * listener. The constructor inflates the caller's layout into the cell and looks up the child
 * views. bindStory must run before any tap or reportView call, because it sets the position, uuid,
 * request id, module type and tracking map that both paths read. The tracking map is stored by
 * reference, so the keys written on click land in the map the caller passed in.
 */
package com.valsatec.article.ui.view.sections.relatedstories

import com.valsatec.article.ui.utils.ViewUtils.addRippleBackground
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.extensions.updateDrawableColor
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * Each child is looked up by id and kept as a nullable field, so a layout without one of these ids
 * still binds and the missing view is skipped. Because storyLayout has no default and follows
 * defaulted parameters, Kotlin callers pass it by name.
 */
@StabilityInferred(parameters = 0)
open class RelatedStoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val storyLayout: Int,
    redesignCell: Boolean = false
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Zero-based index of this cell, while the click tracking call reports it one-based.
     */
    private var storyPosition: Int = 0
    private var uuid: String = ""
    private var articleType: ArticleType = ArticleType.STORY
    /**
     * Compared with RELATED_STORIES_MODULE_TYPE to choose the subsec string, which is the
     * related-stories one on a match and the read-more one for any other value.
     */
    internal var moduleType: String = RELATED_STORIES_MODULE_TYPE
    private var requestId: String = ""
    private var relatedStories: List<ArticleContent> = emptyList()
    /**
     * Only the uuids of the whole list go to the listener, so a tap can open the full set of
     * related stories and not just this one.
     */
    private var relatedStoryUuids: List<String> = emptyList()
    /**
     * Holds 1 until bindStory replaces it with the caller's value, which may be null.
     */
    private var sectionIndex: Int? = 1
    protected var additionalTrackingParams: MutableMap<String, String> = mutableMapOf()

    /**
     * Weak so the cell does not keep the listener reachable by itself, and a collected listener
     * makes taps forward nothing.
     */
    protected var articleActionListener: WeakReference<IArticleActionListener>? = null

    private var publisherView: TextView? = null
    private var publisherLogo: ImageView? = null
    private var titleView: TextView? = null
    private var publishedTimeView: TextView? = null
    private var shareIcon: ImageView? = null
    private var imageView: ImageView? = null
    private var videoPlayButton: ImageView? = null
    internal var cellDivider: View? = null

    // Used to ignore duplicated reports when logging view impressions on cells
    private var lastReportTime: Long = 0L

    init {
        // With this view as the root, inflate attaches the layout and returns this cell, so the
        // padding and id below apply to the cell itself.
        val itemView = inflate(context, storyLayout, this)
        val sidePadding = itemView.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_header_left_right_padding)
        val topBottomPadding = itemView.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_top_bottom_half_margin)
        // Redesigned cells get no start padding, the side dimension at the end, and the
        // bottom-margin dimension on top and bottom. Other cells get the side dimension on both
        // sides and the half margin on top and bottom.
        if (redesignCell) {
            itemView.setPaddingRelative(
                0,
                itemView.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin),
                itemView.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_header_left_right_padding),
                itemView.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin)
            )
        } else {
            itemView.setPaddingRelative(sidePadding, topBottomPadding, sidePadding, topBottomPadding)
        }
        // A generated id keeps every cell distinct when several are inflated from the same layout.
        itemView.id = View.generateViewId()
        publisherView = findViewById(R.id.article_ui_sdk_related_item_provider)
        publisherLogo = findViewById(R.id.article_ui_sdk_related_item_provider_logo)
        titleView = findViewById(R.id.article_ui_sdk_related_item_title)
        publishedTimeView = findViewById(R.id.article_ui_sdk_related_item_published_time)
        shareIcon = findViewById(R.id.article_ui_sdk_related_item_share)
        imageView = findViewById(R.id.article_ui_sdk_related_item_image)
        videoPlayButton = findViewById(R.id.article_ui_sdk_related_item_video_play_button)
        addRippleBackground()

        val cdShareIconColor = ContextCompat.getColor(context, R.color.article_ui_sdk_related_item_share_icon_color)

        // The share icon is tinted here, but bindStory hides it on every bind.
        shareIcon?.updateDrawableColor(cdShareIconColor)

        cellDivider = findViewById(R.id.article_ui_sdk_related_cell_divider)

        // Optional ui elements for redesigned related story item
        if (redesignCell) {
            hideOptionalViews()
        }
    }

    companion object {

        internal const val RELATED_STORIES_MODULE_TYPE = "MODULE_TYPE_RELATED_STORIES"
    }

    /**
     * Callback for when a cell is tapped on; if it's a video it makes the call to the appropriate method in the
     * [IArticleActionListener] callback
     */
    private fun onVideoCellClick(articleContent: ArticleContent, view: View) {
        // Only VIDEO content takes the video path, so a tap on the image of a story cell is
        // reported like a row tap.
        notifyRecirculationClick(articleContent, articleContent.type == ArticleType.VIDEO)
    }

    /**
     * Callback for when a cell is tapped on; this always makes the call to the [onRecirculationStoryClick]
     * callback in the [IArticleActionListener] callback regardless of whether its a video or story cell
     */
    private fun onStoryCellClick(articleContent: ArticleContent, view: View) {

        notifyRecirculationClick(articleContent)
    }

    /**
     * Logs the click first and then rewrites the shared map, so the logged event carries the map
     * as it was before this tap.
     */
    private fun notifyRecirculationClick(articleContent: ArticleContent, isVideoCellClick: Boolean = false) {
        var subsec = ""
        if (moduleType == RELATED_STORIES_MODULE_TYPE) {
            subsec = resources.getString(R.string.article_ui_sdk_related_stories_subsec)
        } else {
            subsec = resources.getString(R.string.article_ui_sdk_read_more_subsec)
        }

        // Position 0 is reported as 1. Clicks use the headline element label and the content type
        // derived by StringUtils.
        ArticleTrackingUtils.logRelatedStoriesItemClick(
            storyPosition + 1,
            articleContent.uuid,
            StringUtils.reportedContentType(articleContent),
            articleContent.requestId ?: "",
            "hdln",
            sectionIndex,
            moduleType,
            additionalTrackingParams,
            subsec
        )

        // pl2 counts forward from 1, so a missing value becomes "2" and "3" becomes "4". A
        // non-numeric value makes toInt throw before the listener is reached.
        additionalTrackingParams["pl2"] = ((additionalTrackingParams["pl2"]?.toInt() ?: 1) + 1).toString()
        additionalTrackingParams["subsec"] = subsec
        additionalTrackingParams["_rid"] = articleContent.requestId ?: ""

        // If the reference is null or its listener has been collected, nothing is forwarded, but
        // the click has already been logged and the map already changed.
        articleActionListener?.let { actionListenerRef ->
            actionListenerRef.get()?.run {
                if (isVideoCellClick) {
                    onRecirculationVideoClick(
                        storyPosition,
                        relatedStoryUuids,
                        context,
                        additionalTrackingParams
                    )
                } else {
                    onRecirculationStoryClick(
                        storyPosition,
                        relatedStoryUuids,
                        context,
                        additionalTrackingParams
                    )
                }
            }
        }
    }

    /**
     * Hides optional ui fields for redesigned related story item
     */
    private fun hideOptionalViews() {
        // Called only from init for redesigned cells, and no later bind shows these views again.
        publishedTimeView?.visibility = View.GONE
        publisherLogo?.visibility = View.GONE
    }

    /**
     * Overrides must call super, since this method fills every field the click and impression
     * paths depend on.
     */
    @CallSuper
    open fun bindStory(
        content: ArticleContent,
        relatedStories: List<ArticleContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IArticleActionListener>?,
        moduleType: String,
        position: Int,
        sectionIndex: Int?,
        additionalTrackingParams: MutableMap<String, String>
    ) {
        storyPosition = position
        uuid = content.uuid
        articleType = content.type
        requestId = content.requestId ?: ""
        // Since a Related Stories selection is activated by the user tapping on a cell, we need all the cells to
        // launch so let's pass those over to the action listener:
        this.relatedStories = relatedStories
        this.relatedStoryUuids = relatedStories.map { it.uuid }
        // The map is kept as the caller's instance, not copied, so notifyRecirculationClick writes
        // into it.
        this.additionalTrackingParams = additionalTrackingParams

        this.articleActionListener = actionListener
        this.sectionIndex = sectionIndex
        this.moduleType = moduleType

        var thumbnailImageUrl = content.image?.url
        ViewUtils.logDebug("thumbnailImageUrl", thumbnailImageUrl.toString())
        // A cell can be bound again, so any earlier Glide request into the image view is cleared
        // before the view is hidden, which stops an old thumbnail from arriving later.
        if (thumbnailImageUrl.isNullOrBlank()) {
            imageView?.let { Glide.with(it).clear(it) }
            imageView?.visibility = View.GONE
        } else {
            imageView?.apply {
                visibility = View.VISIBLE
                // The target decides visibility: the image and play button appear only when a
                // drawable actually arrives.
                this.loadImg(
                    thumbnailImageUrl!!,
                    roundingRadius = 20,
                    target = object : CustomViewTarget<ImageView, Drawable>(this) {
                        // A failed load hides both the image and the play button, so the row shows
                        // text only.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            visibility = View.GONE
                            videoPlayButton?.visibility = View.GONE
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            visibility = View.VISIBLE
                            setImageDrawable(resource)

                            // articleType is read when the image arrives, which is after bindStory
                            // has set it for this content.
                            if (articleType == ArticleType.VIDEO) {
                                videoPlayButton?.visibility = View.VISIBLE
                            } else {
                                videoPlayButton?.visibility = View.GONE
                            }
                        }

                        // When Glide clears the request, for example on a later bind, the image
                        // and play button hide again, as on failure.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            visibility = View.GONE
                            videoPlayButton?.visibility = View.GONE
                        }
                    },
                    decodeFormat = DecodeFormat.PREFER_RGB_565
                )
                contentDescription = content.title
            }
        }

        // Set provider
        publisherView?.text = content.publisher

        // Set provider image if enabled/available
        val publisherImageUrl: String? =
            if (!featureConfig.publisherLogosEnabled) {
                null
            } else {
                if (!ThemeUtils.isNightMode(context)) {
                    content.publisherImage?.url
                } else {
                    content.publisherDarkImage?.url
                }
            }
        ViewUtils.logDebug("publisherImageUrl", publisherImageUrl.toString())

        // The publisher name and logo take turns: a blank URL shows the text, and a failed logo
        // load switches back to the text.
        if (publisherImageUrl.isNullOrBlank()) {
            publisherView?.visibility = View.VISIBLE
            publisherLogo?.visibility = View.GONE
        } else {
            publisherView?.visibility = View.GONE
            publisherLogo?.visibility = View.VISIBLE
            publisherLogo?.apply {
                this.loadImg(
                    publisherImageUrl,
                    target = object : CustomViewTarget<ImageView, Drawable>(this) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            setImageDrawable(resource)
                        }

                        // The logo view keeps its current visibility when Glide clears the
                        // request.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            // Not used
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            visibility = View.GONE
                            publisherView?.visibility = View.VISIBLE
                        }
                    },
                    requestOptions = RequestOptions()
                )
                contentDescription = content.publisher
            }
        }

        // Set title
        titleView?.text = StringUtils.unescapeHtml4(content.title ?: "")?.trim() ?: ""

        // Set time
        val timeElapsedText = DateTimeUtils.elapsedTimeFromNowWithShortDisplay(context, content.publishedAt)
        // The short elapsed-time text fills the format string. It is set even when
        // hideOptionalViews has hidden this view.
        publishedTimeView?.text = context.resources.getString(R.string.article_ui_sdk_related_relative_published_time, timeElapsedText)

        // Hide share icon
        shareIcon?.visibility = View.GONE

        // The image has its own listener, so a tap on it takes the video-aware path and does not
        // reach the row listener set below.
        imageView?.setOnClickListener { onVideoCellClick(content, it) }

        // Set the main row click listener
        this.setOnClickListener { onStoryCellClick(content, it) }
    }

    /**
     * We report a view when the cell appears on screen; this is based on caller making that decision so we will
     * log the impressions based on what caller tells us.
     *
     * Also note that we omit duplicated reports (within a second) so the same view is not reported repeatedly.
     */
    internal fun reportView(reportingPosition: Int) {
        // The throttle is per cell, not per position: any second report within 1000 ms is dropped,
        // even one for a different reportingPosition. Since lastReportTime starts at 0, the first
        // report always passes.
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            var subsec = ""
            if (moduleType == RELATED_STORIES_MODULE_TYPE) {
                subsec = resources.getString(R.string.article_ui_sdk_related_stories_subsec)
            } else {
                subsec = resources.getString(R.string.article_ui_sdk_read_more_subsec)
            }

            // Impressions report articleType.name with the content element label, while clicks use
            // reportedContentType with the headline label.
            ArticleTrackingUtils.logRelatedStoriesItemView(
                reportingPosition + 1,
                uuid,
                articleType.name,
                requestId,
                "content",
                sectionIndex,
                moduleType,
                additionalTrackingParams,
                subsec
            )
            // The timestamp is updated only after a report is logged, so calls that were skipped
            // do not extend the one-second window.
            lastReportTime = System.currentTimeMillis()
        }
    }
}
