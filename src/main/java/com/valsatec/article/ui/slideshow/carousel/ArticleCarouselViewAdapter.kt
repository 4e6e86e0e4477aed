/*
 * Feeds slideshow items to the carousel RecyclerView. ListAdapter diffs submitted lists with
 * SlideshowItemDiff.callback, onCreateViewHolder inflates one image cell per holder and passes it
 * the click listener from the constructor, and onBindViewHolder hands that holder its item.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.article.ui.databinding.ArticleUiSdkCarouselImageViewBinding
import com.valsatec.article.ui.viewmodel.SlideshowImages

internal class ArticleCarouselViewAdapter(private val carouselImageClickListener: ArticleCarouselView.CarouselImageClickListener) :
    ListAdapter<SlideshowImages.SlideshowItem, RecyclerView.ViewHolder>(SlideshowItemDiff.callback) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one holder type is created, so this check just guards the cast; currentList is the
        // list last submitted to the ListAdapter.
        if (holder is ArticleCarouselViewHolder) {
            holder.bind(currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = ArticleUiSdkCarouselImageViewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ArticleCarouselViewHolder(itemView, carouselImageClickListener)
    }
}
