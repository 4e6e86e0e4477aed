package com.yahoo.mobile.client.android.twstock.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CropCircleBorderTransform(@ColorInt private val borderColor: Int, private val borderWidth: Float) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Do default circle crop transformation
        val result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // Keep the source density so the cropped bitmap draws at the same scale.
        result.density = toTransform.density

        // Draw circle border
        val paint = Paint()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.isAntiAlias = true

        val canvas = Canvas(result)
        // The stroke is centered on the path, so the radius is pulled in by half the border width
        // to keep the border inside the bitmap. For a 100px output with a 4px border: radius 48,
        // stroke from 46 to 50. circleCrop gives a square of the shorter side, so that is the center.
        canvas.drawCircle(result.width / 2f, result.height / 2f, outWidth.coerceAtMost(outHeight) / 2f - borderWidth / 2f, paint)

        return result
    }

    /**
     * Border width and color are part of the key, so different borders are cached separately.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID $borderWidth $borderColor".toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "com.quatador.mobile.client.android.abu.bus.core.utils.imageloader.CropCircleBorderTransform.v1"
    }
}
