package com.valsatec.article.ui.slideshow.carousel

import androidx.recyclerview.widget.DiffUtil
import com.valsatec.article.ui.viewmodel.SlideshowImages

internal object SlideshowItemDiff {
    val callback = object : DiffUtil.ItemCallback<SlideshowImages.SlideshowItem>() {
        override fun areItemsTheSame(oldItem: SlideshowImages.SlideshowItem, newItem: SlideshowImages.SlideshowItem) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: SlideshowImages.SlideshowItem, newItem: SlideshowImages.SlideshowItem) =
            oldItem == newItem
    }
}
