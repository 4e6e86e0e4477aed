package com.valsatec.article.ui.swipe

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valsatec.article.ui.fragment.ArticleContentFragment
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider

/**
 * The swipe pager's pages: one ArticleContentFragment per swipe item, by uuid when the item has
 * one and by url otherwise. Each page gets its 1-based position, the item count and the item it
 * announces in its next-article banner (the item's own next, else the following item). Only the
 * first page created may run the launch animation.
 */
internal class ArticleSwipePagerAdapter(
    fragment: Fragment,
    private var launchAnimationEnabled: Boolean,
    private val viewConfigProvider: IArticleViewConfigProvider,
    private val additionalParams: Bundle?,
    private var listChangeCompletedCallback: (() -> Unit)?
) : FragmentStateAdapter(fragment) {

    private var items: List<ArticleSwipeItem> = emptyList()

    fun getItem(position: Int): ArticleSwipeItem? = items.getOrNull(position)

    fun updateItems(swipeItems: List<ArticleSwipeItem>) {
        items = swipeItems
        notifyDataSetChanged()
        listChangeCompletedCallback?.invoke()
    }

    fun onDestroyView() {
        listChangeCompletedCallback = null
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    override fun containsItem(itemId: Long): Boolean = items.any { it.id == itemId }

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        val nextItem = item.next ?: items.getOrNull(position + 1)
        val fragment = if (item.articleUuid.isNotBlank()) {
            ArticleContentFragment.createFragmentByUUIDForSwipe(
                item.articleUuid, viewConfigProvider, nextItem, position + 1, items.size, additionalParams
            )
        } else {
            ArticleContentFragment.createFragmentByUrlForSwipe(
                item.articleUrl, viewConfigProvider, nextItem, position + 1, items.size, additionalParams
            )
        }
        fragment.arguments?.putBoolean("ARTICLE_ALLOW_LAUNCH_ANIMATION", launchAnimationEnabled)
        launchAnimationEnabled = false
        return fragment
    }
}
