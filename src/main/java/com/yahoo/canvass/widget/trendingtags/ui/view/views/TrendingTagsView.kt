/*
 * Shows a header and a row of trending tags, and forwards tag clicks to listeners.
 * initCanvassTrendingTagsView gets the presenter and tag store from the injector, cleans the
 * selected tags, asks the presenter for trending tags, and then follows the store's changes. bind
 * instead shows tags that are passed in directly. The store subscription is disposed when the view
 * is detached.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.listener.TagClickListener

import io.reactivex.rxjava3.disposables.Disposable

class TrendingTagsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), TagClickListener {
    /**
     * Set only in initCanvassTrendingTagsView; its change stream decides which tags are shown.
     */
    private var trendingTagsStore: TrendingTagsStore? = null

    var presenter: StreamPresenter? = null
    private var canvassParams: CanvassParams? = null
    /**
     * Holds the cleaned selected tags after initializeTags; the presenter request falls back to an
     * empty list when this is null.
     */
    private var tags: List<String>? = ArrayList()
    private var tagView: TagView? = null
    private var headerView: TextView? = null
    private var actionIconsListener: ActionIconsClickedListener? = null

    private fun refreshTrendingTags() {
        presenter?.getTrendingTags(tags ?: emptyList())
    }

    private fun initializeTags() {
        CanvassParamsProvider.setCanvassParams(canvassParams)

        // The cleaned list is written back so the params and later requests use the same tags.
        tags = StringUtils.cleanUpTags(canvassParams?.selectedTags ?: emptyList())
        canvassParams?.selectedTags = tags!!

        // canvassParams must already be set; the only caller assigns it just before this,
        // otherwise the !! would throw.
        presenter?.initializeStreamPresenter(canvassParams!!)
        refreshTrendingTags()
    }

    /**
     * Shows the given tags without subscribing to the store; the layoutParams cast requires this
     * view to be a RecyclerView child, otherwise it throws.
     */
    fun bind(listener: ActionIconsClickedListener, tags: List<String>, canvassParams: CanvassParams) {
        this.canvassParams = canvassParams
        this.actionIconsListener = listener
        tagView?.initTrendingTagsStore()
        headerView?.visibility = View.VISIBLE
        tagView?.addTags(tags)
        (layoutParams as RecyclerView.LayoutParams).apply {
            height = RecyclerView.LayoutParams.WRAP_CONTENT
            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.canvass_tag_viewholder_margin_bottom)
        }
    }

    @SuppressLint("CheckResult")
    fun initCanvassTrendingTagsView(canvassParams: CanvassParams) {
        // The presenter and store must be obtained before initializeTags, which uses the
        // presenter.
        CanvassInjector.getDaggerStreamComponent().inject(this)
        presenter = CanvassInjector.getDaggerStreamComponent().streamPresenter()
        trendingTagsStore = CanvassInjector.getDaggerStreamComponent().trendingTagsStore()
        tagView?.initTrendingTagsStore()

        this.canvassParams = canvassParams
        initializeTags()
        // Each store emission is handled on the main thread: an empty list hides the whole view,
        // and a non-empty list shows it with its header and adds the tags. Errors are dropped.
        trendingTagsSubscription = trendingTagsStore?.trendingTagsChanges?.compose(Rx3Transformers.applySchedulersSubscribeOnMainObserveOnMainObservable())?.subscribe({ newTags ->
            if (newTags.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                headerView?.visibility = View.VISIBLE
                tagView?.addTags(newTags)
            }
        }, ErrorIgnoringConsumer)

    }

    /**
     * Kept so onDetachedFromWindow can dispose it.
     */
    private var trendingTagsSubscription: Disposable? = null
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        trendingTagsSubscription?.dispose()
    }

    /**
     * Notifies the action-icons listener first, then the params' trending-tags listener if one is
     * set.
     */
    override fun onTagClicked(tags: List<String>) {
        actionIconsListener?.onTrendingTagsClicked(tags)
        canvassParams?.let {
            it.trendingTagsListener?.onTrendingTagClicked(it, tags)
        }
    }

    /**
     * Inflates the layout into this view and routes the child tag view's clicks back to
     * onTagClicked.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.canvass_trending_tags, this, true)
        tagView = view.findViewById(R.id.trending_tags_custom_view)
        headerView = view.findViewById(R.id.trending_tags_header)
        tagView?.setOnTagClickListener(this)
    }
}
