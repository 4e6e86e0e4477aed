/*
 * Drives the show, hide, click and typing-to-blitz transitions of a RealTimeLayout and ties them
 * to a Lifecycle. Public show and hide calls first pass guards that read the current animators and
 * typeViewState. They then cancel the opposite animator and start a 250 ms animator, and its end
 * listener commits the new typeViewState. Lifecycle callbacks attach and detach touch and the
 * swipe listener, pause cancels every animation, and destroy unregisters the observer. The swipe
 * callbacks feed back into this state, and setViewState swaps the typing and blitz content.
 */
package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import landaZo.core.domain.model.RealTimeInfo

internal class RealTimeAnimationController(
    lifecycle: Lifecycle,
    private val realTimeLayout: RealTimeLayout,
    typingLayoutId: Int,
    typingViewId: Int,
    typingCountViewId: Int,
    blitzViewId: Int,
    private val onTypingViewRemoved: (viewType: RealTimeViewType?) -> Unit,
    private val onBlitzViewClicked: () -> Unit
) : LifecycleObserver {

    /**
     * Registered in resume and paired with removeListeners in pause. The callbacks only run after
     * construction, so reading typingView, which is declared below, is fine.
     */
    private val typeLayoutSwipeListener: TypingLayoutSwipeListener =
        object : TypingLayoutSwipeListener {
            override fun onViewStartDrag() {
                typingView.cancelAnimation()
            }

            override fun onViewClicked() {
                // Clicks are acted on only in blitz mode, and onBlitzViewClicked fires after the
                // 200 ms scale animation ends.
                if (realTimeViewType == RealTimeViewType.BLITZ) {
                    playClickAnimation(realTimeLayout) {
                        onBlitzViewClicked()
                    }
                }
            }

            override fun onViewOffScreen() {
                // The current type is reported before the state is reset. HIDE and alpha 0 let a
                // later showLayout pass its guard and fade in from fully transparent.
                onTypingViewRemoved(realTimeViewType)
                typeViewState = TypeViewState.HIDE
                realTimeLayout.alpha = 0f
                cancelLayoutAnimations()
            }

            override fun onViewResetPosition() {
                typingView.startAnimation()
            }
        }

    /**
     * Cleared only by cancelRealTimeAnimations, and nothing sets it back, so afterwards
     * canShowLayout returns false for good.
     */
    var needShowLayout: Boolean = true
        private set
    private val typingView: TypingView = realTimeLayout.findViewById(typingViewId)
    private val typingCountView: TextView = realTimeLayout.findViewById(typingCountViewId)
    private val blitzView: TextView = realTimeLayout.findViewById(blitzViewId)
    private val typingLayout: LinearLayout = realTimeLayout.findViewById(typingLayoutId)
    /**
     * Starts as TYPING, so a first setViewState carrying TYPING returns early without touching any
     * view.
     */
    private var realTimeViewType: RealTimeViewType? = RealTimeViewType.TYPING

    private val hideInterpolator = AnticipateOvershootInterpolator()

    /**
     * Written only by the show and hide end listeners and by onViewOffScreen. Starting at HIDE
     * means the first hideLayout is refused while the first showLayout can pass.
     */
    private var typeViewState: TypeViewState = TypeViewState.HIDE
    private var switchFromTypingToBlitzAnimatorSet: AnimatorSet? = null
    private var hideLayoutAnim: ObjectAnimator? = null
    private var showLayoutAnim: ObjectAnimator? = null
    private var clickLayoutAnim: ObjectAnimator? = null
    private val lifecycle: Lifecycle

    /**
     * All fields above are initialized before this block, so any lifecycle events delivered to
     * bring the new observer up to the current state find the views ready.
     */
    init {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    /**
     * At the end of the hide, view.y is set to animateTo whatever property was animated.
     */
    fun hideLayout(property: Property<*, Float>, animateTo: Float) {
        if (!canHideLayout()) return
        cancelShowAnimation()
        animateHideLayout(realTimeLayout, property, animateTo)
    }

    /**
     * Fades alpha only and leaves the position alone, because null is passed as the end position.
     */
    fun hideLayoutInPreConversation() {
        if (!canHideLayout()) return
        cancelShowAnimation()
        animateHideLayoutAlpha(realTimeLayout)
    }

    fun showLayout(property: Property<*, Float>, animateFrom: Float, animateTo: Float) {
        if (!canShowLayout()) return
        cancelHideAnimation()
        // This must come after cancelHideAnimation, because cancelling runs the hide end listener,
        // which sets the layout INVISIBLE.
        realTimeLayout.visibility = View.VISIBLE
        animateShowLayout(realTimeLayout, property, animateFrom, animateTo)
    }

    fun showLayoutInPreConversation() {
        if (!canShowLayout()) return
        cancelHideAnimation()
        realTimeLayout.visibility = View.VISIBLE
        animateShowLayoutAlpha(realTimeLayout)
    }

    fun disableTouch() {
        realTimeLayout.setTouch(false)
    }

    fun cancelRealTimeAnimations() {
        // With the flag cleared, later show calls are refused. destroy removes the observer, so no
        // further resume will re-enable touch.
        needShowLayout = false
        pause()
        destroy()
    }

    /**
     * Scales both axes to 1.3 over 200 ms. Each call replaces clickLayoutAnim with a new animator.
     */
    internal fun playClickAnimation(view: View?, onEnd: () -> Unit) {
        clickLayoutAnim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f)
        )
        clickLayoutAnim?.duration = 200
        clickLayoutAnim?.interpolator = ClickInterpolator()
        clickLayoutAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke()
                clickLayoutAnim?.removeAllListeners()
                super.onAnimationEnd(animation)
            }
        })
        clickLayoutAnim?.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        realTimeLayout.setTouch(true)
        realTimeLayout.addSwipeListener(typeLayoutSwipeListener)
        // The typing animation restarts only if the layout was fully shown when it paused.
        if (typeViewState == TypeViewState.SHOW) typingView.startAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        cancelLayoutAnimations()
        realTimeLayout.removeListeners()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Stops further lifecycle callbacks, including the pause and resume pair that manage the
        // swipe listener.
        lifecycle.removeObserver(this)
    }

    internal fun cancelLayoutAnimations() {
        // Covers layout-level, show, hide and typing animations. Used by pause, onViewOffScreen
        // and cancelRealTimeAnimations.
        realTimeLayout.cancelAllAnimations()
        cancelShowAnimation()
        cancelHideAnimation()
        typingView.cancelAnimation()
    }

    private fun animateHideLayout(view: View, property: Property<*, Float>, animateTo: Float) {
        // Only end values are given, so the animator reads the start values from the view when it
        // starts. For example, a view at alpha 0.6 fades from 0.6 to 0.
        hideLayoutAnim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(property, animateTo),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
        )
        startHideAnimation(view, animateTo)
    }

    private fun animateShowLayout(
        view: View,
        property: Property<*, Float>,
        animateFrom: Float,
        animateTo: Float
    ) {
        // The position is written before the animator starts, so its read of the start value sees
        // animateFrom when the animated property reflects y.
        view.y = animateFrom
        showLayoutAnim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(property, animateTo),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
        )
        startShowAnimation()
    }

    private fun animateShowLayoutAlpha(view: View) {
        showLayoutAnim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
        )
        startShowAnimation()
    }

    private fun animateHideLayoutAlpha(view: View) {
        hideLayoutAnim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
        )
        startHideAnimation(view, null)
    }

    /**
     * For example, with state SHOW and nothing running the result is true. With state HIDE and a
     * show started it is also true, so a hide may interrupt a show.
     */
    private fun canHideLayout(): Boolean {
        // Hiding is refused while a hide is pending or running, or once the state is already HIDE
        // with no show under way, so repeated calls do not stack animators.
        return (hideLayoutAnim?.isRunning != true && hideLayoutAnim?.isStarted != true && (typeViewState != TypeViewState.HIDE || showLayoutAnim?.isStarted == true))
    }

    private fun canShowLayout(): Boolean {
        // Showing is refused after cancelRealTimeAnimations, while a show is pending or running,
        // when already shown with no hide under way, and while the user drags the layout.
        return (needShowLayout && showLayoutAnim?.isRunning != true && showLayoutAnim?.isStarted != true && (typeViewState != TypeViewState.SHOW || hideLayoutAnim?.isStarted == true) && !realTimeLayout.isBeingDragged)
    }

    private fun cancelHideAnimation() {
        // Cancelling an animator also runs onAnimationEnd, so a cancelled hide still commits HIDE
        // and INVISIBLE, and a cancelled show still commits SHOW.
        if (hideLayoutAnim?.isStarted == true || hideLayoutAnim?.isRunning == true) hideLayoutAnim?.cancel()
    }

    private fun cancelShowAnimation() {
        if (showLayoutAnim?.isStarted == true || showLayoutAnim?.isRunning == true) showLayoutAnim?.cancel()
    }

    private fun startHideAnimation(view: View, animateTo: Float?) {
        // Shares the anticipate-overshoot interpolator and the 250 ms duration with the show
        // animation.
        hideLayoutAnim?.duration = 250
        hideLayoutAnim?.interpolator = hideInterpolator
        hideLayoutAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                typeViewState = TypeViewState.HIDE
                realTimeLayout.visibility = View.INVISIBLE
                // Null for the alpha-only hide, so the position is left untouched.
                animateTo?.let { view.y = it }
                view.alpha = 0f
                hideLayoutAnim?.removeAllListeners()
                super.onAnimationEnd(animation)
            }
        })
        // Needed because cancelling a show runs its end listener, which restarts the typing
        // animation.
        typingView.cancelAnimation()
        hideLayoutAnim?.start()
    }

    private fun startShowAnimation() {
        showLayoutAnim?.duration = 250
        showLayoutAnim?.interpolator = hideInterpolator
        showLayoutAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // SHOW is committed only here, so canHideLayout keeps refusing until the show
                // finishes or is cancelled.
                typeViewState = TypeViewState.SHOW
                typingView.startAnimation()
                showLayoutAnim?.removeAllListeners()
                super.onAnimationEnd(animation)
            }
        })
        showLayoutAnim?.start()
    }

    fun setViewState(realtimeInfo: RealTimeInfo) {
        // Nothing happens when the type is unchanged. A differing null type is stored but matches
        // no branch, so the views are left as they are.
        if (realtimeInfo.realTimeType == realTimeViewType) return
        realTimeViewType = realtimeInfo.realTimeType
        when {
            // When the counter is positive, the change is a cross-fade and slide. When it is zero
            // or negative, the views swap instantly.
            realtimeInfo.realTimeType == RealTimeViewType.BLITZ && realtimeInfo.typingCounter > 0 -> {
                switchToBlitzAnimation()
            }
            realtimeInfo.realTimeType == RealTimeViewType.BLITZ && realtimeInfo.typingCounter <= 0 -> {
                typingView.visibility = View.GONE
                typingCountView.visibility = View.GONE
                blitzView.visibility = View.VISIBLE
            }
            realtimeInfo.realTimeType == RealTimeViewType.TYPING -> {
                // Cancelling runs the set's cancel listener, which sets the typing views GONE. The
                // visibility and alpha below must therefore come after it and undo both that and
                // the fade to 0.
                switchFromTypingToBlitzAnimatorSet?.cancel()
                typingView.clearAnimation()
                typingCountView.clearAnimation()
                typingView.startAnimation()
                typingView.alpha = 1f
                typingCountView.alpha = 1f
                typingView.visibility = View.VISIBLE
                typingCountView.visibility = View.VISIBLE
                blitzView.visibility = View.GONE
            }
        }
    }

    private fun switchToBlitzAnimation() {
        val typingViewAnim =
            ObjectAnimator.ofFloat(typingView, View.ALPHA, 1.0f, 0.0f).also { it.duration = 300 }
        val typingTextAnim =
            ObjectAnimator.ofFloat(typingCountView, View.ALPHA, 1.0f, 0.0f).also { it.duration = 300 }
        // The blitz view slides up from just below the typing layout into its place
        blitzView.y = typingLayout.y + typingLayout.height
        // Starts 150 ms in and runs 350 ms, so the slide ends at 500 ms, after the 300 ms fades
        // have already finished.
        val blitzAnim = ValueAnimator.ofFloat(blitzView.y, typingLayout.y).also{
            it.addUpdateListener { it ->
                val floatValue = it.animatedValue as Float
                blitzView.y = floatValue
            }
            it.startDelay = 150
            it.duration = 350
        }
        // Only cancellation is handled. On normal completion the typing views stay VISIBLE at
        // alpha 0, and the cancel listener is what sets them GONE.
        switchFromTypingToBlitzAnimatorSet = AnimatorSet().apply {
            playTogether(typingViewAnim, typingTextAnim, blitzAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    typingView.visibility = View.GONE
                    typingCountView.visibility = View.GONE
                    blitzAnim.removeAllUpdateListeners()
                    switchFromTypingToBlitzAnimatorSet?.removeAllListeners()
                }
            })
        }
        // The blitz view is made visible at its start position below the typing layout, before the
        // set begins sliding it up.
        blitzView.visibility = View.VISIBLE
        typingView.cancelAnimation()
        switchFromTypingToBlitzAnimatorSet?.start()
    }


}
