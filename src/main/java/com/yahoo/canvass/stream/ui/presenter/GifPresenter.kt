/*
 * Loads pages of GIFs, either search results or popular ones, through the injected interactor and
 * gives them to the GIF selector view. Each call either starts over (resetCount) or continues from
 * the offset the last response returned. nextOffset, loadedCount and query carry that state
 * between calls. Only one request is kept alive, and results arrive on the main thread, where
 * counts grow and the view gets gifs or an error.
 */
package com.yahoo.canvass.stream.ui.presenter

import android.content.Context

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.GifStream
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.ui.view.widget.GifSelectorView
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.Constants
import com.yahoo.canvass.stream.utils.NetworkUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

import kotlin.jvm.JvmField

internal class GifPresenter(private val context: Context, view: GifSelectorView) {
    @Inject
    @JvmField
    var interactor: StreamInteractor? = null

    /**
     * Offset from the last response; null means no further page, so continuing calls do nothing
     * until a reset.
     */
    private var nextOffset: String? = null
    /**
     * Gifs received since the last reset; loading stops once this reaches LOAD_LIMIT.
     */
    private var loadedCount: Int = 0
    private var query: String? = null
    private val disposables = CompositeDisposable()
    private val view: GifSelectorView? = view

    init {
        CanvassInjector.getDaggerStreamComponent().inject(this)
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    private fun handleGifStream(gifStream: GifStream, resetCount: Boolean) {
        // A response without gifResponse is ignored; one with gifResponse but no gifs still
        // records its offset, then reports an error.
        gifStream.gifResponse?.let { gifResponse ->
            trackNextPage(gifResponse.offset, resetCount)
            gifResponse.gifs?.let { gifs ->
                loadedCount += gifs.size
                view?.updateGifs(resetCount, gifs.toMutableList())
            } ?: view?.onLoadError(R.string.canvass_gif_error)
        }
    }

    private fun trackNextPage(offset: String?, resetCount: Boolean) {
        nextOffset = offset

        // Only continued pages are logged; loadedCount here excludes the page just received, so
        // after 80 earlier gifs the event says last_page.
        if (!resetCount) {
            val params = Analytics.populateCommonParams(Analytics.Itc.STAYING, null, "cmmt_gif", "gif search next")
            params["keyword"] = query
            params["count"] = Constants.GIF_SELECTOR_PAGE_LIMIT
            params["offset"] = nextOffset
            params["last_page"] = nextOffset == null || loadedCount >= 80
            Analytics.logEvent("canvass_compose_gif_search_next_page", true, Config.EventTrigger.UNCATEGORIZED, params)
        }
    }

    private fun resetPaging(resetCount: Boolean) {
        // With resetCount false, both values stay as they were.
        loadedCount = if (resetCount) 0 else loadedCount
        nextOffset = if (resetCount) null else nextOffset
    }

    fun getGifSearchResults(resetCount: Boolean, query: String?) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Without a view to report to, the request still goes ahead
            view?.let {
                it.onLoadError(R.string.canvass_no_network)
                return
            }
        }
        this.query = query
        resetPaging(resetCount)
        // After 100 gifs, continuing calls stop here; a reset has just set the count to 0, so it
        // always passes.
        if (loadedCount >= LOAD_LIMIT) return
        // A continuation runs only when the last response gave an offset.
        if (resetCount || nextOffset != null) {
            // Disposes any request still in flight so its result cannot arrive after this one's.
            clearDisposables()
            val disposable = interactor?.searchGifs(query, nextOffset)
                    ?.compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                    ?.subscribe({ gifStream -> handleGifStream(gifStream, resetCount) },
                            { view?.onLoadError(R.string.canvass_error) })
            disposable?.let { disposables.add(it) }
        }
    }

    fun getPopularGifs(resetCount: Boolean) {
        if ( !NetworkUtils.isNetworkAvailable(context)) {
            view?.let {
                it.onLoadError(R.string.canvass_no_network)
                return
            }
        }
        // No keyword, so next-page analytics for popular gifs carry a null keyword.
        query = null
        resetPaging(resetCount)
        if (loadedCount >= LOAD_LIMIT) return
        if (resetCount || nextOffset != null) {
            clearDisposables()
            val disposable = interactor?.getPopularGifs(nextOffset)
                    ?.compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                    ?.subscribe({ gifStream -> handleGifStream(gifStream, resetCount) },
                            { view?.onLoadError(R.string.canvass_error) })
            disposable?.let { disposables.add(it) }
        }
    }

    companion object {
        // Maximum number of gifs loaded across pages
        private const val LOAD_LIMIT = 100
    }
}
