package com.yahoo.canvass.stream.utils

import android.content.Context
import android.view.View
import com.yahoo.canvass.R

/**
 * A util class that provides display information.
 */
object DisplayUtils {

  /**
   * A helper method to change the layout params of the given view to the given {@code width}
   * and {@code height}
   *
   * @param view   View whose layout params need to be modified
   * @param width  New width to be set to the view's layout params
   * @param height New height to be set to the view's layout params
   */
  fun changeViewLayoutParams(view: View, width: Int, height: Int) {
    // Needs a view that already has layout params. They are changed in place rather than replaced,
    // and the caller keeps any other fields of the params.
    val layoutParams = view.layoutParams
    layoutParams.width = width
    layoutParams.height = height
  }

  /**
   * Get left padding for reply indentation.
   * Implementation based on xml configurations of author avatar, margins of the elements and icons.
   *
   * @param context Context
   * @return left padding for reply indentation
   */
  fun getLeftPositionForReplyIndentation(context: Context) =
    context.resources.getDimensionPixelSize(R.dimen.canvass_comments_author_image_size) +
        context.resources.getDimensionPixelSize(R.dimen.canvass_comments_margin) +
        context.resources.getDimensionPixelSize(R.dimen.canvass_input_margin)
}
