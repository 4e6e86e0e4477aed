/*
 * Shows one carousel cell holding up to two followed items plus an optional footer. Child views
 * are looked up once at construction. The click listeners set up in init read the FollowDbItem
 * stored as a view tag when the click happens, so bind must set or clear that tag on every call.
 * bind fills the first slot, then fills or hides the second slot, toggles the footer and sets the
 * cell width.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.ui.R

class MyFollowingCarouselItemViewHolder(
    view: View,
    onItemClicked: (Context, FollowDbItem) -> Unit,
    onFooterButtonClicked: (Context) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Both item containers use the same child ids, so each lookup is scoped to its own container;
     * a lookup from the root view would find only one of the two.
     */
    private val firstItemContainer = view.findViewById<ViewGroup>(R.id.pct_ui_myfollowing_carousel_item1)
    private val firstItemImage = firstItemContainer.findViewById<ImageView>(R.id.pct_ui_myfollowing_item_image)
    private val firstItemTitle = firstItemContainer.findViewById<TextView>(R.id.pct_ui_myfollowing_item_title)
    private val firstItemAuthor = firstItemContainer.findViewById<TextView>(R.id.pct_ui_myfollowing_item_author)

    /**
     * The second slot mirrors the first, with its own container as the lookup scope.
     */
    private val secondItemContainer = view.findViewById<ViewGroup>(R.id.pct_ui_myfollowing_carousel_item2)
    private val secondItemImage = secondItemContainer.findViewById<ImageView>(R.id.pct_ui_myfollowing_item_image)
    private val secondItemTitle = secondItemContainer.findViewById<TextView>(R.id.pct_ui_myfollowing_item_title)
    private val secondItemAuthor = secondItemContainer.findViewById<TextView>(R.id.pct_ui_myfollowing_item_author)

    private val footerContainer = view.findViewById<ViewGroup>(R.id.pct_ui_myfollowing_carousel_item_footer)

    init {
        // The footer button reports only the context, because it is not tied to any item.
        view.findViewById<View>(R.id.pct_ui_myfollowing_carousel_item_footer_button).setOnClickListener { onFooterButtonClicked(it.context) }
        firstItemContainer.setOnClickListener {
            // The item is read from the tag at click time rather than captured at construction, so
            // a recycled holder reports whatever bind stored last; a missing tag, or a tag of
            // another type, makes the click do nothing.
            val item = it.getTag(R.id.pct_ui_data) as? FollowDbItem
            item?.let { followItem ->
                onItemClicked(it.context, followItem)
            }
        }
        secondItemContainer.setOnClickListener {
            val item = it.getTag(R.id.pct_ui_data) as? FollowDbItem
            item?.let { followItem ->
                onItemClicked(it.context, followItem)
            }
        }
    }

    fun bind(item1: FollowDbItem, item2: FollowDbItem?, showFooter: Boolean, width: Int) {
        // The radius is half the image view's layout width, so a 96 px wide image gives 48f; this
        // relies on a fixed pixel width in the layout.
        val maxRadius = firstItemImage.layoutParams.width / 2f
        PCTSdk.sConfig.imageLoader.loadImage(
            item1.imageUrl,
            firstItemImage,
            maxRadius
        )

        // The display name is parsed as HTML, so entities and simple markup render; a null name
        // becomes empty text.
        firstItemTitle.text = HtmlCompat.fromHtml(item1?.displayName ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        firstItemAuthor.text = item1.alias
        // This tag is what the first container's click listener reads.
        firstItemContainer.setTag(R.id.pct_ui_data, item1)

        item2?.let {
            val maxRadius = secondItemImage.layoutParams.width / 2f
            PCTSdk.sConfig.imageLoader.loadImage(
                it.imageUrl,
                secondItemImage,
                maxRadius
            )
            secondItemTitle.text = HtmlCompat.fromHtml(it?.displayName ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            secondItemAuthor.text = it.alias
            secondItemContainer.setTag(R.id.pct_ui_data, it)
            secondItemContainer.visibility = View.VISIBLE
        } ?: run {
            // Clearing the tag drops the item from an earlier bind, so the recycled holder keeps
            // no stale item for a hidden slot.
            secondItemContainer.setTag(R.id.pct_ui_data, null)
            secondItemContainer.visibility = View.GONE
        }

        footerContainer.visibility = if (showFooter) View.VISIBLE else View.GONE

        // This changes the existing layout params in place; the new width is used on the next
        // layout pass.
        itemView.layoutParams.width = width
    }

}
