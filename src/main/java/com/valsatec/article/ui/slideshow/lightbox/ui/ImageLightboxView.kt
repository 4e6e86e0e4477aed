/*
 * An ImageView that hands its matrix, scale type, click handling and zoom to an
 * ImageLightboxViewAttacher. Each change of frame or image calls update on the attacher, and the
 * zoom and listener setters pass straight through to it.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.valsatec.article.ui.slideshow.lightbox.core.ImageLightboxViewAttacher
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IScaleChangedListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IZoomStoppedListener

class ImageLightboxView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private var scaleType: ScaleType? = null
    /**
     * Built in the field initializer, before init runs, with this view as its target.
     */
    private var attacher: ImageLightboxViewAttacher = ImageLightboxViewAttacher(this)

    init {
        // super is called because the override below only records the value; MATRIX makes the view
        // draw with an explicit matrix.
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun getImageMatrix() = attacher.getImageMatrix()

    override fun getScaleType() = attacher.scaleType

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        // Only a real change of size or position triggers the attacher's update.
        if (changed)
            attacher.update()

        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Each image setter calls update so the attacher works from the new drawable.
        attacher.update()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        attacher.update()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        attacher.update()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener goes to the attacher, not to the view itself.
        attacher.setClickListener(l)
    }

    internal fun setOnScaleChangedListener(onScaleChangedListener: IScaleChangedListener) {
        attacher.setOnScaleChangedListener(onScaleChangedListener)
    }

    internal fun setOnZoomStoppedListener(onZoomStoppedListener: IZoomStoppedListener) {
        attacher.setOnZoomStoppedListener(onZoomStoppedListener)
    }

    override fun setScaleType(scaleType: ScaleType) {
        this.scaleType = scaleType
    }

    internal fun setZoomLevel(scale: Float, focalX: Float, focalY: Float, animate: Boolean) {
        attacher.setScale(scale, focalX, focalY, animate)
    }
}
