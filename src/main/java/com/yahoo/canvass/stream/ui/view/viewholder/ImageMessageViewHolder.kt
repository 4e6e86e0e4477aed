/*
 * Binds an image comment row: after the shared header, footer and text updates, it loads the first
 * attached image through Glide and opens it full screen on tap. bind stores the URL, MIME type and
 * image detail in fields that the Glide listener and tap handler read later. The attribution strip
 * is revealed only for animated GIFs, and load size comes from a cached measured width.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.ui.view.activity.FullScreenImageActivity
import com.yahoo.canvass.stream.ui.view.listener.DebouncedOnClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.toInt
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import java.net.MalformedURLException
import java.net.URL

class ImageMessageViewHolder(view: View, requestManager: RequestManager) :
        MessageViewHolder(view, requestManager) {

    private val imageView: ImageView = itemView.findViewById(R.id.image_message)
    private val attributionSourceNameView: TextView =
            itemView.findViewById(R.id.attribution_source_name)
    private val attributionGradientView: View = itemView.findViewById(R.id.attribution_gradient)
    private val attributionSourceSiteView: View = itemView.findViewById(R.id.attribution_source_site)

    /**
     * Empty when bind found no URL; the tap handler then fails to parse it and logs the exception
     * instead of adding target fields.
     */
    private var imageUrl: String = ""
    private var mimeType: String = ""
    private var glideRequestListener: RequestListener<Drawable>? = null
    private var imageMessageDetail: ImageMessageDetail? = null
    /**
     * Stays 0 until a posted load reads the ImageView's measured width after layout; once nonzero,
     * e.g. 720, later binds load at once at that width.
     */
    private var measuredImageWidth: Int = 0

    private fun loadImageAfterMeasure(imageMessageDetail: ImageMessageDetail) {
        measuredImageWidth = imageView.measuredWidth
        ViewBindingUtils.loadImage(imageView, imageMessageDetail, measuredImageWidth, glideRequestListener)
    }

    /**
     * Fills the name text and its content description and shows the strip only for a non-blank
     * name; a null or blank name leaves the views as bind left them.
     */
    private fun showAttribution(imageMessageDetail: ImageMessageDetail) {
        imageMessageDetail.attribution?.name?.let { name ->
            if (name.isNotBlank()) {
                setAttributionVisibility(View.VISIBLE)
                attributionSourceNameView.text = context.resources
                        .getString(R.string.canvass_attribution_name, name)
                attributionSourceNameView.contentDescription = context.resources
                        .getString(R.string.canvass_attribution_name_tumblr, name)
            }
        }
    }

    private fun setAttributionVisibility(visibility: Int) {
        attributionGradientView.visibility = visibility
        attributionSourceSiteView.visibility = visibility
        attributionSourceNameView.visibility = visibility
    }

    /**
     * Analytics are sent only when a screen name is set, but the full-screen viewer opens whenever
     * an image detail is stored, independent of logging.
     */
    private fun onImageTapped() {
        if (CanvassParamsProvider.MutableParams.screenName != null) {
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            val commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo,
                    "cmmt_img", "image")
            val params = Analytics.populateStreamActionInfo(message, commonParams, messagePosition)
            params["animated_gif"] = TextUtils.equals(mimeType, "image/gif").toInt()
            // Adds the URL's host and path as tar and tar_uri; a malformed or empty URL only skips
            // these two keys, and the event is still logged.
            try {
                URL(imageUrl).apply {
                    params["tar"] = host
                    params["tar_uri"] = path
                }
            } catch (e: MalformedURLException) {
                LoggingUtilsImpl.logHandledException(e)
            }
            Analytics.logEvent("canvass_stream_image_tap", true,
                    Config.EventTrigger.TAP, params)
        }
        imageMessageDetail?.let { FullScreenImageActivity.launch(context, it) }
    }

    private fun setupListeners() {
        // A fresh listener is built on every bind; it reads mimeType and imageMessageDetail when
        // Glide delivers, so bind must set both before starting the load.
        glideRequestListener = object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                         dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Both the stored MIME type and the decoded drawable must be GIFs, so a static
                // image never reveals the attribution.
                if (mimeType == "image/gif" && resource is GifDrawable) {
                    showAttribution(imageMessageDetail!!)
                }
                // Returning false, here and on failure, leaves the normal target handling to
                // Glide, which sets the drawable on the ImageView.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                      isFirstResource: Boolean): Boolean {
                return false
            }
        }
        // A new debounced listener replaces the old one on each bind, so taps within 500 ms on the
        // image open the viewer once, and click times do not carry across binds.
        imageView.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                onImageTapped()
            }
        })
    }

    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)
        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val messagePosition = viewHolderBindData.position
        val messagePresence = viewHolderBindData.messagePresence

        highlightView(viewHolderBindData.color)
        updateCommentsHeaderView(message, canvassParams)
        updateCommentsUserLabels(message!!, canvassParams)
        updateCommentsFooterView(message)
        updateCommentsTitleView(message, canvassParams)
        updateCommentsTypingIndicator(message, messagePresence)
        updateViewAllReplies(message)
        setupEventListeners(message, actionIconsClickedListener, messagePosition, canvassParams)

        resetCommentsTextView()
        // Check for abuse modal
        if (!message.abuseReason.isNullOrBlank()) {
            commentText?.text = context.resources.getString(R.string.canvass_abuse_confirmation)
            commentText?.visibility = View.VISIBLE
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            setAttributionVisibility(View.GONE)
            return
        }

        imageView.visibility = View.VISIBLE

        setupListeners()

        // Stored for onImageTapped, which builds analytics from these fields rather than from
        // bind's locals.
        this.message = message
        this.messagePosition = messagePosition
        message.details?.run {
            imageView.setImageDrawable(null)
            setCommentsTextView(message, canvassParams, actionIconsClickedListener)
            imageMessageDetails?.run {
                if (this.isNotEmpty()) {
                    // Only the first image detail is used; a null first entry returns from bind
                    // entirely, after the comment text is already set.
                    val imageMessageDetail: ImageMessageDetail = this[0] ?: return
                    val imageMessageDetailsImage = imageMessageDetail.imageMessageDetailsImage
                    if (imageMessageDetail.attribution == null) {
                        setAttributionVisibility(View.GONE)
                    }
                    imageMessageDetailsImage?.run {
                        // INVISIBLE keeps the strip's space while hiding it until the Glide
                        // listener confirms an animated GIF.
                        setAttributionVisibility(View.INVISIBLE)
                        imageUrl = url ?: ""
                        this@ImageMessageViewHolder.mimeType = this.mimeType ?: ""
                        this@ImageMessageViewHolder.imageMessageDetail = imageMessageDetail
                        if (measuredImageWidth == 0) {
                            // Wait for layout so that the measured width is known
                            imageView.post { loadImageAfterMeasure(imageMessageDetail) }
                        } else {
                            ViewBindingUtils.loadImage(imageView, imageMessageDetail, measuredImageWidth, glideRequestListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels any Glide request on the ImageView and releases its loaded resource.
     */
    fun dispose() {
        requestManager.clear(imageView)
    }

    /**
     * Drops this holder's reference to the Glide listener; the next bind creates a new one.
     */
    override fun unBind() {
        super.unBind()
        glideRequestListener = null
    }
}
