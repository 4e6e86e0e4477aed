/*
 * Fixed thumbnail sizes, each convertible to a smart-crop transform labelled with its size.
 */
package com.yahoo.mobile.client.android.twstock.network.model

enum class Resolution(val height: Int, val width: Int) {
    SMALL(height = 276, width = 276),
    NTK(height = 504, width = 896);

    /**
     * Width comes first: SMALL gives "276x276", NTK gives "896x504".
     */
    val value: String
        get() = "${width}x$height"

    fun toSmartCrop(quality: Int = 80): ThumbnailImageTransform = ThumbnailImageTransform(
        smartCropH = height,
        smartCropW = width,
        quality = quality,
        operationOrder = listOf("smart_crop"),
        transformLabel = value
    )
}
