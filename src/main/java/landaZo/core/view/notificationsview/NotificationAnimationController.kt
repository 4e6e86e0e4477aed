/*
 * Keeps at most one running AnimatorSet, which scales the icon and its counter together. A new
 * pulse cancels the one before it.
 */
package landaZo.core.view.notificationsview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.widget.ImageView
import landaZo.core.view.typingview.ClickInterpolator

/**
 * Pulses the notifications icon and its counter once when a new notification arrives, while the
 * notifications row is shown.
 */
internal class NotificationAnimationController {
    private var animation: AnimatorSet? = null

    fun startNewNotificationAnimation(icon: ImageView, counter: NotificationCounterTextView, notificationLayoutVisibility: Int) {
        // Nothing happens unless the notifications row is exactly View.VISIBLE.
        if (notificationLayoutVisibility != View.VISIBLE) return
        cancelAnimation()
        animation = AnimatorSet().apply {
            playTogether(pulse(icon), pulse(counter))
            start()
        }
    }

    fun cancelAnimation() {
        animation?.cancel()
        animation = null
    }

    /**
     * Scale goes from 1 to 1.3 over 400 ms. ClickInterpolator gives sin(π·t), so the view is at
     * 1.3 after 200 ms and back at 1 when the run ends.
     */
    private fun pulse(view: View): ObjectAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, PULSE_SCALE),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, PULSE_SCALE)
        ).apply {
            duration = PULSE_DURATION_MILLIS
            interpolator = ClickInterpolator()
        }

    companion object {
        private const val PULSE_SCALE = 1.3f
        private const val PULSE_DURATION_MILLIS = 400L
    }
}
