package com.yahoo.canvass.stream.utils

import androidx.annotation.VisibleForTesting
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution
import kotlin.math.min

/**
 * A helper class to calculate the best image resolution.
 */
object ImagePicker {

  /**
   * Gets the best image resolution to display with default.
   *
   * @param image           the image.
   * @param availableWidth  the available width.
   * @param availableHeight the available height.
   * @return the best display image.
   */
  fun getBestDisplayImageWithDefault(image: ImageMessageDetailsImage, availableWidth: Int, availableHeight: Int = -1): DisplayImage {
    // Falls back to the image's own url and size when it has no usable resolutions, so a
    // resolution is always returned.
    val bestResolutionWithDefault = getBestImageResolutionWithDefault(image, availableWidth, availableHeight)
    // The aspect ratio drives the height. For example, a 400x300 resolution shown at
    // availableWidth 200 gives ratio 0.75 and height 150.
    val ratio = bestResolutionWithDefault.height.toFloat() / bestResolutionWithDefault.width.toFloat()
    val height = (availableWidth * ratio).toInt().let { rawHeight ->
      if (availableHeight != -1) {
        min(rawHeight, availableHeight)
      } else {
        rawHeight
      }
    }

    return DisplayImage(bestResolutionWithDefault.url,
        availableWidth,
        height,
        ratio,
        bestResolutionWithDefault.mimeType,
        bestResolutionWithDefault.previewUrl
    )
  }

  /**
   *  This is for picking up the best image resolution
   *
   *  @param resolutions the list of image resolutions
   *  @param availableWidth available width for image
   *  @param availableHeight available height for image
   *  @return returns the resolution that fits given dimensions
   */
  @VisibleForTesting
  fun getBestImageResolution(resolutions: List<ImageMessageResolution>?, availableWidth: Int, availableHeight: Int = -1): ImageMessageResolution? =
      when {
          // With the default availableHeight of -1, every height passes the size check, so only
          // width matters.
          resolutions.isNullOrEmpty() -> null
          // A lone resolution is returned even when it is smaller than the available size.
          resolutions.size == 1 -> resolutions.singleOrNull()
          else -> {
            // This is when resolutions contains more than one element
            resolutions.sortedBy { it.size }.let { sortedResolutions ->
              // The smallest resolution covering the available size, otherwise the largest one
              sortedResolutions.firstOrNull { it.width >= availableWidth && it.height >= availableHeight } ?: sortedResolutions.lastOrNull()
            }
          }
      }

  /**
   *  Gets the best resolution or default image resolution.
   *
   *  @param image the image
   *  @param availableWidth available width for image
   *  @param availableHeight available height for image
   *  @return returns the resolution that fits given dimensions, or default image resolution
   */
  fun getBestImageResolutionWithDefault(image: ImageMessageDetailsImage, availableWidth: Int, availableHeight: Int = -1) = getBestImageResolution(image.imageMessageResolutions, availableWidth, availableHeight)
      ?: ImageMessageResolution().apply {
        // Built from the image itself. previewUrl is left at its default.
        url = image.url
        width = image.width
        height = image.height
        mimeType = image.mimeType
      }
}
