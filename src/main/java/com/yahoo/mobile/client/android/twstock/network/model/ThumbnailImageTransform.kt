/*
 * Holds one image transform request: crop size, quality, operations and label.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class ThumbnailImageTransform(
    val smartCropH: Int,
    val smartCropW: Int,
    val quality: Int,
    val operationOrder: List<String>,
    val transformLabel: String
)
