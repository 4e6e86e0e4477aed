/*
 * Fetches an image from a URL off the main thread and returns it as a bitmap with corners rounded
 * to a fixed 4-dp radius. It suits callers that need a plain Bitmap instead of a view target.
 */
package com.yahoo.mobile.client.android.twstock.widget.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmapOrNull
import coil.Coil
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the request finishes. It returns null when the request fails or the loaded
 * drawable cannot be converted to a bitmap.
 */
suspend fun Context.loadRoundedImage(url: String?): Bitmap? {
    return withContext(Dispatchers.IO) {
        // Memory and disk caching are both turned off, so every call downloads and rounds the
        // image again.
        val request = ImageRequest.Builder(this@loadRoundedImage)
            .transformations(
                StockRoundedCornersTransformation(4.dp) // 設定圓角弧度
            )
            .data(url)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .build()
        // The when needs no else branch, because the loader's result is always either a success or
        // an error.
        when (val result = Coil.imageLoader(this@loadRoundedImage).execute(request)) {
            is SuccessResult -> result.drawable.toBitmapOrNull()
            is ErrorResult -> null
        }
    }
}
