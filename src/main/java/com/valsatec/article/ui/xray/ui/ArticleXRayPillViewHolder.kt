/*
 * Binds an ArticleXRayItem to a pill view. Clicks go to the item's own callback, the name is
 * always set, and the image is loaded through Glide as a circle or hidden when there is no URL.
 * Each holder builds its placeholder once: a square bitmap the size of the pill image, filled with
 * the placeholder color, circle-cropped with Glide's CircleCrop and bitmap pool, and shown while
 * the image loads.
 */
package com.valsatec.article.ui.xray.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkXrayPillBinding

/**
 * [RecyclerView.ViewHolder] for X-Ray pill elements
 *
 * @property binding View-binding base
 */
class ArticleXRayPillViewHolder(
    private val binding: ArticleUiSdkXrayPillBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        private fun onPillClicked(xRayItem: ArticleXRayItem, view: View) {
            xRayItem.onItemClicked()
        }
    }

    /**
     * Pill placeholder drawable: a circle-cropped bitmap filled with the placeholder color
     */
    private val placeholder: BitmapDrawable? = binding.root.context.let {
        ColorDrawable(
            ContextCompat.getColor(
                it,
                R.color.article_ui_sdk_xray_pill_image_placeholder_color
            )
        ).run {
            // The pixel size of the pill image slot, so the placeholder matches the final image.
            val dimen = it.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_xray_pill_image_size)
            Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888).apply {
                Canvas(this).apply {
                    // A drawable's bounds start empty, so without this line the color would not be
                    // drawn into the bitmap.
                    setBounds(0, 0, dimen, dimen)
                    draw(this)
                }
            }
                .run {
                    // If obtain yields null, the ?.run is skipped and the placeholder stays null.
                    BitmapResource
                        .obtain(this, Glide.get(it).bitmapPool)
                        ?.run {
                            val circleCrop = CircleCrop().transform(it, this, dimen, dimen)
                            // The square source goes back to the pool only when CircleCrop
                            // returned a different resource, because a returned source is still in
                            // use.
                            if (this != circleCrop) {
                                recycle()
                            }
                            BitmapDrawable(it.resources, circleCrop.get())
                        }
                }
        }
    }

    /**
     * Bind data to views
     */
    fun bind(item: ArticleXRayItem) {
        // The listener is replaced on each bind, so a reused holder calls the callback of the item
        // it last bound.
        itemView.setOnClickListener { onPillClicked(item, it) }

        // Null or blank URLs hide the image. The other branch sets it visible again because
        // holders are reused.
        if (item.imageUrl.isNullOrBlank()) {
            binding.articleUiSdkXrayPillImage.visibility = View.GONE
        } else {
            binding.articleUiSdkXrayPillImage.visibility = View.VISIBLE
            Glide.with(itemView.context)
                .load(item.imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(placeholder)
                .into(binding.articleUiSdkXrayPillImage)
        }

        binding.articleUiSdkXrayPillName.text = item.displayName
    }
}
