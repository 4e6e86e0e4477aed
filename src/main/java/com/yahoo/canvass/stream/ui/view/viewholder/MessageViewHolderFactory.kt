/*
 * Maps RecyclerView view type integers to creators, each of which inflates one layout into the
 * parent and wraps it in the matching view holder. Creators are registered into a SparseArray from
 * the object's init block, and create looks up the creator for the adapter's view type and
 * delegates to it. The text, link, image and unposted message holders receive the Glide
 * RequestManager. The tab, trending tags, newer replies and empty replies creators ignore it.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.widget.trendingtags.ui.view.viewholder.TrendingTagsViewHolder

/**
 * A factory of view holders for different types of messages.
 */
object MessageViewHolderFactory {
    /**
     * These values are the keys of viewHolderCreators. An adapter's getItemViewType must return
     * one of the registered values for create to find a creator.
     */
    const val TEXT_MESSAGE_VIEWHOLDER_VIEW_TYPE: Int = 0
    const val LINK_MESSAGE_VIEWHOLDER_VIEW_TYPE: Int = 1
    const val IMAGE_MESSAGE_VIEWHOLDER_VIEW_TYPE: Int = 2
    const val ARTICLE_MESSAGE_VIEWHOLDER_VIEW_TYPE: Int = 3
    const val UNPOSTED_MESSAGE_VIEWHOLDER_VIEW_TYPE: Int = 4
    const val TAB_VIEWHOLDER_VIEW_TYPE: Int = 5
    const val TRENDING_TAGS_VIEWHOLDER_VIEW_TYPE: Int = 6
    const val VIEW_NEWER_REPLIES_VIEWHOLDER_VIEW_TYPE: Int = 7
    const val EMPTY_REPLIES_VIEWHOLDER_VIEW_TYPE: Int = 8

    /**
     * SparseArray keys by int without boxing. It is written only from init, so the set of creators
     * is fixed once the object has been initialized.
     */
    private val viewHolderCreators = SparseArray<ViewHolderCreator<*>>()

    init {
        register(TEXT_MESSAGE_VIEWHOLDER_VIEW_TYPE, TextMessageViewHolderCreator())
        register(LINK_MESSAGE_VIEWHOLDER_VIEW_TYPE, LinkMessageViewHolderCreator())
        register(IMAGE_MESSAGE_VIEWHOLDER_VIEW_TYPE, ImageMessageViewHolderCreator())
        register(UNPOSTED_MESSAGE_VIEWHOLDER_VIEW_TYPE, UnpostedMessageViewHolderCreator())
        register(TAB_VIEWHOLDER_VIEW_TYPE, TabViewHolderCreator())
        register(TRENDING_TAGS_VIEWHOLDER_VIEW_TYPE, TrendingTagsViewHolderCreator())
        register(VIEW_NEWER_REPLIES_VIEWHOLDER_VIEW_TYPE, ViewNewerRepliesViewHolderCreator())
        register(EMPTY_REPLIES_VIEWHOLDER_VIEW_TYPE, EmptyRepliesViewHolderCreator())
    }

    private fun register(viewType: Int, creator: ViewHolderCreator<*>) {
        // check throws IllegalStateException if two creators claim the same view type. Because
        // register runs from init, that failure would surface on the first access to the object.
        check(viewHolderCreators.get(viewType) == null) { "View type is already registered!" }
        viewHolderCreators.put(viewType, creator)
    }

    fun create(parent: ViewGroup, viewType: Int, requestManager: RequestManager): RecyclerView.ViewHolder {
        // SparseArray.get returns null for a type that has no creator, so only registered types
        // can be passed here.
        val creator = viewHolderCreators.get(viewType)
        return creator.create(parent, requestManager)
    }

    /**
     * Generic over the holder type, so each creator declares its concrete return type while the
     * factory stores them all as ViewHolderCreator<*>.
     */
    interface ViewHolderCreator<VH : RecyclerView.ViewHolder> {
        fun create(parent: ViewGroup, requestManager: RequestManager): VH
    }

    private class TextMessageViewHolderCreator : ViewHolderCreator<TextMessageViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): TextMessageViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself. The parent
            // is still passed so the layout's params are resolved against it.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_text_comment_layout_view, parent, false)
            return TextMessageViewHolder(view, requestManager)
        }
    }

    private class LinkMessageViewHolderCreator : ViewHolderCreator<LinkMessageViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): LinkMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_link_comment_layout_view, parent, false)
            return LinkMessageViewHolder(view, requestManager)
        }
    }

    private class ImageMessageViewHolderCreator : ViewHolderCreator<ImageMessageViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): ImageMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_image_comment_layout_view, parent, false)
            return ImageMessageViewHolder(view, requestManager)
        }
    }

    private class UnpostedMessageViewHolderCreator : ViewHolderCreator<UnpostedMessageViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): UnpostedMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_unposted_comment_view, parent, false)
            return UnpostedMessageViewHolder(view, requestManager)
        }
    }

    /**
     * Declared with the base holder type. requestManager goes unused because TabViewHolder takes
     * only the view.
     */
    private class TabViewHolderCreator : ViewHolderCreator<RecyclerView.ViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_tab_layout_row, parent, false)
            return TabViewHolder(view)
        }
    }

    private class TrendingTagsViewHolderCreator : ViewHolderCreator<RecyclerView.ViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_trending_tags_view, parent, false)
            // The holder comes from the trending tags widget package and is reused here as a row
            // inside the stream list.
            return TrendingTagsViewHolder(view)
        }
    }

    private class ViewNewerRepliesViewHolderCreator : ViewHolderCreator<RecyclerView.ViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_view_newer_replies_view, parent, false)
            return ViewNewerRepliesTextViewHolder(view)
        }
    }

    private class EmptyRepliesViewHolderCreator : ViewHolderCreator<RecyclerView.ViewHolder> {
        override fun create(parent: ViewGroup, requestManager: RequestManager): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_empty_replies_view, parent, false)
            return EmptyRepliesViewHolder(view)
        }
    }
}
