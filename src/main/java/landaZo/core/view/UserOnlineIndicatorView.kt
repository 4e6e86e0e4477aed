/*
 * Draws an online-status dot as two concentric filled circles. The larger one uses
 * outerStrokeColor and the smaller green one is painted on top, so the result looks like a ring
 * around the dot. onSizeChanged computes the center and radii, onDraw uses them, and
 * setOuterStrokeColor triggers a redraw.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import kotlin.math.min

import landaZo.core.R

class UserOnlineIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Attributes
    private var innerRadius: Float = 0f
    private var outerRadius: Float = 0f

    // Other
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    @ColorInt
    private val onlineColor = ContextCompat.getColor(context, R.color.landazo_core_medium_green)

    @ColorInt
    private var outerStrokeColor =
        ContextCompat.getColor(context, R.color.landazo_core_white)

    /**
     * A single Paint is shared by both circles, and its color is switched before each draw.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    //region Lifecycle

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val saveCount: Int? = canvas?.save()

        // The outer circle must be drawn first, so the inner one covers its center and leaves only
        // the ring visible.
        paint.color = outerStrokeColor
        canvas?.drawCircle(centerX, centerY, outerRadius, paint)
        paint.color = onlineColor
        canvas?.drawCircle(centerX, centerY, innerRadius, paint)

        saveCount?.let {
            canvas?.restoreToCount(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = width / 2f
        centerY = height / 2f
        // The radius fits the shorter side. For example, a 40×30 view gives outerRadius 15 and
        // innerRadius 9, leaving a 6 px ring.
        outerRadius = (min(w, h) / 2f)
        innerRadius = outerRadius * INNER_RADIUS_FACTOR
        super.onSizeChanged(w, h, oldw, oldh)
    }

    //endregion Lifecycle

    //region Public Methods

    fun setOuterStrokeColor(@ColorInt cutOutStrokeColor: Int) {
        this.outerStrokeColor = cutOutStrokeColor
        invalidate()
    }

    //endregion Public Methods

    companion object {
        /**
         * The inner dot spans 60% of the outer radius, so the ring takes the remaining 40%.
         */
        private const val INNER_RADIUS_FACTOR = 0.6F
    }
}
