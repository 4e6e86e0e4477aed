/*
 * Builds the carousel's view holders by view type and gives each one the header and body heights
 * that every card uses for sizing. Those heights come from inflating and measuring two text
 * layouts. They are cached in the object and measured again only when screen density or font scale
 * changes. create() refreshes the heights first and then calls the creator registered for the view
 * type. Each creator inflates its layout and passes the cached heights to its holder's
 * constructor.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.content.Context
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R

// Keeps the measured header/body heights shared by every view holder it creates
object CarouselViewHolderFactory {
    /**
     * Pixel sizes of 20dp and 20sp at the last measuring, used to detect a change in density or
     * font scale.
     */
    private var textSizes: Pair<Float, Float>? = null
    /**
     * Both heights stay 0 until the first create(), which forces the first measuring.
     */
    private var headerAuthorNameHeight: Int = 0
    private var bodyTextHeight: Int = 0

    /**
     * Maps each view type to its creator; SparseArray avoids boxing the int keys.
     */
    private val creators = SparseArray<ViewHolderCreator<*>>()

    /**
     * The six types are registered once, when the object is first used.
     */
    init {
        registerCreator(CarouselTextMessageViewHolder.VIEW_TYPE, TextViewHolderCreator())
        registerCreator(CarouselLinkMessageViewHolder.VIEW_TYPE, LinkViewHolderCreator())
        registerCreator(CarouselImageMessageViewHolder.VIEW_TYPE, ImageViewHolderCreator())
        registerCreator(CarouselOnlyImageMessageViewHolder.VIEW_TYPE, OnlyImageViewHolderCreator())
        registerCreator(CarouselOnlyLinkMessageViewHolder.VIEW_TYPE, OnlyLinkViewHolderCreator())
        registerCreator(CarouselViewAllViewHolder.VIEW_TYPE, ViewAllViewHolderCreator())
    }

    interface ViewHolderCreator<VH : RecyclerView.ViewHolder> {
        fun create(parent: ViewGroup): VH
    }

    /**
     * The dp value follows density only, while the sp value also follows the user's font scale.
     * With density 2.0 and font scale 1.3 the pair is (40.0, 52.0). Changing the font scale to 1.0
     * gives (40.0, 40.0), which no longer equals the cached pair.
     */
    private fun getTextSizes(context: Context): Pair<Float, Float> = Pair(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20.0f,
            context.resources.displayMetrics
        ),
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            20.0f,
            context.resources.displayMetrics
        )
    )

    /**
     * Measures again when either height is still 0 or the size pair has changed. This way, cards
     * created after a font-size change get heights for the new text size. A layout that truly
     * measures 0 tall is measured again on every call.
     */
    private fun updateMeasuredHeights(context: Context) {
        val currentTextSizes = getTextSizes(context)
        if (bodyTextHeight == 0 || headerAuthorNameHeight == 0 || currentTextSizes != textSizes) {
            textSizes = currentTextSizes
            headerAuthorNameHeight = measureHeight(context, R.layout.canvass_carousel_v2_card_header_author_name)
            bodyTextHeight = measureHeight(context, R.layout.canvass_carousel_v2_card_body_text)
        }
    }

    /**
     * The view is inflated with no parent, so it gets no parent layout params. measure(0, 0)
     * passes UNSPECIFIED specs for both axes, so the result is the content's natural height with
     * no width limit.
     */
    private fun measureHeight(context: Context, layoutId: Int): Int =
        LayoutInflater.from(context)
            .inflate(layoutId, null, false)
            .let {
                it.measure(0, 0)
                it.measuredHeight
            }

    private fun <VH : RecyclerView.ViewHolder> registerCreator(
        viewType: Int,
        creator: ViewHolderCreator<VH>
    ) {
        // A type can be registered only once. A second registration throws IllegalStateException
        // instead of replacing the first creator.
        if (creators[viewType] != null) {
            throw IllegalStateException("View type is already registered!")
        }
        creators.put(viewType, creator)
    }

    /**
     * Heights are refreshed before the lookup so that the creator passes current values. For an
     * unregistered viewType the SparseArray returns null, and the create call then throws
     * NullPointerException.
     */
    fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        parent.context.let {
            updateMeasuredHeights(it)
            return creators[viewType].create(parent)
        }
    }

    /**
     * Each creator inflates its layout using the parent's layout params without adding it to the
     * parent. It reads the object's heights when it is called, so it gets the values that create()
     * has just refreshed.
     */
    private class TextViewHolderCreator : ViewHolderCreator<CarouselTextMessageViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselTextMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_image_comment_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }

    private class LinkViewHolderCreator : ViewHolderCreator<CarouselLinkMessageViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselLinkMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_link_comment_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }

    private class ImageViewHolderCreator : ViewHolderCreator<CarouselImageMessageViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselImageMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_image_comment_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }

    private class OnlyImageViewHolderCreator : ViewHolderCreator<CarouselOnlyImageMessageViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselOnlyImageMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_image_only_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }

    private class OnlyLinkViewHolderCreator : ViewHolderCreator<CarouselOnlyLinkMessageViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselOnlyLinkMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_link_only_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }

    private class ViewAllViewHolderCreator : ViewHolderCreator<CarouselViewAllViewHolder> {
        override fun create(parent: ViewGroup) =
            CarouselViewAllViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.canvass_carousel_v2_view_all_layout,
                    parent,
                    false
                ),
                headerAuthorNameHeight,
                bodyTextHeight
            )
    }
}
