/*
 * Clips a bitmap to a rounded rectangle as an image-loader transformation. A rounded rectangle is
 * painted on a new bitmap of the same size and config. The source is then drawn over it with
 * SRC_IN, so only pixels inside the shape keep the source image. The cache key, equality and hash
 * depend only on the radius, so instances with equal radii count as the same transformation.
 */
package com.yahoo.mobile.client.android.twstock.widget.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import coil.size.Size
import coil.transform.Transformation

class StockRoundedCornersTransformation(val radius: Float) : Transformation {

    /**
     * For a radius of 4f, the key ends in "-4.0".
     */
    override val cacheKey: String
        get() = "${StockRoundedCornersTransformation::class.java.simpleName}-$radius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        // If the input reports no config, no matching output can be created, so the input is
        // returned without rounding.
        val output = input.config?.let { Bitmap.createBitmap(input.width, input.height, it) } ?: return input

        val canvas = Canvas(output)
        val rect = Rect(0, 0, input.width, input.height)
        val rectF = RectF(rect)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // Source pixels are kept only where the rounded rectangle was drawn, which leaves the
        // corners empty.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(input, 0f, 0f, paint)

        return output
    }

    override fun equals(other: Any?): Boolean {
        return other is StockRoundedCornersTransformation && radius == other.radius
    }

    override fun hashCode(): Int {
        return radius.hashCode()
    }
}
