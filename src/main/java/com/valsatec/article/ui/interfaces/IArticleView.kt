package com.valsatec.article.ui.interfaces

import android.view.View
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * Contract for a view that renders one article. The lifecycle hooks below take no arguments, so
 * the host must forward each of its own callbacks.
 */
interface IArticleView {

    /**
     * @property content
     *  the content to be displayed in this view.
     *
     *  @property forceRefresh
     *  force the content to be refreshed and not be the same as former set.
     *
     */
    fun updateContent(content: ArticleContent, forceRefresh: Boolean = false)

    /**
     *  @param content
     *  the content to be shown in this view.
     *
     *  @param articleViewConfig
     *  the view configuration for this content.
     *
     *  @param adsConfigPerArticle
     *  the ads configuration for this content.
     *
     *  @param articleActionListener
     *  an action listener to interact with view events.
     *
     *  @param slots
     *  the ads slots info for this content.
     *
     *  @param fragment
     *  the hosting fragment.
     *
     */
    fun bindView(content: ArticleContent,
                 articleViewConfig: ArticleViewConfig,
                 articleActionListener: IArticleActionListener?,
                 fragment: Fragment? = null,
                 adsConfigPerArticle: AdsConfigPerArticle? = null,
                 slots: List<SlotInfo> = listOf())

    /**
     * @param show
     * indicates whether the next article view will be visible.
     *
     * @param nextArticleBannerTitle
     * the banner title of the next article.
     *
     * @param nextArticleBannerHeader
     * the banner header of the next article.
     *
     * @param content
     * the content of the next article.
     *
     * @param articleViewConfig
     * the configuration of the article view
     *
     * @param swipeActionListener
     * a listener for swipe actions.
     *
     * @param fragment
     * the hosting fragment.
     *
     * @param nextArticleSwipeItem
     * the swipe item of the next article.
     */
    fun bindNextArticleView(show: Boolean,
                            nextArticleBannerTitle: String?,
                            nextArticleBannerHeader: String? = null,
                            content: ArticleContent?,
                            articleViewConfig: ArticleViewConfig?,
                            swipeActionListener: ISwipeActionListener?,
                            fragment: Fragment,
                            nextArticleSwipeItem: ArticleSwipeItem?)

    /**
     * @param postUuid
     * An article UUID to scroll to.
     */
    fun delayedScroll(postUuid: String)

    /**
     * Every argument has a default, so a bare call is recoverable with no requested id and no
     * reload listener.
     */
    fun displayError(requestedId: String? = null, recoverable: Boolean = true, articleReloadClickListener: IArticleReloadClickListener? = null)

    /**
     * The event data is untyped and nullable, so callers and implementations must agree on its
     * runtime type.
     */
    fun onModuleStateChanged(eventData: Any?)

    /**
     * reset the content rendered on the view.
     */
    fun reset()

    /**
     * In the Fragment lifecycle onDestroyView runs before onDestroy, and a view can be recreated
     * between them.
     */
    fun onDestroy()

    fun onDestroyView()

    fun onPause()

    fun onResume()


    /**
     * The listener is nullable, as in View.setOnTouchListener, so callers can pass null to clear
     * it.
     */
    fun setOnTouchListener(l: View.OnTouchListener?)
}
