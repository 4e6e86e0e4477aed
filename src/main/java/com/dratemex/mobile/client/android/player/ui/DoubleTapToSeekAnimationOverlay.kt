/*
 * Draws the feedback for double-tap seeking: a ripple at the tap point and a seconds counter that
 * grows by seekSeconds on each tap. processTappedArea is the entry point. It shows and starts the
 * counter, then adds to the count or resets it depending on the side. It pins the counter to the
 * matching edge through moveSecondsView and resets the ripple at the tap coordinates. When a
 * ripple ends, the callback set in init hides and zeroes the counter and notifies the
 * AnimationListener. Most properties pass straight through to the two child views, which are
 * looked up lazily after the layout is inflated.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat

class DoubleTapToSeekAnimationOverlay(
    context: Context,
    private val attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    @SuppressWarnings("PrivateConstructorForNoninstantiableModuleClass")
    companion object {
        const val DEFAULT_RIPPLE_ANIMATION_DURATION = 1250L
        const val DEFAULT_ICON_ANIMATION_DURATION = 1000L
        const val DEFAULT_SEEK_SECONDS = 10

        /**
         * Recomputed on every read: white at 30% alpha, used when no circle color is styled.
         */
        val defaultBgColor: Int
            get() = ColorWithAlphaUtil.getColorWithAlpha(Color.WHITE, 0.30f)
    }

    private val circleRippleEffectView by lazy {
        findViewById<CircleRippleEffectView>(R.id.circle_ripple_animation)
    }

    private val secondsView by lazy {
        findViewById<SecondsView>(R.id.seconds_view)
    }

    private val rootLayout by lazy {
        findViewById<ConstraintLayout>(R.id.root_animation_layout)
    }

    private var animationListener: AnimationListener? = null

    /**
     * Reads come from the seconds view, so the backing field only mirrors the last value set; the
     * counter is stopped before its icon is swapped.
     */
    @DrawableRes
    var icon: Int = 0
        get() = secondsView.icon
        set(value) {
            secondsView.stop()
            secondsView.icon = value
            field = value
        }

    @StyleRes
    var textAppearance: Int = 0
        /**
         * Only applyStyledAttributes assigns this; the style is applied to the counter's text
         * view.
         */
        private set(value) {
            TextViewCompat.setTextAppearance(secondsView.secondsTextView, value)
            field = value
        }

    /**
     * Step added to the counter on each tap; the owning seek view copies its own step here after
     * inflation so the label matches the seek distance.
     */
    var seekSeconds = DEFAULT_SEEK_SECONDS
        internal set

    fun animationListener(listener: AnimationListener): DoubleTapToSeekAnimationOverlay {
        this.animationListener = listener
        return this
    }

    fun arcSize(@DimenRes resId: Int): DoubleTapToSeekAnimationOverlay {
        this.arcSize = resources.getDimension(resId)
        return this
    }

    fun arcSize(px: Float): DoubleTapToSeekAnimationOverlay {
        this.arcSize = px
        return this
    }

    /**
     * As with icon, the getter reads the ripple view, so this reports the child's current duration
     * rather than the stored field.
     */
    var rippleAnimationDuration: Long = DEFAULT_RIPPLE_ANIMATION_DURATION
        get() = circleRippleEffectView.animationDuration
        private set(value) {
            circleRippleEffectView.animationDuration = value
            field = value
        }

    var iconAnimationDuration: Long = DEFAULT_ICON_ANIMATION_DURATION
        get() = secondsView.cycleDuration
        set(value) {
            secondsView.cycleDuration = value
            field = value
        }

    var arcSize: Float
        get() = circleRippleEffectView.arcSize
        set(value) {
            circleRippleEffectView.arcSize = value
        }

    var circleForegroundColor: Int
        get() = circleRippleEffectView.circleColor
        set(value) {
            circleRippleEffectView.circleColor = value
        }

    init {
        // Inflation must come first: the lazy child lookups run on first access and keep what they
        // find, and applyStyledAttributes touches the children at once.
        View.inflate(context, R.layout.double_tap_overlay_layout, this)
        applyStyledAttributes()

        // Start out facing forward, with the counter held at the parent's end edge.
        secondsView.isForward = true
        moveSecondsView(true)

        // Runs when a ripple finishes; zeroing seconds here means the first tap after a finished
        // ripple shows seekSeconds again rather than a running total.
        circleRippleEffectView.setPerformAtEnd {
            secondsView.visibility = View.INVISIBLE
            secondsView.seconds = 0
            secondsView.stop()
            animationListener?.onAnimationEnd()
        }
    }

    /**
     * Display animation and process area click handling operations
     * for the given coordinates.
     *
     */
    fun processTappedArea(viewTapArea: ViewTapArea) {

        // The listener is told before anything is shown; a Center tap still shows the counter and
        // resets the ripple but leaves seconds unchanged.
        animationListener?.onAnimationStart()
        secondsView.visibility = View.VISIBLE
        secondsView.start()

        when (viewTapArea) {
            is ViewTapArea.LeftHalf -> {
                // Switching sides zeroes the counter first. Example with seekSeconds 10: three
                // right taps show 10, 20, 30; a following left tap resets to 0 and then shows 10
                // going backward.
                if (secondsView.isForward) {
                    resetSecondsDirection(false)
                }

                secondsView.seconds = (secondsView.seconds + seekSeconds)
            }
            is ViewTapArea.RightHalf -> {
                if (!secondsView.isForward) {
                    resetSecondsDirection(true)
                }

                secondsView.seconds = (secondsView.seconds + seekSeconds)
            }
            is ViewTapArea.Center -> {}
        }

        circleRippleEffectView
            .resetAnimation {
                // The coordinates are the MotionEvent x and y as the seek view received them.
                circleRippleEffectView.updatePosition(
                    viewTapArea.coordinates.posX,
                    viewTapArea.coordinates.posY
                )
            }
    }

    /**
     * Only this one-argument path starts hidden; XML inflation passes attrs through the primary
     * constructor and keeps the visibility the layout gives.
     */
    constructor(context: Context) : this(context, null) {
        visibility = View.INVISIBLE
    }

    /**
     * Both branches zero seconds, so a count never carries over a change of direction.
     */
    private fun resetSecondsDirection(isForward: Boolean) {
        if (isForward) {
            moveSecondsView(true)
            secondsView.isForward = true
            secondsView.seconds = 0
        } else {
            moveSecondsView(false)
            secondsView.isForward = false
            secondsView.seconds = 0
        }
    }

    // secondsView positioning logic
    private fun moveSecondsView(needForward: Boolean) {
        // Clone the current constraints and clear the opposite side first, so the counter is held
        // by one parent edge only: END when going forward, START when going back.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)

        if (needForward) {
            constraintSet.clear(secondsView.id, ConstraintSet.START)
            constraintSet.connect(
                secondsView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        } else {
            constraintSet.clear(secondsView.id, ConstraintSet.END)
            constraintSet.connect(
                secondsView.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
        }
        secondsView.start()

        constraintSet.applyTo(rootLayout)
    }

    private fun applyStyledAttributes() {
        if (attrs != null) {
            // The same dimension resource is the arc size fallback in both branches.
            val defaultArcSize = resources.getDimensionPixelSize(
                R.dimen.vdms_player_double_tap_to_seek_arc_size
            )

            context.obtainStyledAttributes(attrs, R.styleable.DoubleTapToSeekAnimationOverlay)
                .apply {
                    arcSize = getDimensionPixelSize(
                        R.styleable.DoubleTapToSeekAnimationOverlay_arcSize,
                        defaultArcSize
                    ).toFloat()
                    circleForegroundColor = getColor(
                        R.styleable.DoubleTapToSeekAnimationOverlay_circleForegroundColor,
                        defaultBgColor
                    )
                    // Durations are read as Int and widened to Long, so a styled value must fit in
                    // an Int of milliseconds.
                    rippleAnimationDuration = getInt(
                        R.styleable.DoubleTapToSeekAnimationOverlay_rippleAnimationDuration,
                        DEFAULT_RIPPLE_ANIMATION_DURATION.toInt()
                    ).toLong()
                    iconAnimationDuration = getInt(
                        R.styleable.DoubleTapToSeekAnimationOverlay_iconAnimationDuration,
                        DEFAULT_ICON_ANIMATION_DURATION.toInt()
                    ).toLong()
                    // Only this branch sets icon; without attrs the seconds view keeps whatever
                    // icon it already has.
                    icon = getResourceId(
                        R.styleable.DoubleTapToSeekAnimationOverlay_icon,
                        R.drawable.ic_10_sec_forward
                    )
                    textAppearance = getResourceId(
                        R.styleable.DoubleTapToSeekAnimationOverlay_textAppearance,
                        R.style.DoubleTapToSeekTextAppearance
                    )
                    // Recycled after all reads; the TypedArray must not be read after this.
                    recycle()
                }
        } else {
            arcSize = resources.getDimensionPixelSize(
                R.dimen.vdms_player_double_tap_to_seek_arc_size
            ).toFloat()
            circleForegroundColor = defaultBgColor
            rippleAnimationDuration = DEFAULT_RIPPLE_ANIMATION_DURATION
            iconAnimationDuration = DEFAULT_ICON_ANIMATION_DURATION
            textAppearance = R.style.DoubleTapToSeekTextAppearance
        }
    }

    /**
     * Lets the host show the overlay when an animation starts and hide it when the ripple ends;
     * DoubleTapToSeekView uses it that way.
     */
    interface AnimationListener {
        fun onAnimationStart(): Unit
        fun onAnimationEnd(): Unit
    }
}
