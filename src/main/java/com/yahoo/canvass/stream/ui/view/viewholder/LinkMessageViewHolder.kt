/*
 * Binds a link-type comment row. It first runs the base holder's shared header, labels, footer,
 * title, typing, replies and listener setup. It then shows either only the abuse confirmation text
 * or a link preview built from the message's first link details entry. The preview shows the URL,
 * a caption chosen from the title and then the description, and an optional first cover image
 * loaded through Glide. The URL and message saved during bind are read later by onClick, which
 * opens the link from a debounced tap on the link background.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.ui.view.listener.DebouncedOnClickListener
import com.yahoo.canvass.stream.utils.ImageUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.stream.utils.glide.GlideWrapperImpl

/**
 * Needs a layout that contains the link_image, link_url, link_caption and link_background_selector
 * ids. The lookups run once per holder and are reused on every later bind of the recycled holder.
 */
internal class LinkMessageViewHolder(view: View, requestManager: RequestManager) :
    MessageViewHolder(view, requestManager), View.OnClickListener {

    private val linkImageView: ImageView = view.findViewById(R.id.link_image)
    private val linkUrlView: TextView = view.findViewById(R.id.link_url)
    private val linkCaptionView: TextView = view.findViewById(R.id.link_caption)
    private val linkBackgroundView: View = view.findViewById(R.id.link_background_selector)
    /**
     * Set on each bind that reaches a link entry, and set to empty when that entry has no URL;
     * onClick passes it to the web intent.
     */
    private var linkUrl: String = ""

    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)
        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val position = viewHolderBindData.position
        val color = viewHolderBindData.color
        val messagePresence = viewHolderBindData.messagePresence

        super.highlightView(color)
        super.updateCommentsHeaderView(message, canvassParams)
        // The non-null assertion throws if the bind data carries no message, and every later step
        // relies on message being non-null.
        super.updateCommentsUserLabels(message!!, canvassParams)
        super.updateCommentsFooterView(message)
        super.updateCommentsTitleView(message, canvassParams)
        super.updateCommentsTypingIndicator(message, messagePresence)
        super.updateViewAllReplies(message)
        super.setupEventListeners(message, actionIconsClickedListener, position, canvassParams)
        super.resetCommentsTextView()

        // A message flagged as potentially abusive only shows the abuse confirmation text.
        if (!message.abuseReason.isNullOrBlank()) {
            commentText?.text = context.resources.getString(R.string.canvass_abuse_confirmation)
            commentText?.visibility = View.VISIBLE
            linkImageView.setImageDrawable(null)
            linkImageView.visibility = View.GONE
            linkUrlView.visibility = View.GONE
            linkCaptionView.visibility = View.GONE
            linkBackgroundView.visibility = View.GONE
            // Returning here skips storing message and position and skips attaching the click
            // listener, so the link preview stays hidden for this row.
            return
        }

        // Holders are recycled, so the link views stay hidden until this row's link entry is known.
        linkImageView.setImageDrawable(null)
        linkImageView.visibility = View.GONE
        linkUrlView.visibility = View.GONE
        linkCaptionView.visibility = View.GONE
        linkBackgroundView.visibility = View.GONE
        // Stored on the base holder fields that onClick later hands to the web intent together
        // with linkUrl.
        this.message = message
        this.messagePosition = position

        // Link stream may have comment as well
        super.setCommentsTextView(message, canvassParams, actionIconsClickedListener)

        // With no details, no link entries or a null first entry, the row keeps only the comment
        // text set above, and all link views stay hidden.
        val messageDetails = message.details ?: return
        val linkDetails = messageDetails.linkMessageDetails
        if (linkDetails == null || linkDetails.isEmpty()) {
            return
        }

        val messageDetailsDataItem = linkDetails[0] ?: return

        // Views hidden above, by the abuse path or by a failed image load on an earlier row are
        // shown again here.
        linkImageView.visibility = View.VISIBLE
        linkUrlView.visibility = View.VISIBLE
        linkCaptionView.visibility = View.VISIBLE
        linkBackgroundView.visibility = View.VISIBLE

        // A blank URL still overwrites linkUrl, so a recycled row never passes the previous row's
        // address to onClick.
        if (!messageDetailsDataItem.url.isNullOrBlank()) {
            linkUrl = messageDetailsDataItem.url
            linkUrlView.text = linkUrl
        } else {
            linkUrl = ""
            linkUrlView.text = linkUrl
        }

        // The caption falls back from title to description. For example, with title " " and
        // description null, both are blank and the caption view is hidden.
        if (!messageDetailsDataItem.title.isNullOrBlank()) {
            linkCaptionView.visibility = View.VISIBLE
            linkCaptionView.text = messageDetailsDataItem.title
        } else if (!messageDetailsDataItem.description.isNullOrBlank()) {
            linkCaptionView.visibility = View.VISIBLE
            linkCaptionView.text = messageDetailsDataItem.description
        } else {
            linkCaptionView.visibility = View.GONE
        }

        val coverImages = messageDetailsDataItem.coverImages
        // Only the first cover image is used. An empty list, a null first entry or a blank URL
        // clears and hides the image view instead of loading.
        val imageUrl = if (coverImages == null || coverImages.isEmpty()) null else coverImages[0]
        if (imageUrl == null || imageUrl.url.isNullOrBlank()) {
            linkImageView.setImageDrawable(null)
            linkImageView.visibility = View.GONE
        } else {
            // The placeholder from ImageUtils shows in the view until the Glide load finishes.
            val requestOptions = RequestOptions().placeholder(ImageUtils.getPlaceholderImage(context))
            val requestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load hides the image so the row keeps no empty image area.
                    // Returning false lets Glide go on with its own failure handling on the
                    // target.
                    linkImageView.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves it to Glide to put the loaded drawable into the view.
                    linkImageView.visibility = View.VISIBLE
                    return false
                }
            }
            GlideWrapperImpl(requestManager).load(imageUrl.url, linkImageView, requestOptions, requestListener)
        }
        // A new listener replaces the old one on every bind. The debounced wrapper filters
        // repeated taps before delegating to onClick.
        linkBackgroundView.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(view: View) {
                this@LinkMessageViewHolder.onClick(view)
            }
        })
    }

    override fun onClick(v: View) {
        // The caption text is read at click time, so it is whatever the last bind wrote there,
        // either the title or the description.
        ViewUtils.launchWebIntent(message, linkCaptionView.text.toString(), messagePosition, linkUrl, context)
    }
}
