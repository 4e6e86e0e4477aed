/*
 * Shows a StreamFragment inside a bottom sheet that slides up over a dimmed background, and closes
 * the activity once the sheet reaches the hidden state. onCreate binds the views and then calls
 * setupBottomSheet. That method creates the fragment if needed, configures the sheet behavior and
 * starts the enter animations. Back presses, taps on the dim background and the sheet's own hide
 * gesture all end in the same hidden-state callback. That callback is the one place in this class
 * that calls finish, so exit cleanup lives there.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.ui.view.widget.CanvassBottomSheetBehavior
import com.yahoo.canvass.stream.utils.KeyboardUtils

/**
 * Base class for activities that contain a [StreamFragment].
 */
internal open class CanvassActivity : BaseActivity() {

    /**
     * Assigned in setupBottomSheet. hideBottomSheet and onBackPressed read it, so they depend on
     * onCreate having run.
     */
    private lateinit var bottomSheetBehavior: CanvassBottomSheetBehavior<View>
    private lateinit var canvassBottomSheetContainer: View
    private lateinit var canvassDimBackground: View
    private lateinit var canvassStreamFragmentContainer: View

    companion object {
        /**
         * Target alpha of the dim background after its fade-in. It is set back to 0 when the sheet
         * hides.
         */
        const val FADE_IN_ALPHA = 0.6f
        /**
         * Tag under which the StreamFragment is placed in the fragment manager.
         */
        const val ROOT_FRAGMENT_TAG = "rootFragmentTag"
    }

    private fun setupBottomSheet(intent: Intent) {
        var streamFragment = supportFragmentManager.findFragmentById(
            R.id.canvass_stream_fragment_container
        )
        // After recreation the fragment manager may already hold the StreamFragment, so a new one
        // is made only when the container lacks one.
        if (streamFragment !is StreamFragment) {
            // The cache key extra written by the launcher, such as DeepLinkActivity.start, tells
            // the fragment which cached params to use.
            val canvassStreamFragment = StreamFragment.newInstance(
                intent.getStringExtra(
                    "canvass_cache_key"
                )
            )
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.canvass_stream_fragment_container,
                    canvassStreamFragment,
                    ROOT_FRAGMENT_TAG
                )
                .commit()
        }
        // Peek height is the full screen height in pixels, for example 2000 on a 2000-pixel-tall
        // display, so the collapsed sheet can span the whole screen.
        val peekHeight = resources.displayMetrics.heightPixels
        bottomSheetBehavior = CanvassBottomSheetBehavior.from(canvassBottomSheetContainer)
            .apply {
                this.peekHeight = peekHeight
                isHideable = true
                setBottomSheetCallback(object : CanvassBottomSheetBehavior.BottomSheetCallback() {
                    @SuppressLint("SwitchIntDef")
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // 5 is the hidden state
                        if (newState == 5) {
                            // Hide the keyboard and clear the dim background before closing
                            KeyboardUtils.hideKeyboard(currentFocus)
                            // Zeroing alpha removes the dim at once so it does not linger while
                            // the activity finishes.
                            canvassDimBackground.alpha = 0f
                            this@CanvassActivity.finish()
                            // Override activity exit transition
                            overridePendingTransition(0, 0)
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // No-op
                    }
                })
            }

        // Kept invisible until the slide-in animation ends, when onAnimationEnd shows it.
        canvassStreamFragmentContainer.visibility = View.INVISIBLE

        val bottomSheetAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.canvass_bottom_sheet_slide_in_bottom
        )
        bottomSheetAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // No-op
            }

            override fun onAnimationEnd(animation: Animation?) {
                canvassStreamFragmentContainer.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // No-op
            }
        })
        // The dim fade below is timed by the canvass_bottom_sheet_slide_in_bottom_time resource
        // and ends at FADE_IN_ALPHA.
        canvassBottomSheetContainer.startAnimation(bottomSheetAnimation)

        // Fade in the dim background
        canvassDimBackground.animate()
            .alpha(FADE_IN_ALPHA)
            .duration =
            resources.getInteger(R.integer.canvass_bottom_sheet_slide_in_bottom_time).toLong()

        // Dismiss the bottom sheet when the dim background is tapped
        canvassDimBackground.setOnClickListener { hideBottomSheet() }
    }

    /**
     * Dismissal goes through the behavior, so the hidden-state callback performs the cleanup and
     * the finish.
     */
    private fun hideBottomSheet() {
        // 5 is the hidden state
        bottomSheetBehavior.state = 5
    }

    /**
     * super is not called, so back never finishes the activity directly. It hides the sheet, and
     * the callback closes the activity.
     */
    override fun onBackPressed() {
        // 5 is the hidden state
        bottomSheetBehavior.state = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Suppresses the window enter animation, because the sheet supplies its own slide-in.
        overridePendingTransition(0, 0)
        setContentView(R.layout.canvass_activity_canvass)
        canvassDimBackground = findViewById(R.id.canvass_dim_background)
        canvassBottomSheetContainer = findViewById(R.id.canvass_bottom_sheet_container)
        canvassStreamFragmentContainer = findViewById(R.id.canvass_stream_fragment_container)

        val intent = getIntent()
        // The three views above must be bound first, because setupBottomSheet uses all of them.
        setupBottomSheet(intent)
    }
}
