/*
 * Renders a news article screen in a RecyclerView from a list of NewsContentListItem variants: a
 * header, an HTML body in a WebView, a pencil ad, a related-tickers carousel, related news, a
 * stream ad and section titles. getItemViewType asks each item for its integer view type, and both
 * onCreateViewHolder and onBindViewHolder turn that integer back into a class through
 * NewsContentListItem.getClazzFromViewType. That class decides which holder is built and which
 * casts are used when binding. The one EventListener given at construction is passed to the body,
 * tickers and related-news holders, so a single object receives every row callback.
 */
package com.yahoo.mobile.client.android.twstock.newscontent

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspCoViewTickersListAdapter
import com.yahoo.mobile.client.android.twstock.ui.SpaceDividerItemDecoration
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.NewsViewHolder

/**
 * Read-only list adapter. The listener may be null, and then every row callback is dropped.
 */
class NewsContentAdapter(
    private val listener: EventListener?
) :
    ListAdapter<NewsContentListItem, RecyclerView.ViewHolder>(diffCallBack) {

    companion object {
        /**
         * Items count as the same whenever they are the same subclass. A Header with a new title
         * is therefore treated as an update of the old Header, not a removal plus an insert, and
         * areContentsTheSame then uses == to decide whether to rebind.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<NewsContentListItem>() {
            override fun areItemsTheSame(oldItem: NewsContentListItem, newItem: NewsContentListItem): Boolean
                = oldItem::class.java == newItem::class.java

            override fun areContentsTheSame(oldItem: NewsContentListItem, newItem: NewsContentListItem): Boolean
                = oldItem == newItem
        }
    }

    /**
     * The integer comes from the item itself and must round-trip through getClazzFromViewType,
     * which both methods below depend on.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).getViewType()

    /**
     * Each branch casts both the item and the holder with as?. A mismatch quietly skips binding
     * rather than crashing, and a class with no branch binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val clazz = NewsContentListItem.getClazzFromViewType(viewType)

        when {
            clazz == NewsContentListItem.Header::class.java -> {
                val headerData = getItem(position) as? NewsContentListItem.Header
                    ?: return

                (holder as? HeaderViewHolder)?.bindView(headerData)
            }

            clazz == NewsContentListItem.Body::class.java -> {
                val bodyData = getItem(position) as? NewsContentListItem.Body
                    ?: return

                (holder as? BodyViewHolder)?.bindView(bodyData)
            }

            clazz == NewsContentListItem.Ad::class.java -> {
                val adItem = getItem(position) as? NewsContentListItem.Ad
                    ?: return

                (holder as? AdViewHolder)?.bindView(adItem)
            }

            clazz == NewsContentListItem.Tickers::class.java -> {
                val tickersData = getItem(position) as? NewsContentListItem.Tickers
                    ?: return

                (holder as? RelatedTickersViewHolder)?.bindView(tickersData)
            }

            // Related news reuses the shared NewsViewHolder and binds only the wrapped news model.
            clazz == NewsContentListItem.RelatedNews::class.java -> {
                val rNews = getItem(position) as? NewsContentListItem.RelatedNews
                    ?: return

                (holder as? NewsViewHolder)?.bindView(rNews.news)
            }

            // Stream ads use the AdViewHolder from the newslist package, not the nested
            // AdViewHolder below, hence the fully qualified name.
            clazz == NewsContentListItem.StreamAd::class.java -> {
                val streamAd = getItem(position) as? NewsContentListItem.StreamAd
                    ?: return

                (holder as? com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.AdViewHolder)?.bindView(streamAd.adItem)
            }

            clazz == NewsContentListItem.SectionTitle::class.java -> {
                val sectionTitle = getItem(position) as? NewsContentListItem.SectionTitle
                    ?: return

                (holder as? SectionTitleViewHolder)?.bindView(sectionTitle)
            }
        }
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches the view itself.
     * Any view type without a branch throws, so every type an item can report needs a case here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val clazz = NewsContentListItem.getClazzFromViewType(viewType)

        return when {
            clazz == NewsContentListItem.Header::class.java -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_news_content_header, parent, false)

                HeaderViewHolder(view)
            }

            clazz == NewsContentListItem.Body::class.java -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_news_content_body, parent, false)

                BodyViewHolder(view, listener)
            }

            clazz == NewsContentListItem.Ad::class.java -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_news_content_ad, parent, false)

                AdViewHolder(view)
            }

            clazz == NewsContentListItem.Tickers::class.java -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_news_content_tickers, parent, false)

                RelatedTickersViewHolder(view, listener)
            }

            clazz == NewsContentListItem.RelatedNews::class.java -> {
                NewsViewHolder.create(parent, listener)
            }

            clazz == NewsContentListItem.StreamAd::class.java -> {
                com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.AdViewHolder.create(parent)
            }
            clazz == NewsContentListItem.SectionTitle::class.java -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_news_content_seciton, parent, false)

                SectionTitleViewHolder(view)
            }

            else -> throw IllegalStateException("")
        }
    }

    /**
     * Views are looked up lazily on first access and then cached for the holder's lifetime.
     */
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv by lazy {
            itemView.findViewById<TextView>(R.id.tv_listitem_news_content_header_title)
        }

        private val subtitleTv by lazy {
            itemView.findViewById<TextView>(R.id.tv_listitem_news_content_header_subtitle)
        }

        @SuppressLint("SetTextI18n")
        fun bindView(item: NewsContentListItem.Header) {
            titleTv.text = item.title
            // Provider and publish time are joined by a full-width full stop; provider "A" and
            // time "10:00" give "A．10:00".
            subtitleTv.text = "${item.provider}．${item.publishTime}"
        }
    }

    /**
     * Expects its item view to be a WebView. If it is not, both init and bindView do nothing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    class BodyViewHolder(itemView: View, private val listener: EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        interface EventListener {
            fun onDeepLinkClicked(url: Uri?)
        }

        /**
         * Runs once per holder, so later binds reuse this background, JavaScript setting and
         * client.
         */
        init {
            (itemView as? WebView)?.let { view ->
                view.setBackgroundColor(Color.BLACK)
                view.settings.javaScriptEnabled = true
                // Every navigation request from the page goes to the listener, possibly with a
                // null URL. Returning true stops the WebView from leaving the loaded article, so
                // with no listener a tapped link does nothing.
                view.webViewClient = object: WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        listener?.onDeepLinkClicked(request?.url)
                        return true
                    }
                }
            }
        }

        fun bindView(item: NewsContentListItem.Body) {
            (itemView as? WebView)?.let { view ->
                view.settings.textZoom = (item.fontScale * 100).toInt()

                // The placeholders are replaced case-sensitively with fixed class names, so the
                // body always renders with the system theme off and the dark theme on, which
                // matches the black background.
                val content = item.bodyHtml
                    .replace(
                        oldValue = "_CAAS_SYSTEM_THEME_OFF_PLACEHOLDER_",
                        newValue = "system-theme-default-off",
                        ignoreCase = false
                    )
                    .replace(
                        oldValue = "_CAAS_THEME_PLACEHOLDER_",
                        newValue = "theme-dark",
                        ignoreCase = false
                    )

                // The HTML is loaded from a string with no base URL, and every rebind reloads the
                // whole document.
                view.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
            }
        }
    }

    /**
     * Holds a horizontal ticker carousel that is set up once in init. Star and ticker taps are
     * forwarded to the listener, and the action text triggers multi-select.
     */
    class RelatedTickersViewHolder(itemView: View, private val listener: EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        interface EventListener {
            fun onStarClicked(symbol: YSSymbol)

            fun onTickerClicked(symbol: YSSymbol)

            fun onTickerMultiSelectClick()
        }

        private var item: NewsContentListItem.Tickers? = null

        private val tickersRecyclerView by lazy {
            itemView.findViewById<RecyclerView>(R.id.rv_news_content_tickers)
        }

        private val actionTv by lazy {
            itemView.findViewById<TextView>(R.id.listitem_news_content_title_multi_add_portfolio)
        }

        init {
            // The inner adapter only relays its two callbacks to the outer listener, which is read
            // on each tap, so a null listener drops them.
            with(tickersRecyclerView) {
                adapter = QspCoViewTickersListAdapter(
                    object: QspCoViewTickersListAdapter.EventListener {
                        override fun onTickerClicked(symbol: YSSymbol) {
                            listener?.onTickerClicked(symbol)
                        }

                        override fun onStarClicked(symbol: YSSymbol) {
                            listener?.onStarClicked(symbol)
                        }
                    }
                )

                // A horizontal list with spacing decoration built from 8 dp and 12 dp values.
                layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(
                    SpaceDividerItemDecoration(
                        getDpInt(8),
                        getDpInt(12)
                    )
                )
            }

            actionTv.setOnClickListener {
                listener?.onTickerMultiSelectClick()
            }
        }

        /**
         * The unchecked cast holds because init installs this adapter and nothing here replaces
         * it. submitList lets the inner adapter diff the old ticker list against the new one.
         */
        fun bindView(item: NewsContentListItem.Tickers) {
            this.item = item

            (tickersRecyclerView.adapter as QspCoViewTickersListAdapter).submitList(item.tickers)
        }
    }

    /**
     * Binds only when the item view is a YSPencilAdView; any other view is left as it is.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var item: NewsContentListItem.Ad? = null

        fun bindView(item: NewsContentListItem.Ad) {
            this.item = item

            (itemView as? YSPencilAdView)?.bindView(item.adItem)
        }
    }

    /**
     * Combines the body, tickers and related-news interfaces, so one implementation serves every
     * row that reports events.
     */
    interface EventListener: BodyViewHolder.EventListener, RelatedTickersViewHolder.EventListener, NewsViewHolder.EventListener

    /**
     * Shows one section heading; the text view is looked up lazily on first bind.
     */
    class SectionTitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val titleTv by lazy {
            itemView.findViewById<TextView>(R.id.listitem_news_content_section_title)
        }

        fun bindView(item: NewsContentListItem.SectionTitle) {
            titleTv.text = item.title
        }
    }
}
