package landaZo.core.view.typingview

import android.view.animation.Interpolator
import kotlin.math.sin

/**
 * Grows to the target and back within one run, so a tapped view pulses once.
 */
internal class ClickInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = sin(input * Math.PI).toFloat()
}
