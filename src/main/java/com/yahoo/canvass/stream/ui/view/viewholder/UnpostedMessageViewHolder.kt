/*
 * Renders a comment that is still posting or deleting, or that failed to, in a RecyclerView row.
 * bind first runs the shared MessageViewHolder header and text steps. It then fills the link
 * caption, URL, cover image and inline image from the message's details, and postDetails of type
 * LINK or IMAGE can then overwrite those same views. Finally it shows either the progress mask or
 * two action buttons, depending on the error state. The buttons call ActionIconsClickedListener
 * according to whether the message is being deleted, and unBind clears them.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Details
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.post.PostDetails
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.ImageUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.glide.GlideWrapperImpl
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

class UnpostedMessageViewHolder(view: View, requestManager: RequestManager) : MessageViewHolder(view, requestManager) {

    /**
     * Width of gifImageView from the last loadDetailImage run; 0 means not measured yet, which
     * makes bind defer the detail image load until after layout
     */
    private var imageWidth: Int = 0
    private val commentContainer: View = view.findViewById(R.id.unposted_comment_container)
    private val linkCaptionText: TextView = view.findViewById(R.id.link_caption)
    private val linkContainer: View = view.findViewById(R.id.link_container)
    private val linkUrlText: TextView = view.findViewById(R.id.link_url)
    private val linkImageView: ImageView = view.findViewById(R.id.link_image)
    private val gifImageView: ImageView = view.findViewById(R.id.image_gif)
    private val actionMessageText: TextView = view.findViewById(R.id.action_message)
    private val maskView: View = view.findViewById(R.id.mask)
    private val progressBar: View = view.findViewById(R.id.progress_bar)
    private val positiveActionText: TextView = view.findViewById(R.id.positive_action)
    private val negativeActionText: TextView = view.findViewById(R.id.negative_action)

    /**
     * Theme colors depend only on the context, so they are applied once per holder here rather
     * than on every bind
     */
    init {
        commentContainer.setBackgroundColor(ThemeUtils.getCardBackgroundColor(context))

        val primaryTextColor = ThemeUtils.getPrimaryTextColor(context)
        val secondaryTextColor = ThemeUtils.getSecondaryTextColor(context)

        authorName.setTextColor(primaryTextColor)
        commentText?.setTextColor(primaryTextColor)
        createdTime.setTextColor(secondaryTextColor)
    }

    /**
     * Runs from a posted Runnable after layout so measuredWidth is real; caching it in imageWidth
     * lets later binds of this holder load at once
     */
    private fun loadDetailImage(detail: ImageMessageDetail) {
        imageWidth = gifImageView.measuredWidth
        ViewBindingUtils.loadImage(gifImageView, detail, imageWidth)
    }

    /**
     * Unlike the detail path, this reads the current measured width each time, caches nothing and
     * caps the height with canvass_max_image_height
     */
    private fun loadPostImage(image: ImageMessageDetailsImage?) {
        ViewBindingUtils.loadImage(gifImageView, image, gifImageView.measuredWidth, context.resources.getDimensionPixelSize(R.dimen.canvass_max_image_height))
    }

    /**
     * Each bind replaces both click listeners so they close over the current message
     */
    private fun bindActionButtons(message: Message, listener: ActionIconsClickedListener) {
        positiveActionText.setOnClickListener({ view -> onPositiveActionClicked(message, listener, view) })
        negativeActionText.setOnClickListener({ view -> onNegativeActionClicked(message, listener, view) })
    }

    /**
     * Confirms the delete while deleting and reposts otherwise, matching the Delete and Repost
     * labels set in bind
     */
    private fun onPositiveActionClicked(message: Message, listener: ActionIconsClickedListener, view: View) {
        if (message.isDeleting) {
            listener.onDeleteClicked(message)
        } else {
            listener.onRepostInErrorStateClicked(message)
        }
    }

    /**
     * Cancels a failed delete, or deletes a failed post, matching the Cancel and Delete labels set
     * in bind
     */
    private fun onNegativeActionClicked(message: Message, listener: ActionIconsClickedListener, view: View) {
        if (message.isDeleting) {
            listener.onCancelInErrorStateClicked(message)
        } else {
            listener.onDeleteInUnpostedStateClicked(message)
        }
    }

    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)

        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener

        val details: Details? = message.details
        val postDetails: PostDetails? = message.postDetails

        super.highlightView(viewHolderBindData.color)
        super.updateCommentsHeaderView(message, canvassParams)
        super.setCommentsTextView(message!!, canvassParams, actionIconsClickedListener)

        // One placeholder options object serves both cover image loads below
        val options: RequestOptions = RequestOptions().placeholder(ImageUtils.getPlaceholderImage(context))
        if (details != null) {
            val linkMessageDetails = details.linkMessageDetails!!
            if (linkMessageDetails.isNotEmpty()) {
                // Only the first link detail is shown; further entries are ignored
                val detail = linkMessageDetails[0]

                // The caption falls back from title to description, each used only if non-blank;
                // e.g. a blank title with description "News" shows "News", and both blank hide the
                // caption
                when {
                    detail?.title?.isNotBlank() ?: false -> {
                        linkCaptionText.visibility = View.VISIBLE
                        linkCaptionText.text = detail?.title
                    }
                    detail?.description?.isNotBlank() ?: false -> {
                        linkCaptionText.visibility = View.VISIBLE
                        linkCaptionText.text = detail?.description
                    }
                    else -> linkCaptionText.visibility = View.GONE
                }

                // The URL row and its container are shown together, only for a non-blank url
                if (detail?.url?.isNotBlank() ?: false) {
                    linkContainer.visibility = View.VISIBLE
                    linkUrlText.visibility = View.VISIBLE
                    linkUrlText.text = detail?.url
                } else {
                    linkContainer.visibility = View.GONE
                    linkUrlText.visibility = View.GONE
                }

                // The cover loads only when the first cover image has a non-blank url; otherwise
                // the drawable is cleared so a recycled row does not keep an earlier image
                if (detail?.coverImages?.isNotEmpty() ?: false) {
                    if (detail?.coverImages?.get(0)?.url?.isNotBlank() ?: false) {
                        linkImageView.visibility = View.VISIBLE
                        val imageLink = detail.coverImages[0].url
                        val glideWrapper: GlideWrapperImpl = GlideWrapperImpl(requestManager)
                        glideWrapper.load(imageLink, linkImageView, options, null)
                    } else {
                        linkImageView.setImageDrawable(null)
                        linkImageView.visibility = View.GONE
                    }
                } else {
                    linkImageView.setImageDrawable(null)
                    linkImageView.visibility = View.GONE
                }
            } else {
                linkContainer.visibility = View.GONE
            }

            // Only the first image detail is used, and it is shown only if its image object is
            // non-null
            val detail = details.imageMessageDetails.firstOrNull()
            if (detail?.imageMessageDetailsImage != null) {
                gifImageView.visibility = View.VISIBLE
                if (imageWidth == 0) {
                    // Width is only known after layout, so load once the view is measured
                    gifImageView.post({ loadDetailImage(detail) })
                } else {
                    // Reuses the width cached by an earlier measurement, e.g. 720 px, without
                    // waiting for layout
                    ViewBindingUtils.loadImage(gifImageView, detail, imageWidth)
                }
            } else {
                gifImageView.setImageDrawable(null)
                gifImageView.visibility = View.GONE
            }
        } else {
            linkContainer.visibility = View.GONE
            gifImageView.setImageDrawable(null)
            gifImageView.visibility = View.GONE
        }

        // This runs after the details block, so a LINK or IMAGE type overwrites what that block
        // set on the same views; a null postDetails or type changes nothing here
        if (null != postDetails && postDetails.type != null) {
            val type = postDetails.type
            when {
                // Mirrors the details logic: title then description for the caption, uri for the
                // URL row, and image.url for the cover
                type == "LINK" -> {
                    when {
                        postDetails.title?.isNotBlank() ?: false -> {
                            linkCaptionText.visibility = View.VISIBLE
                            linkCaptionText.text = postDetails.title
                        }
                        postDetails.description?.isNotBlank() ?: false -> {
                            linkCaptionText.visibility = View.VISIBLE
                            linkCaptionText.text = postDetails.description
                        }
                        else -> linkCaptionText.visibility = View.GONE
                    }

                    if (!postDetails.uri.isNullOrBlank()) {
                        linkContainer.visibility = View.VISIBLE
                        linkUrlText.visibility = View.VISIBLE
                        linkUrlText.text = postDetails.uri
                    } else {
                        linkContainer.visibility = View.GONE
                        linkUrlText.visibility = View.GONE
                    }
                    val postImage = postDetails.image
                    if (null != postImage) {
                        if (postImage.url?.isNotBlank() ?: false) {
                            linkImageView.visibility = View.VISIBLE
                            val imageLink = postImage.url
                            val glideWrapper: GlideWrapperImpl = GlideWrapperImpl(requestManager)
                            glideWrapper.load(imageLink, linkImageView, options, null)
                        } else {
                            linkImageView.setImageDrawable(null)
                            linkImageView.visibility = View.GONE
                        }
                    } else {
                        linkImageView.setImageDrawable(null)
                        linkImageView.visibility = View.GONE
                    }
                }
                // The post delays the load until the view has been laid out and has a measured
                // width
                type == "IMAGE" -> {
                    gifImageView.visibility = View.VISIBLE
                    val link = postDetails.image
                    gifImageView.post({ loadPostImage(link) })
                }
                else -> {
                    gifImageView.setImageDrawable(null)
                    gifImageView.visibility = View.GONE
                    linkContainer.visibility = View.GONE
                }
            }
        }

        val resources: Resources = context.resources
        // The status text is set before the error check but is visible only outside the error
        // state
        actionMessageText.text = if (message.isDeleting) resources.getString(R.string.canvass_deleting) else resources.getString(R.string.canvass_posting)
        // Error state swaps the progress mask for the two action buttons and forces the inline
        // image visible
        if (message.isInErrorState) {
            maskView.visibility = View.GONE
            actionMessageText.visibility = View.GONE
            progressBar.visibility = View.GONE
            positiveActionText.visibility = View.VISIBLE
            negativeActionText.visibility = View.VISIBLE
            gifImageView.visibility = View.VISIBLE
            if (message.isDeleting) {
                positiveActionText.text = resources.getString(R.string.canvass_delete)
                negativeActionText.text = resources.getString(R.string.canvass_cancel)
            } else {
                positiveActionText.text = resources.getString(R.string.canvass_repost)
                negativeActionText.text = resources.getString(R.string.canvass_delete)
            }
            // Buttons are wired only here, in the error state, the only state in which they are
            // visible
            bindActionButtons(message, actionIconsClickedListener!!)
        } else {
            // Outside the error state the buttons are hidden but keep any click listeners from an
            // earlier bind until unBind
            positiveActionText.visibility = View.GONE
            negativeActionText.visibility = View.GONE
            maskView.visibility = View.VISIBLE
            actionMessageText.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * The button lambdas capture the message and listener, so clearing them stops a recycled
     * holder from holding those objects
     */
    override fun unBind() {
        super.unBind()
        positiveActionText.setOnClickListener(null)
        negativeActionText.setOnClickListener(null)
    }
}
