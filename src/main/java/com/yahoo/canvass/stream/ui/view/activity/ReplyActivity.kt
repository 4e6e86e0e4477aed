/*
 * Shows the replies to one message in a bottom sheet that slides in over a dimmed background. The
 * companion start puts a reply-ready CanvassParams into the shared canvass cache and sends only
 * the cache key in the intent. onCreate binds the views, and setupViews passes that key to a
 * StreamFragment. Each way of closing ends with RESULT_OK and finish, with the window transitions
 * set to none: swiping the sheet hidden, tapping the background or the back icon, or pressing
 * back.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.ui.view.widget.CanvassBottomSheetBehavior
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.ThemeUtils

class ReplyActivity : BaseActivity() {

    private lateinit var canvassDimBackground: View
    private lateinit var dismissImageView: View
    private lateinit var canvassBottomSheetContainer: View
    private lateinit var canvassStreamFragmentContainer: View

    companion object {
        /**
         * The dim background fades from its layout alpha to this value while the sheet slides in.
         */
        const val FADE_IN_ALPHA = 0.5f
        fun start(
            context: Context,
            canvassParams: CanvassParams,
            message: Message
        ) {
            val intent = Intent(context, ReplyActivity::class.java)

            //Startup state
            val params = CanvassParams.clone(canvassParams)
            // All reply settings are written to the result of CanvassParams.clone, not to
            // canvassParams itself.
            params.replyToMessage = message
            params.isEnableEditMode = true
            // A null or blank contextId falls back to the replied-to message's own contextId.
            if (params.contextId.isNullOrBlank()) {
                params.contextId = message.contextId
            }
            params.screenName = ScreenName.REPLIES
            // Only the key travels in the intent. setupViews reads it back under the same
            // "canvass_cache_key" name, so the two strings must match.
            val canvassCacheKey = CanvassInjector.getDaggerStreamComponent().canvassCache().put(params)
            intent.putExtra("canvass_cache_key", canvassCacheKey)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0, 0 turns off the default window transition, so the slide-in below is the only
        // motion the user sees.
        overridePendingTransition(0, 0)
        setContentView(R.layout.canvass_activity_reply)
        canvassDimBackground = findViewById(R.id.canvass_dim_background)
        dismissImageView = findViewById(R.id.dismiss_image_view)
        canvassBottomSheetContainer = findViewById(R.id.canvass_bottom_sheet_container)
        canvassStreamFragmentContainer = findViewById(R.id.canvass_stream_fragment_container)
        setupViews(intent)
    }

    private fun setupViews(intent: Intent) {
        // The back icon is white in night mode and black otherwise. SRC_IN keeps the icon's shape
        // but replaces its colour.
        val dismissIconTintColorResId = if (ThemeUtils.isNightMode(this)) {
            android.R.color.white
        } else {
            android.R.color.black
        }
        val dismissIconTintColor = ContextCompat.getColor(this, dismissIconTintColorResId)
        val dismissIconDrawable = ContextCompat.getDrawable(this, R.drawable.canvass_ic_back)
        if (dismissIconDrawable != null) {
            val dismissIconColorFilter = PorterDuffColorFilter(dismissIconTintColor, PorterDuff.Mode.SRC_IN)
            dismissIconDrawable.colorFilter = dismissIconColorFilter
        }

        // The drawable is set as the view's background. If getDrawable returned null, the
        // background is cleared.
        dismissImageView.setBackground(dismissIconDrawable)
        dismissImageView.setOnClickListener {
            dismiss()
        }

        val fragmentManager = supportFragmentManager
        val fragmentId = R.id.canvass_stream_fragment_container
        // After recreation the fragment manager already holds the restored fragment. A new
        // StreamFragment is created only when none is found, so two are never stacked.
        var streamFragment = fragmentManager.findFragmentById(fragmentId)
        if (streamFragment == null || streamFragment !is StreamFragment) {
            //ask cache for CanvassParams using startIntent's key.
            val canvassCacheKey = intent.getStringExtra("canvass_cache_key")
            streamFragment = StreamFragment.newInstance(canvassCacheKey)
            fragmentManager.beginTransaction()
                .replace(fragmentId, streamFragment)
                .commit()
        }

        // A peek height of the full screen height makes the collapsed sheet fill the screen.
        // isHideable lets a swipe move the sheet to the hidden state handled below.
        val deviceHeight = resources.displayMetrics.heightPixels
        val bottomsheetBehavior = CanvassBottomSheetBehavior.from(canvassBottomSheetContainer)
        bottomsheetBehavior.peekHeight = deviceHeight
        bottomsheetBehavior.isHideable = true

        bottomsheetBehavior.setBottomSheetCallback(object : CanvassBottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // hidden state
                    5 -> {
                        // Unlike dismiss, this path finishes at once, with no slide-out animation
                        // and without hiding the keyboard.
                        setResult(Activity.RESULT_OK)
                        finish() //close the swiped away activity
                        overridePendingTransition(0, 0)
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // The stream stays invisible while its container slides in and becomes visible in
        // onAnimationEnd.
        canvassStreamFragmentContainer.setVisibility(View.INVISIBLE)

        val inSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.canvass_bottom_sheet_slide_in_right)
        inSlideAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                canvassStreamFragmentContainer.setVisibility(View.VISIBLE)
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        canvassBottomSheetContainer.startAnimation(inSlideAnimation)

        // The fade lasts the canvass_bottom_sheet_slide_in_right_time duration.
        // ViewPropertyAnimator starts on its own, without an explicit start call.
        canvassDimBackground.animate()
            .alpha(FADE_IN_ALPHA)
            .setDuration(resources.getInteger(R.integer.canvass_bottom_sheet_slide_in_right_time).toLong())
        canvassDimBackground.setOnClickListener {
            dismiss()
        }
        dismissImageView.setOnClickListener {
            dismiss()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Finishing waits for the slide-out to end. The keyboard is hidden from the current focus
     * first so it does not stay open after the activity closes.
     */
    private fun dismiss(){
        val outSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.canvass_bottom_sheet_slide_out_right)
        outSlideAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                KeyboardUtils.hideKeyboard(currentFocus)
                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        canvassBottomSheetContainer.startAnimation(outSlideAnimation)
    }
}
