/*
 * Shows one image message full screen on a black background. launch puts the ImageMessageDetail in
 * the intent under key_image_message_details, and onCreate reads it back. onCreate then picks the
 * image variant that best fits the screen width and loads it through GlideWrapperImpl, passing the
 * preview URL as well. A loading indicator stays visible until the request listener reports a
 * ready resource.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.utils.ImagePicker
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.glide.GlideWrapperImpl

/**
 * A transparent activity which renders a full screen image only when it is launched.
 */
internal class FullScreenImageActivity : BaseActivity() {

    private lateinit var fullScreenImageViewContainer: View
    /**
     * Nullable because it exists only after onCreate gets past its checks. It is cleared again in
     * onStop.
     */
    private var imageLoadListener: RequestListener<Drawable>? = null
    private lateinit var imageLoadingProgress: View
    private lateinit var fullScreenImageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent

        // With no intent or extras, the method returns before setContentView, so the lateinit
        // views stay unset.
        if (intent == null || intent.extras == null) {
            return
        }

        setContentView(R.layout.canvass_full_screen_picture)
        fullScreenImageViewContainer = findViewById(R.id.full_screen_image_view_container)
        imageLoadingProgress = findViewById(R.id.image_loading_progress)
        fullScreenImageView = findViewById(R.id.full_screen_image_view)

        val colorBg = ColorDrawable(Color.BLACK)
        fullScreenImageViewContainer.background = colorBg

        val imageMessageDetail = intent.extras
            ?.getParcelable<ImageMessageDetail>("key_image_message_details")
        val imageMessageDetailImage = imageMessageDetail?.imageMessageDetailsImage
        // A missing detail or image is logged as handled, and the activity closes instead of
        // showing an empty screen.
        if (imageMessageDetailImage == null) {
            LoggingUtilsImpl.logHandledException(
                Exception("ImageMessageDetailsImage was null during FullScreenImageActivity onCreate")
            )
            finish()
            return
        }

        imageLoadListener = object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                imageLoadingProgress.visibility = View.GONE
                // Returning false lets Glide go on to set the drawable on the target view.
                return false
            }

            // Returning false keeps Glide's default failure handling, and the progress view stays
            // visible.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean = false
        }

        // A transparent placeholder keeps the black background showing while the image loads.
        val requestOptions = RequestOptions()
            .placeholder(android.R.color.transparent)

        val screenWidth = resources.displayMetrics.widthPixels
        // The choice uses the screen width in pixels, so a 1080-pixel-wide display gets the
        // variant judged best for 1080.
        val bestDisplayImage = ImagePicker.getBestDisplayImageWithDefault(
            imageMessageDetailImage, screenWidth
        )
        GlideWrapperImpl(this).load(
            bestDisplayImage.url,
            fullScreenImageView,
            requestOptions,
            imageLoadListener,
            bestDisplayImage.previewUrl
        )

        // Matches the status bar to the black image background.
        window.statusBarColor = Color.BLACK
    }

    @SuppressLint("CheckResult")
    override fun onStop() {
        super.onStop()
        // Drops this activity's reference to the listener once it is no longer visible.
        imageLoadListener = null
    }

    companion object {
        fun launch(context: Context, imageMessageDetail: ImageMessageDetail) {
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putExtra("key_image_message_details", imageMessageDetail)
            context.startActivity(intent)
        }
    }
}
