/*
 * A floating player widget that switches between a small circle showing an episode image and a
 * wide bar that adds the title, the description, a play/pause control and a fast-forward button.
 * expand and shrink set expandMethod, re-anchor the children to one side and start one batch of
 * animators through startAnimations, which cancels the previous batch. The animators fade the bar,
 * scale the icon and animate the text width and translations frame by frame. The host does its own
 * touch tracking and passes global coordinates into clickInside, which hit-tests the children in a
 * fixed priority order. Mutable state shared by these paths is expandMethod, isShowingPlay, the
 * animators list and the reusable tempRect.
 */
package com.valsatec.android.podcast.floating_player

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.airbnb.lottie.LottieAnimationView
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.utils.getDisplayWidthPixels
import com.yahoo.widget.FujiLoader
import kotlin.properties.Delegates

internal class ExpandablePlayerView : RelativeLayout {

    /** Interface for listen to the expand/shrink animation. **/
    interface ExpandAnimationListener {
        /**
         * Only the expand callbacks receive a duration, because expand accepts a caller-chosen
         * duration while both shrink paths always run for ANIMATION_DURATION.
         */
        fun onBeforeExpandToLeft(view: ExpandablePlayerView, duration: Long)

        /**
         * The After callbacks fire from the end listener of the text-width animator only.
         * startAnimations strips that listener before it cancels an interrupted batch, so an
         * expand cut short by a new expand or shrink never reports its After event.
         */
        fun onAfterExpandToLeft(view: ExpandablePlayerView)

        fun onBeforeExpandToRight(view: ExpandablePlayerView, duration: Long)

        fun onAfterExpandToRight(view: ExpandablePlayerView)

        fun onBeforeShrinkToLeft(view: ExpandablePlayerView)

        fun onAfterShrinkToLeft(view: ExpandablePlayerView)

        fun onBeforeShrinkToRight(view: ExpandablePlayerView)

        fun onAfterShrinkToRight(view: ExpandablePlayerView)
    }

    /** Which direction to place this view in parent's center, when expand. **/
    enum class ExpandMethod {
        /**
         * Children are anchored to the parent's start edge and the bar grows toward the end edge;
         * shrinking from this state collapses back toward the start.
         */
        LEFT_TO_RIGHT,
        /**
         * Children are anchored to the parent's end edge and the bar grows toward the start;
         * shrink routes this value to shrinkToRight, so the bar collapses back to the end side.
         */
        RIGHT_TO_LEFT
    }

    companion object {
        /** Total duration of expand/shrink animation. **/
        const val ANIMATION_DURATION = 400L

        private const val TAG = "ExpandablePlayerView"

        /** Helper function to get the size of the circle shown when this view is shrunk. **/
        fun getShrinkSquareSize(context: Context) =
            context.resources.getDimensionPixelSize(R.dimen.pct_floating_player_expandable_player_circle_size)
    }

    /**
     * The bar behind text and control. It is hidden while shrunk, and its layout width is
     * rewritten on every animation frame.
     */
    private val backgroundView: View

    /**
     * Holds the circle image. Its layout width is the icon size used in all width arithmetic and
     * as the image corner radius. Scaling changes only how it is drawn, so that arithmetic always
     * uses the unscaled width.
     */
    private val iconWrapper: View
    private val iconView: ImageView
    /**
     * Plays while the pause icon is shown and is paused while the play icon is shown.
     */
    private val iconLottie: LottieAnimationView

    /**
     * Positioned during animations by translationX rather than by layout, so that it tracks the
     * end of the growing or shrinking text.
     */
    private val controlWrapper: View
    private val controlView: ImageView

    /**
     * Shown in place of controlView while loading. It is a different object from the image loader
     * that setImageIcon receives under the same name.
     */
    private val loader: FujiLoader

    /**
     * Its layout width is animated from zero to the full text width, and its translationX moves it
     * beside the icon.
     */
    private val textWrapper: ViewGroup
    private val titleView: TextView
    private val descriptionView: TextView

    /**
     * Hit-tested before every other child in clickInside, so it wins wherever it overlaps them.
     */
    private val fastForwardView: ImageView

    /** Subscribe this to know when expand state changed. **/
    var onExpandStateChanged: ((expandMethod: ExpandMethod?) -> Unit)? = null

    /** Set to get called back in different animation period. **/
    var expandAnimationListener: ExpandAnimationListener? = null

    /**
     * The batch started by the last startAnimations call. Finished animators stay in the list
     * until the next batch replaces them, which is why isAnimating checks isRunning instead of
     * emptiness.
     */
    private var animators: MutableList<Animator> = mutableListOf()

    /**
     * What method is this view expand.
     * If non-null, it is expand;
     * Or, it is shrink.
     */
    var expandMethod: ExpandMethod? by Delegates.vetoable(null) { _, old, current ->
        (old != current).also {
            // The lambda's result is the veto: assigning the current value is rejected, so the
            // listener fires only on a real change. For example, expanding twice with the same
            // method notifies once, though the animation still runs twice. vetoable runs this
            // before storing, so a listener reading expandMethod still sees the old value.
            if (it) {
                onExpandStateChanged?.invoke(current)
            }
        }
    }
        /**
         * Only expand and shrink assign it, and every assignment happens before their animations
         * start.
         */
        private set

    /** Is we are showing "play" icon, otherwise is showing "pause" icon. **/
    var isShowingPlay = false

    /** Subscribe this to know when control view was clicked. **/
    var onControlClicked: (() -> Unit)? = null

    /** Subscribe this to know when text wrapper was clicked. **/
    var onPlayerInfoClicked: (() -> Unit)? = null

    /** Subscribe to know when fast-forward was clicked. **/
    var onFastForwardClicked: (() -> Unit)? = null

    /** Object to be reused in point contains. **/
    private val tempRect = Rect()

    /**
     * The inflated layout becomes this view's children, so findViewById works only after inflate.
     * The layout params are replaced so that the view always starts at the circle width, whatever
     * size was requested in XML.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.pct_floating_player_view_expandable_player, this)
        layoutParams = LayoutParams(getShrinkSquareSize(context), LayoutParams.WRAP_CONTENT)

        backgroundView = findViewById(R.id.pct_floating_player_expandable_player_background)
        iconWrapper = findViewById(R.id.pct_floating_player_expandable_player_icon_wrapper)
        iconView = findViewById(R.id.pct_floating_player_expandable_player_icon)
        iconLottie = findViewById(R.id.pct_floating_player_expandable_player_icon_lottie)
        controlWrapper = findViewById(R.id.pct_floating_player_expandable_player_control_wrapper)
        controlView = findViewById(R.id.pct_floating_player_expandable_player_control)
        loader = findViewById(R.id.pct_floating_player_expandable_player_loader)
        textWrapper = findViewById(R.id.pct_floating_player_expandable_player_text_wrapper)
        titleView = findViewById(R.id.pct_floating_player_expandable_player_title)
        descriptionView = findViewById(R.id.pct_floating_player_expandable_player_description)

        fastForwardView = findViewById(R.id.pct_floating_player_expandable_player_fast_forward)
    }

    /**
     * Performs the same steps as the one-argument constructor. Any change to the inflation or the
     * view lookups must be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.pct_floating_player_view_expandable_player, this)
        layoutParams = LayoutParams(getShrinkSquareSize(context), LayoutParams.WRAP_CONTENT)

        backgroundView = findViewById(R.id.pct_floating_player_expandable_player_background)
        iconWrapper = findViewById(R.id.pct_floating_player_expandable_player_icon_wrapper)
        iconView = findViewById(R.id.pct_floating_player_expandable_player_icon)
        iconLottie = findViewById(R.id.pct_floating_player_expandable_player_icon_lottie)
        controlWrapper = findViewById(R.id.pct_floating_player_expandable_player_control_wrapper)
        controlView = findViewById(R.id.pct_floating_player_expandable_player_control)
        loader = findViewById(R.id.pct_floating_player_expandable_player_loader)
        textWrapper = findViewById(R.id.pct_floating_player_expandable_player_text_wrapper)
        titleView = findViewById(R.id.pct_floating_player_expandable_player_title)
        descriptionView = findViewById(R.id.pct_floating_player_expandable_player_description)

        fastForwardView = findViewById(R.id.pct_floating_player_expandable_player_fast_forward)
    }

    /**
     * Third copy of the same initialization, differing only in the defStyleAttr passed to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        inflate(context, R.layout.pct_floating_player_view_expandable_player, this)
        layoutParams = LayoutParams(getShrinkSquareSize(context), LayoutParams.WRAP_CONTENT)

        backgroundView = findViewById(R.id.pct_floating_player_expandable_player_background)
        iconWrapper = findViewById(R.id.pct_floating_player_expandable_player_icon_wrapper)
        iconView = findViewById(R.id.pct_floating_player_expandable_player_icon)
        iconLottie = findViewById(R.id.pct_floating_player_expandable_player_icon_lottie)
        controlWrapper = findViewById(R.id.pct_floating_player_expandable_player_control_wrapper)
        controlView = findViewById(R.id.pct_floating_player_expandable_player_control)
        loader = findViewById(R.id.pct_floating_player_expandable_player_loader)
        textWrapper = findViewById(R.id.pct_floating_player_expandable_player_text_wrapper)
        titleView = findViewById(R.id.pct_floating_player_expandable_player_title)
        descriptionView = findViewById(R.id.pct_floating_player_expandable_player_description)

        fastForwardView = findViewById(R.id.pct_floating_player_expandable_player_fast_forward)
    }

    /**
     * Fades the bar, the text and the control together. The icon is left out so that it stays
     * fully visible in the circle state.
     */
    private fun getFadeInAnimator(): Animator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float

                backgroundView.alpha = value
                textWrapper.alpha = value
                controlWrapper.alpha = value
            }
        }

    private fun getFadeOutAnimator(): Animator =
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float

                backgroundView.alpha = value
                textWrapper.alpha = value
                controlWrapper.alpha = value
            }
        }

    /**
     * Shrinks the icon to two thirds of its size for the expanded bar. The scale-up animator
     * reverses it exactly, returning it to 1.
     */
    private fun getScaleDownIconAnimator(): Animator =
        ValueAnimator.ofFloat(1f, 0.66666667f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float

                iconWrapper.scaleX = value
                iconWrapper.scaleY = value
            }
        }

    private fun getScaleUpIconAnimator(): Animator =
        ValueAnimator.ofFloat(0.66666667f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float

                iconWrapper.scaleX = value
                iconWrapper.scaleY = value
            }
        }

    /**
     * Uses start/end rules, so under a right-to-left layout direction this anchors to the physical
     * left. The cast holds because every child of a RelativeLayout carries
     * RelativeLayout.LayoutParams.
     */
    private fun alignToRight(view: View) {
        with(view.layoutParams as LayoutParams) {
            removeRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.ALIGN_PARENT_END)
        }
    }

    /**
     * Mirror of alignToRight. Removing the opposite rule first matters because the view may have
     * been anchored the other way by a previous expand.
     */
    private fun alignToLeft(view: View) {
        with(view.layoutParams as LayoutParams) {
            removeRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_PARENT_START)
        }
    }

    /**
     * Compares against only the visible part of the view in global coordinates, so clipped parts
     * never count as hits. tempRect is reused on every check, which avoids allocating a new Rect
     * per touch.
     */
    private fun isPointInView(view: View, x: Int, y: Int): Boolean {
        view.getGlobalVisibleRect(tempRect)
        return tempRect.contains(x, y)
    }

    /** Clear the background image view of icon view. **/
    fun clearImageIcon() {
        // Shows the placeholder drawable until the image loader replaces it.
        iconView.setImageResource(R.drawable.pct_floating_player_bg_expandable_player_icon_placeholder)
    }

    /**
     * Returns at the first hit in the order fast-forward, icon, control, text; false tells the
     * caller the point missed every target. expandMethod is used only when the icon is hit while
     * the view is shrunk. When the view is expanded, an icon hit shrinks it in the stored
     * direction instead.
     */
    fun clickInside(x: Int, y: Int, expandMethod: ExpandMethod): Boolean {
        if (isPointInFastForwardArea(x, y)) {
            clickOnFastForward()
            return true
        }

        if (isPointInIcon(x, y)) {
            clickOnIcon(expandMethod)
            return true
        }

        if (isPointInControl(x, y)) {
            clickOnControl()
            return true
        }

        if (isPointInTextArea(x, y)) {
            onPlayerInfoClicked?.invoke()
            return true
        }

        return false
    }

    /** After calls this method, we should toggle play/pause state. **/
    fun clickOnControl() {
        // Toggles the icon before notifying, so onControlClicked already sees the new state. For
        // example, pressing while play is shown calls showPause, and the callback then reads
        // isShowingPlay as false.
        if (isShowingPlay) {
            showPause()
        } else {
            showPlay()
        }

        onControlClicked?.invoke()
    }

    /** Notifies the fast-forward listener. **/
    fun clickOnFastForward() {
        onFastForwardClicked?.invoke()
    }

    /**
     * The argument applies only when expanding. Shrink takes its direction from the stored
     * expandMethod.
     */
    fun clickOnIcon(expandMethod: ExpandMethod) {
        if (isExpand()) {
            shrink()
        } else {
            expand(expandMethod)
        }
    }

    /**
     * Expand this view, horizontally slide to fill up the parent and place in the center.
     * @param method Specify LEFT_TO_RIGHT, we will expand this to the right direction;
     *                      RIGHT_TO_LEFT, we will expand this to the left direction.
     * @param duration Animation duration in millisecond.
     */
    fun expand(method: ExpandMethod, duration: Long = ANIMATION_DURATION) {
        Log.d(TAG, "expand: $method")
        // Assigning first notifies onExpandStateChanged before any layout or animation change. The
        // outer width is then set to the full bar width at once, so the children have room while
        // they grow.
        this.expandMethod = method

        layoutParams.width = getExpandWidth()
        requestLayout()

        when (method) {
            ExpandMethod.LEFT_TO_RIGHT -> expandToRight(duration)
            ExpandMethod.RIGHT_TO_LEFT -> expandToLeft(duration)
        }
    }

    /**
     * Based on the display width, not the parent's width. For example, a 1080 px display with a 16
     * px margin gives 1080 - 32 = 1048.
     */
    fun getExpandWidth(): Int =
        getDisplayWidthPixels(context) - getHorizontalMarginForExpand() * 2

    fun getHorizontalMarginForExpand(): Int =
        resources.getDimensionPixelSize(
            R.dimen.pct_floating_player_expand_horizontal_margin
        )

    /** True: this view is running animation. **/
    fun isAnimating() = animators.any { it.isRunning }

    /** Is this view expand. **/
    fun isExpand() = expandMethod != null

    fun isPointInControl(x: Int, y: Int): Boolean = isPointInView(controlWrapper, x, y)

    fun isPointInFastForwardArea(x: Int, y: Int): Boolean = isPointInView(fastForwardView, x, y)

    fun isPointInIcon(x: Int, y: Int): Boolean = isPointInView(iconWrapper, x, y)

    /**
     * Only the title and description count as text hits; padding inside textWrapper around them
     * does not.
     */
    fun isPointInTextArea(x: Int, y: Int): Boolean =
        isPointInView(titleView, x, y) || isPointInView(descriptionView, x, y)

    /** Set the description text. **/
    fun setDescription(desc: String) {
        // Parses the text as HTML, so tags are rendered and entities decoded instead of being
        // shown literally.
        descriptionView.text = HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Clears first so the previous episode's image is not shown while the new one loads. The
     * radius is half the wrapper's layout width, which rounds the image into a circle. Uri.EMPTY
     * is passed on as a null address. Here loader is the parameter, not the progress-loader field.
     */
    fun setImageIcon(uri: Uri, loader: PCTImageLoader) {
        clearImageIcon()
        val width = iconWrapper.layoutParams.width
        val radius = width / 2f
        loader.loadImage(
            if (uri == Uri.EMPTY) null else uri.toString(),
            iconView,
            radius
        )
    }

    /** Set the title text. **/
    fun setTitle(title: String) {
        titleView.text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /** Toggle to show the loader and hide the control buttons. **/
    fun showLoading() {
        // Leaves isShowingPlay and the Lottie animation unchanged. The next showPlay or showPause
        // call hides the loader again.
        controlView.visibility = View.INVISIBLE
        loader.visibility = View.VISIBLE
    }

    /** Toggle to show "pause" state and hide the loader. **/
    fun showPause() {
        isShowingPlay = false
        controlView.setImageResource(R.drawable.pct_floating_player_ic_circle_pause)
        controlView.visibility = View.VISIBLE
        loader.visibility = View.INVISIBLE
        iconLottie.playAnimation()
    }

    /** Toggle to show "play" state and hide the loader. **/
    fun showPlay() {
        isShowingPlay = true
        controlView.setImageResource(R.drawable.pct_floating_player_ic_circle_play)
        controlView.visibility = View.VISIBLE
        loader.visibility = View.INVISIBLE
        iconLottie.pauseAnimation()
    }

    /**
     * Shrink this view to show only the circle icon part.
     */
    fun shrink() {
        // The old value is read before clearing, because clearing notifies listeners with null.
        // RIGHT_TO_LEFT collapses toward the right; any other value, including null on an already
        // shrunk view, runs shrinkToLeft. The outer width stays at the bar width until the shrink
        // animation ends.
        val expandMethod = this.expandMethod
        this.expandMethod = null
        when (expandMethod) {
            ExpandMethod.RIGHT_TO_LEFT -> shrinkToRight()
            else -> shrinkToLeft()
        }
    }

    /**
     * All four children are anchored to the end edge, so the bar grows toward the start. The final
     * text width fills what the icon and control leave of the bar: for a 1000 px bar, a 120 px
     * control and a 150 px icon it is 730 px.
     */
    private fun expandToLeft(duration: Long) {
        expandAnimationListener?.onBeforeExpandToLeft(this, duration)

        alignToRight(backgroundView)
        alignToRight(iconWrapper)
        alignToRight(textWrapper)
        alignToRight(controlWrapper)

        val textKeyframes = intArrayOf(
            0,
            getExpandWidth() - controlWrapper.layoutParams.width - iconWrapper.layoutParams.width
        )
        // width is read before the layout requested in expand has run, so it is still the laid-out
        // circle width. The text slides from near the end edge to one icon width before it, so it
        // ends beside the icon.
        val onScreenAnimator = ObjectAnimator.ofFloat(
            textWrapper,
            "translationX",
            (width - controlWrapper.layoutParams.width).toFloat(),
            -iconWrapper.layoutParams.width.toFloat()
        )
        val textAnimator = ValueAnimator.ofInt(*textKeyframes).apply {
            addUpdateListener {
                val value = it.animatedValue as Int

                textWrapper.layoutParams.width = value
                // Once the text has any width it is shown and the title is selected. If the layout
                // gives the title marquee ellipsizing, that selection is what lets it scroll.
                if (value > 0) {
                    textWrapper.visibility = View.VISIBLE
                    titleView.isSelected = true
                }
                textWrapper.requestLayout()

                // The bar and control stay hidden for the first tenth of the animation, during
                // which only the icon and the text change. The control's negative translation
                // moves it ahead of the text: at text width 365 with a 120 px control it sits at
                // -485.
                if (it.animatedFraction > 0.1f) {
                    backgroundView.visibility = View.VISIBLE
                    backgroundView.layoutParams.width =
                            controlWrapper.layoutParams.width + value + iconWrapper.layoutParams.width
                    backgroundView.requestLayout()

                    controlWrapper.visibility = View.VISIBLE
                    controlWrapper.translationX =
                        -(value + controlWrapper.layoutParams.width).toFloat()
                }
            }
            // Attached only to the text animator. All animators in the batch share one duration
            // and start in the same loop, so this end stands for the whole batch.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    expandAnimationListener?.onAfterExpandToLeft(this@ExpandablePlayerView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        // startAnimations gives all four the same duration and starts them one after another in a
        // single loop, so they run side by side.
        val scaleAnimator = getScaleDownIconAnimator()
        val fadeAnimator = getFadeInAnimator()

        // Start scale down first.
        startAnimations(
            duration,
            scaleAnimator,
            fadeAnimator,
            onScreenAnimator,
            textAnimator
        )
    }

    /**
     * The children are anchored to the start edge and the text slides right by one icon width, so
     * it ends just after the icon. The bar width and the control position read the text's current
     * translationX, which ties them to the progress of onScreenAnimator.
     */
    private fun expandToRight(duration: Long) {
        expandAnimationListener?.onBeforeExpandToRight(this, duration)

        alignToLeft(backgroundView)
        alignToLeft(iconWrapper)
        alignToLeft(textWrapper)
        alignToLeft(controlWrapper)

        val onScreenAnimator = ObjectAnimator.ofFloat(
            textWrapper,
            "translationX",
            0f,
            iconWrapper.layoutParams.width.toFloat()
        )
        val textKeyframes = intArrayOf(
            0,
            getExpandWidth() - controlWrapper.layoutParams.width - iconWrapper.layoutParams.width
        )
        val textAnimator = ValueAnimator.ofInt(*textKeyframes).apply {
            addUpdateListener {
                val value = it.animatedValue as Int

                textWrapper.layoutParams.width = value
                if (value > 0) {
                    textWrapper.visibility = View.VISIBLE
                    titleView.isSelected = true
                }
                textWrapper.requestLayout()

                if (it.animatedFraction > 0.1f) {
                    backgroundView.visibility = View.VISIBLE
                    backgroundView.layoutParams.width =
                        (textWrapper.translationX + value + iconWrapper.layoutParams.width).toInt()
                    backgroundView.requestLayout()

                    controlWrapper.visibility = View.VISIBLE
                    // Places the control at the text's right edge: with translationX 150 and text
                    // width 730 it sits at 880.
                    controlWrapper.translationX =
                        textWrapper.translationX + value
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    expandAnimationListener?.onAfterExpandToRight(this@ExpandablePlayerView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        val scaleAnimator = getScaleDownIconAnimator()
        val fadeAnimator = getFadeInAnimator()

        // Start scale down first.
        startAnimations(
            duration,
            scaleAnimator,
            fadeAnimator,
            onScreenAnimator,
            textAnimator
        )
    }

    /**
     * Helper function to execute multiple animation.
     * Will cancel currently running animation if has, then start with new animations.
     */
    private fun startAnimations(duration: Long, vararg animators: Animator) {
        // Every earlier animator loses its update and lifecycle listeners and is cancelled before
        // the new batch starts, so two batches never write widths and translations at the same time.
        for (animator in this.animators) {
            (animator as? ValueAnimator)?.removeAllUpdateListeners()
            // Because the listeners are removed before cancel, an interrupted shrink never resets
            // the outer width to the circle size, and an interrupted expand never sends its After
            // callback.
            animator.removeAllListeners()
            animator.cancel()
        }

        this.animators.clear()
        for (animator in animators) {
            // Each animator's duration is set before it starts, and the array order is the start
            // order.
            animator.duration = duration
            animator.start()
            this.animators.add(animator)
        }
    }

    /**
     * Relies on the start-edge anchoring left by expandToRight and does not re-anchor. It also
     * runs when nothing is expanded. The text width starts from its current layout width, so a
     * shrink that interrupts an expand begins from wherever the text had reached.
     */
    private fun shrinkToLeft() {
        Log.d(TAG, "shrink to Left")
        expandAnimationListener?.onBeforeShrinkToLeft(this)

        val onScreenAnimator = ObjectAnimator.ofFloat(
            textWrapper,
            "translationX",
            iconWrapper.layoutParams.width.toFloat(),
            0f
        )
        val textAnimator = ValueAnimator.ofInt(textWrapper.layoutParams.width, 0).apply {
            addUpdateListener {
                val value = it.animatedValue as Int

                textWrapper.layoutParams.width = value
                // The text is removed once it is narrower than the icon: with a 150 px icon it
                // disappears below 150 px, well before reaching zero.
                if (value < iconWrapper.layoutParams.width) {
                    textWrapper.visibility = View.GONE
                }
                textWrapper.requestLayout()

                // After 85% of the run the bar and control are removed outright, while the
                // fade-out animator is still lowering their alpha. Before that point they keep
                // following the text end, as they did while expanding.
                if (it.animatedFraction > 0.85f) {
                    backgroundView.visibility = View.GONE
                    controlWrapper.visibility = View.GONE
                } else {
                    backgroundView.layoutParams.width =
                            (textWrapper.translationX + value + iconWrapper.layoutParams.width).toInt()
                    backgroundView.requestLayout()
                    controlWrapper.translationX =
                        textWrapper.translationX + value
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Only after the collapse finishes does the outer width return to the circle size.
                // Doing it earlier would clip the children that are still animating.
                override fun onAnimationEnd(animation: Animator) {
                    layoutParams.width = getShrinkSquareSize(context)
                    requestLayout()
                    expandAnimationListener?.onAfterShrinkToLeft(this@ExpandablePlayerView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        val scaleAnimator = getScaleUpIconAnimator()
        val fadeAnimator = getFadeOutAnimator()

        // Start scale up first.
        startAnimations(
            ANIMATION_DURATION,
            scaleAnimator,
            fadeAnimator,
            onScreenAnimator,
            textAnimator
        )
    }

    /**
     * Mirror of shrinkToLeft for the end-anchored layout. Unlike shrinkToLeft, it starts the text
     * from the computed full width rather than from its current layout width.
     */
    private fun shrinkToRight() {
        Log.d(TAG, "shrink to Right")
        expandAnimationListener?.onBeforeShrinkToRight(this)

        val textKeyframes = intArrayOf(
            getExpandWidth() - controlWrapper.layoutParams.width - iconWrapper.layoutParams.width,
            0
        )
        // Here width is the laid-out bar width, so the text slides from one icon width before the
        // end toward the end edge. For example, with a 1000 px bar and a 120 px control it slides
        // to 880.
        val onScreenAnimator = ObjectAnimator.ofFloat(
            textWrapper,
            "translationX",
            -iconWrapper.layoutParams.width.toFloat(),
            (width - controlWrapper.layoutParams.width).toFloat()
        )
        val textAnimator = ValueAnimator.ofInt(*textKeyframes).apply {
            addUpdateListener {
                val value = it.animatedValue as Int

                textWrapper.layoutParams.width = value
                if (value < iconWrapper.layoutParams.width) {
                    textWrapper.visibility = View.GONE
                }
                textWrapper.requestLayout()

                // Uses the same 85% cut-off as shrinkToLeft. The control's negative offset keeps
                // it ahead of the shrinking text until it is hidden.
                if (it.animatedFraction > 0.85f) {
                    backgroundView.visibility = View.GONE
                    controlWrapper.visibility = View.GONE
                } else {
                    backgroundView.layoutParams.width =
                        controlWrapper.layoutParams.width + value + iconWrapper.layoutParams.width
                    backgroundView.requestLayout()
                    controlWrapper.translationX =
                        -(value + controlWrapper.layoutParams.width).toFloat()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Restores the circle width once the collapse ends, as in shrinkToLeft.
                override fun onAnimationEnd(animation: Animator) {
                    layoutParams.width = getShrinkSquareSize(context)
                    requestLayout()
                    expandAnimationListener?.onAfterShrinkToRight(this@ExpandablePlayerView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        val scaleAnimator = getScaleUpIconAnimator()
        val fadeAnimator = getFadeOutAnimator()

        // Start scale up first.
        startAnimations(
            ANIMATION_DURATION,
            scaleAnimator,
            fadeAnimator,
            onScreenAnimator,
            textAnimator
        )
    }
}
