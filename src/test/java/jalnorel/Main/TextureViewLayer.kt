package jalnorel.Main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.TextureView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTextureView
import org.robolectric.util.reflector.Accessor
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * What a device's renderer does for a TextureView and Robolectric does not: once the view is
 * attached and laid out it gets its SurfaceTexture (a device makes it at the view's first hardware
 * draw) and tells the view's listener that it is available; a canvas locked on the view draws a
 * frame, and the view shows the last frame posted, also in a software drawing such as the start's
 * screenshot. Robolectric's TextureView never gets a texture, so lockCanvas gives no canvas and the
 * view draws nothing. Named in robolectric.properties beside the application (TestJalnoRelApplication).
 */
@Implements(TextureView::class)
class TextureViewLayer : ShadowTextureView() {
    @RealObject
    private lateinit var view: TextureView

    @Volatile
    private var drawing: Bitmap? = null

    @Volatile
    private var frame: Bitmap? = null

    @Implementation
    protected fun onAttachedToWindow() {
        reflector(TextureViewFields::class.java, view).onAttachedToWindow()
        view.post(::makeTexture)
    }

    @Implementation
    protected fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        reflector(TextureViewFields::class.java, view).onSizeChanged(width, height, oldWidth, oldHeight)
        view.post(::makeTexture)
    }

    private fun makeTexture() {
        val fields = reflector(TextureViewFields::class.java, view)
        if (fields.getSurface() != null || !view.isAttachedToWindow || view.width <= 0 || view.height <= 0) return
        val texture = SurfaceTexture(false)
        texture.setDefaultBufferSize(view.width, view.height)
        fields.setSurface(texture)
        fields.getListener()?.onSurfaceTextureAvailable(texture, view.width, view.height)
    }

    @Implementation
    protected fun lockCanvas(dirty: Rect?): Canvas? {
        if (!view.isAvailable || view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        drawing = bitmap
        return Canvas(bitmap)
    }

    @Implementation
    protected fun unlockCanvasAndPost(canvas: Canvas) {
        frame = drawing
        view.postInvalidate()
    }

    @Implementation
    override fun draw(canvas: Canvas) {
        reflector(TextureViewFields::class.java, view).draw(canvas)
        val shown = frame ?: return
        if (!canvas.isHardwareAccelerated) canvas.drawBitmap(shown, 0f, 0f, null)
    }

    @ForType(TextureView::class)
    private interface TextureViewFields {
        @Accessor("mSurface")
        fun getSurface(): SurfaceTexture?

        @Accessor("mSurface")
        fun setSurface(texture: SurfaceTexture?)

        @Accessor("mListener")
        fun getListener(): TextureView.SurfaceTextureListener?

        @Direct
        fun onAttachedToWindow()

        @Direct
        fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int)

        @Direct
        fun draw(canvas: Canvas)
    }
}
