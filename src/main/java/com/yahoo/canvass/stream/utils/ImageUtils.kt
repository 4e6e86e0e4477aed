package com.yahoo.canvass.stream.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R

/**
 * A helper util class for Image helper methods
 */
internal object ImageUtils {

  /**
   * Gets the place holder image
   *
   * @param context the context
   * @return the place holder image
   */
  fun getPlaceholderImage(context: Context) = ColorDrawable(ContextCompat.getColor(context, R.color.canvass_image_default_background_color))

}
