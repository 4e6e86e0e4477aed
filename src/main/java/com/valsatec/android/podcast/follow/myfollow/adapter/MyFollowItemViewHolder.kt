/*
 * Holds the views of one followed-entry row, sends row and follow-button clicks to the adapter as
 * positions, and fills the views from an item in bind. Listeners are attached once in init and
 * reused as the holder is recycled, so they read adapterPosition at click time, not a stored item.
 * That position can be NO_POSITION, which the adapter filters out. bind gives the count view and
 * the follow button the same identifying fields.
 */
package com.valsatec.android.podcast.follow.myfollow.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.view.FollowButton
import com.valsatec.android.podcast.follow.view.FollowCountView

internal class MyFollowItemViewHolder(
    view: View,
    onItemClickListener: (context: Context, position: Int) -> Unit,
    onFollowButtonClickedListener: (context: Context, position: Int, latestState: FollowState, isUpdatedSuccess: Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up once per holder, not on every bind.
     */
    private val imageView: ImageView = view.findViewById(R.id.pct_follow_myfollow_item_image)
    private val titleView: TextView = view.findViewById(R.id.pct_follow_myfollow_item_title)
    private val countView: FollowCountView =
        view.findViewById(R.id.pct_follow_myfollow_item_count)
    private val followButton: FollowButton =
        view.findViewById(R.id.pct_follow_myfollow_item_button)

    init {
        view.setOnClickListener {
            onItemClicked(onItemClickListener, this, it)
        }
        // The id and type the button reports are ignored; only position, state and success flag go
        // out, and the adapter finds the item itself.
        followButton.setClickedListener(object : FollowButton.OnClickedListener {
            override fun onFollowButtonClicked(
                context: Context, id: String, type: FollowType,
                latestState: FollowState, isUpdatedSuccess: Boolean
            ) {
                onFollowButtonClickedListener(
                    context,
                    adapterPosition,
                    latestState,
                    isUpdatedSuccess
                )
            }
        })
    }

    private fun onItemClicked(
        onItemClickListener: (context: Context, position: Int) -> Unit,
        holder: MyFollowItemViewHolder,
        view: View
    ) {
        val context = view.context
        val position = holder.adapterPosition
        onItemClickListener(context, position)
    }

    /**
     * Only PODCAST entries get a fallback drawable; every other type passes null to the image
     * loader.
     */
    private fun getPlaceholder(type: FollowType): Drawable? {
        return when (type) {
            FollowType.PODCAST -> ContextCompat.getDrawable(itemView.context,
                    R.drawable.pct_core_ic_error)
            else -> null
        }
    }

    fun bind(item: MyFollowAdapterItem) {
        // The third argument is half the image view's layout width as a float, for example 120 px
        // gives 60f.
        PCTSdk.sConfig.imageLoader.loadImage(
            item.image, imageView,
            imageView.layoutParams.width / 2f, getPlaceholder(item.type)
        )
        // The name is parsed as HTML in legacy mode, so tags and entities in it are rendered
        // instead of shown as raw text.
        titleView.text = HtmlCompat.fromHtml(item.name, HtmlCompat.FROM_HTML_MODE_LEGACY)
        countView.setCount(item.count)
        countView.setup(item.id, item.type, item.name, item.image, item.alias)
        followButton.setup(item.id, item.type, item.name, item.image, item.alias)
    }
}
