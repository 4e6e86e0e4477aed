package landaZo.core.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * An uploaded image of a comment, by its image id, at its original size.
 */
fun fetchImage(context: Context, width: Int, height: Int, imageId: String, view: ImageView) {
    Glide.with(context).load(imageId).override(width, height).into(view)
}

/**
 * A GIF, animated, filling the container without rounded corners.
 */
fun showAnimationContentWithoutCorners(context: Context, urlOfFile: String?, container: ImageView) {
    Glide.with(context).asGif().load(urlOfFile).into(container)
}
