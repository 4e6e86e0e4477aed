/*
 * Builds a map of named image-size strings from the per-type width and height pairs the controller
 * reports. Each value is a WIDTHxHEIGHT form, with one side left empty where only one dimension is
 * given, joined by commas when one key needs several sizes.
 */
package com.valsatec.article.core.utils

import android.content.Context
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.enums.ImageType

object ResolutionUtils {

    const val STORY_SIZE = "storyImageSize"

    fun generateResolutionsList(context: Context): Map<String, String> {
        val resolutions = mutableMapOf<String, String>()
        val imageResolutions = ArticleUIController.getImageResolutions(context)

        // Each !! throws if the controller's map lacks that image type; only STORY_IMAGE is read
        // without it.
        val thumbnailWidth = imageResolutions[ImageType.LEADING_COMPONENT_IMAGE]!!.first
        val thumbnailHeight = imageResolutions[ImageType.LEADING_COMPONENT_IMAGE]!!.second
        val thumbnailRecircWidth = imageResolutions[ImageType.RECIRCULATION_STORY_IMAGE]!!.first
        val thumbnailRecircHeight = imageResolutions[ImageType.RECIRCULATION_STORY_IMAGE]!!.second
        val logoWidth = imageResolutions[ImageType.PUBLISHER_LOGO]!!.first
        val logoHeightWidth = imageResolutions[ImageType.PUBLISHER_LOGO]!!.second
        val authorImageHeight = imageResolutions[ImageType.AUTHOR_IMAGE]!!.second
        val carouselImageWidth = imageResolutions[ImageType.CAROUSEL_IMAGE]!!.first
        val carouselImageHeight = imageResolutions[ImageType.CAROUSEL_IMAGE]!!.second

        // Both logo sizes fill only the height side, e.g. a logo pair of (40, 20) gives x40,x20.
        val logoSizes = "x$logoWidth,x$logoHeightWidth"
        // e.g. a carousel pair of (300, 200) gives 300x,x200.
        val slideshowImageTags = "${carouselImageWidth}x,x$carouselImageHeight"

        val normalizedWidth = imageResolutions[ImageType.STORY_IMAGE]?.first
        // The width is used for both sides, giving a square such as 600x600.
        val storySize = "${normalizedWidth}x$normalizedWidth"

        // e.g. leading (320, 180) and recirculation (160, 90) give 320x180,160x90.
        val thumbnailSizes = "${thumbnailWidth}x$thumbnailHeight,${thumbnailRecircWidth}x$thumbnailRecircHeight"

        val authorImageSizes = "x$authorImageHeight"

        resolutions["thumbnailSizes"] = thumbnailSizes
        resolutions["authorImageSizes"] = authorImageSizes
        resolutions["logoSizes"] = logoSizes
        // The same logo string is stored under three keys.
        resolutions["providerSizes"] = logoSizes
        resolutions["providerLogoSizes"] = logoSizes
        resolutions["slideshowImageTags"] = slideshowImageTags
        // Keyed by the public STORY_SIZE constant, so callers can read this entry without
        // repeating the literal.
        resolutions[STORY_SIZE] = storySize

        return resolutions
    }
}
