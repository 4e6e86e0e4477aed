package landaZo.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide

/**
 * A user's avatar, by the image address the comments service gives as its image id, cut to a circle.
 */
fun showAvatarImage(context: Context, imageId: String?, imageView: ImageView) {
    Glide.with(context).load(imageId).circleCrop().into(imageView)
}

/**
 * The picture of the article a comment was written on.
 */
fun showArticleImage(context: Context, imageUrl: String?, imageView: ImageView) {
    Glide.with(context).load(imageUrl).centerCrop().into(imageView)
}

/**
 * A drawable of the SDK tinted with the publisher's brand colour.
 */
fun getDrawableWithBrandColor(context: Context, @DrawableRes drawableId: Int, @ColorInt brandColor: Int): Drawable? =
    ContextCompat.getDrawable(context, drawableId)?.mutate()?.also { DrawableCompat.setTint(it, brandColor) }
