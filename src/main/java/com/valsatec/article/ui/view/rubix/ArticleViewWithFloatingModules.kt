/*
 * Hosts article web views and native module views in one RelativeLayout inside the scroll view, so
 * that modules float over the HTML at the positions of its markers. bindView lets the base class
 * build the sections, keeps only the floating-capable web views, has FloatingModuleManager map and
 * add the module views, wires the first such web view to ArticleWebViewHost, and hides the
 * modules. The web view then reports marker coordinates through positionView, which scales them,
 * offsets them by the content above the web view and applies them as margins. One shared
 * LayoutChangeListener on the layout, the modules and the web views re-checks module sizes after
 * size changes and asks again for marker locations. Listeners hold weak references, and
 * onDestroyView unregisters them before it disposes the manager.
 */
package com.valsatec.article.ui.view.rubix

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleView
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.IViewUpdateListener
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.valsatec.article.ui.view.sections.HtmlSlot
import com.valsatec.article.ui.view.sections.IArticleWebViewHost
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import java.lang.ref.WeakReference

/**
 * A view component for rendering a webview article content along side floating views, ie. modules
 * The modules are rendered according to the html content markers keys
 */
class ArticleViewWithFloatingModules @JvmOverloads constructor(context: Context,
                                             articleViewConfig: ArticleViewConfig = ArticleViewConfig(),
                                             articleActionListener: WeakReference<IArticleActionListener>? = null,
                                             cookieProvider: WeakReference<ICookieProvider>? = null,
                                             articleEventListener: WeakReference<IArticleEventListener>? = null,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             defStyleRes: Int = 0
) : ArticleView(context, articleViewConfig, articleActionListener, cookieProvider, articleEventListener, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val LOG_TAG = "ArticleViewWithFloatingModules"

        /**
         * Does nothing when the context no longer resolves to a valid activity, or when the web
         * view is not the floating-module kind.
         */
        private fun refreshModules(webView: ArticleWebView) {
            ActivityUtils.ensureValidActivity(webView.context)?.let {
                (webView as? ArticleWebViewWithFloatingModules)?.updateModuleViewSizeToHtml()
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createView(context: Context,
                       content: ArticleContent?,
                       articleViewConfig: ArticleViewConfig,
                       articleActionListener: IArticleActionListener? = null,
                       fragment: Fragment? = null,
                       cookieProvider: WeakReference<ICookieProvider>? = null,
                       articleEventListener: WeakReference<IArticleEventListener>? = null,
                       adsConfigPerArticle: AdsConfigPerArticle? = null): IArticleView {

            // The action listener is wrapped in a WeakReference here. The other listeners arrive
            // already wrapped.
            val view = ArticleViewWithFloatingModules(
                    context,
                    articleViewConfig,
                    if (articleActionListener != null) WeakReference(articleActionListener) else null,
                    cookieProvider,
                    articleEventListener
                )
            // A null content returns an unbound view, which can be bound later through bindView.
            if (content != null) {
                view.bindView(content, articleViewConfig, articleActionListener, fragment, adsConfigPerArticle)
            }
            return view
        }
    }

    private var floatingLayout: RelativeLayout? = null
    /**
     * Set to true only by ArticleWebViewHost.onWebViewWindowLoaded.
     */
    private var htmlWindowLoaded = false
    /**
     * Nullable so that onDestroyView can drop this reference.
     */
    private var floatingModuleUpdateListener: FloatingModuleUpdateListener? = FloatingModuleUpdateListener(WeakReference(this))
    /**
     * A single instance is added to every observed view, so setUpFloatingViews(true) can remove
     * exactly the object it added.
     */
    private val layoutChangeListener = LayoutChangeListener(WeakReference(this))
    private val floatingModuleManager : FloatingModuleManager = FloatingModuleManager(floatingModuleUpdateListener)
    /**
     * Handed to the floating web view in bindView and cleared in onDestroyView.
     */
    private var webViewHost: ArticleWebViewHost? = ArticleWebViewHost(WeakReference(this))
    private val eventListenerWeakRef: WeakReference<IArticleEventListener>? = articleEventListener

    private fun hasDrawnFloatingModules() : Boolean {
        return floatingModuleManager.areFloatingModulesDrawn()
    }

    /**
     * When the content has no slots, nothing is mapped and no layout listeners are registered.
     * When floatingLayout is null, modules are not mapped, but the web views still get the
     * listener.
     */
    private fun mapFloatingModules(content: ArticleContent) {
        if (content.slots.isNotEmpty()) {
            floatingLayout?.let {
                floatingModuleManager.mapViewModules(
                    content,
                    articleSections,
                    articleViewConfig.featureConfig,
                    it,
                    slots
                )
                floatingModuleManager.addFloatingModuleViews(it)
            }

            setUpFloatingViews(false)
        }
    }

    /**
     * Adds or removes the shared listener on the manager's module views, on floatingLayout and on
     * each entry of articleWebViews. A call with true therefore undoes an earlier call with false
     * only while articleWebViews still holds the same views.
     */
    private fun setUpFloatingViews(remove: Boolean) {
        floatingModuleManager.setViewLayoutListener(remove, layoutChangeListener)
        if (remove) { 
            floatingLayout?.removeOnLayoutChangeListener(layoutChangeListener)
        } else {
            floatingLayout?.addOnLayoutChangeListener(layoutChangeListener)
        }

        articleWebViews.forEach { webView ->
            if (remove) {
                webView.removeOnLayoutChangeListener(layoutChangeListener)
            } else {
                webView.addOnLayoutChangeListener(layoutChangeListener)
            }
        }
    }

    override fun bindView(content: ArticleContent,
                          articleViewConfig: ArticleViewConfig,
                          articleActionListener: IArticleActionListener?,
                          fragment: Fragment?,
                          adsConfigPerArticle: AdsConfigPerArticle?,
                          slots: List<SlotInfo>) {
        // articleWebViews must be narrowed before mapFloatingModules runs, because
        // setUpFloatingViews walks that list to attach the layout listener.
        super.bindView(content, articleViewConfig, articleActionListener, fragment, adsConfigPerArticle, slots)
        // Plain web sections are dropped, so every later loop sees only floating-capable web
        // views.
        articleWebViews = articleSections.filterIsInstance<ArticleWebViewWithFloatingModules>()
        mapFloatingModules(content)
        // Only the first floating web view gets the listener, the host and the bind call. Any
        // others only receive the layout listener.
        val floatingWebView = articleWebViews.firstOrNull {
            it is ArticleWebViewWithFloatingModules
        } as? ArticleWebViewWithFloatingModules

        floatingWebView?.also {
            it.setWebViewListener(this)
            it.setArticleWebViewHost(webViewHost)
            it.bind(content, articleViewConfig, getArticleActionListener(), fragment)
            it.visibility = View.VISIBLE
        }
        // Modules stay hidden until positionView places them and makes them visible.
        floatingModuleManager.setModulesInvisible()
    }

    override fun getArticleEventListener(): WeakReference<IArticleEventListener>? {
        return eventListenerWeakRef
    }

    /**
     * Gives the nested listener and host classes access to the private manager.
     */
    internal val floatingModuleMgr: FloatingModuleManager
        get() = floatingModuleManager

    /**
     * Rebuilds the hierarchy as scroll view, then floatingLayout, then content container. Module
     * views added to floatingLayout then share one coordinate space with the content. The
     * container's padding is zeroed, so the header-bar top padding sits only on floatingLayout and
     * margins are measured from its padded top.
     */
    override fun initView() {
        super.initView()
        binding.articleUiSdkScrollView.removeAllViews()

        floatingLayout = RelativeLayout(context)
        floatingLayout?.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.article_ui_sdk_header_bar_height), 0, 0)
        binding.articleUiSdkContentContainer.setPadding(0, 0, 0, 0)
        floatingLayout?.addView(binding.articleUiSdkContentContainer)
        floatingLayout?.let { binding.articleUiSdkScrollView.addView(it) }
    }

    /**
     * Refreshes the floating module sizes shortly after a configuration change
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Each web view gets its own main-thread post after 200 ms, so resizing runs once the new
        // configuration has been laid out.
        super.onConfigurationChanged(newConfig)
        articleWebViews.forEach { webView ->
            Handler(Looper.getMainLooper()).postDelayed({
                refreshModules(webView)
            }, 200L)
        }
    }

    /**
     * Listeners are removed before articleWebViews is cleared, since setUpFloatingViews can only
     * reach the web views still in that list.
     */
    override fun onDestroyView() {
        setUpFloatingViews(true)

        floatingModuleUpdateListener = null
        webViewHost = null

        articleWebViews = listOf()

        floatingModuleManager.dispose()

        super.onDestroyView()
    }

    /**
     * Given to the manager at construction. Each update resizes the modules of every floating web
     * view, and nothing happens once the host has been collected.
     */
    class FloatingModuleUpdateListener(val host: WeakReference<ArticleViewWithFloatingModules>): IViewUpdateListener {
        override fun onViewUpdate() {
            host.get()?.articleWebViews?.forEach { webView ->
                (webView as? ArticleWebViewWithFloatingModules)?.updateModuleViewSizeToHtml()
            }
        }
    }

    /**
     * Reacts only to size changes, not to moves.
     */
    class LayoutChangeListener(private val outerClass: WeakReference<ArticleViewWithFloatingModules>): View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int) {
            // only react to layout changes that change the size
            outerClass.get()?.let { // if still around
                // Example: a width of 1080 to 1080 with a height of 1500 to 1620 counts as
                // changed. A shift with left going 0 to 10 and right going 1080 to 1090 keeps a
                // width of 1080 and does not count.
                val sizeChanged = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop
                if (it.hasDrawnFloatingModules() && sizeChanged) {
                    // Each floating web view gets its own check, posted 10 ms later so that the
                    // new measurements are in place.
                    it.articleWebViews.forEach { article ->
                        (article as? ArticleWebViewWithFloatingModules)?.let { rubixWebView ->
                            Handler(Looper.getMainLooper()).postDelayed({
                                updateModulesIfChanged(rubixWebView, this)
                            }, 10L)
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Runs only after the page has finished and its commit is visible. sizeChanged stays
             * null when the host is gone, and then nothing is resized. The marker request is still
             * posted whenever the page is ready, even if the activity check fails.
             */
            private fun updateModulesIfChanged(rubixWebView: ArticleWebViewWithFloatingModules,
                                               outer: LayoutChangeListener) {
                if (rubixWebView.hasWebContentPageFinished && rubixWebView.wasPageCommitVisible) {
                    ActivityUtils.ensureValidActivity(rubixWebView.context)?.let {
                        var sizeChanged: Boolean? = null
                        outer.outerClass.get()?.let { manager ->
                            sizeChanged = manager.floatingModuleMgr.floatingModules?.let { map ->
                                if (map.isNotEmpty()) {
                                    // Stops at the first module the manager reports as changed and
                                    // yields true. An empty map, or one where no module changed,
                                    // yields false.
                                    for (entry in map.entries) {
                                        val moduleView = entry.value.view
                                        val moduleViewWidth = moduleView.measuredWidth
                                        // a view set gone with a zero layout height counts as having no height
                                        val moduleViewHeight = if (moduleView.visibility == View.GONE && moduleView.layoutParams.height == 0) {
                                            0
                                        } else {
                                            moduleView.measuredHeight
                                        }
                                        // The same web view measurements are passed for every
                                        // module, so the manager can also detect a change in the
                                        // web view's own size.
                                        val webViewWdith = rubixWebView.articleWebView.measuredWidth
                                        val webViewHeight = rubixWebView.articleWebView.measuredHeight

                                        val pair = outer.outerClass.get()?.floatingModuleMgr?.hasTheModuleSizeChangedSinceLastUpdate(
                                            entry.key,
                                            moduleViewWidth,
                                            moduleViewHeight,
                                            webViewWdith,
                                            webViewHeight
                                        )

                                        var returnValue = false
                                        pair?.let {
                                            // Only the first element of the returned pair decides
                                            // whether a resize is needed.
                                            if (it.first) { returnValue = true;return@let }
                                        }
                                        if (returnValue) return@let returnValue
                                    }
                                    return@let false
                                } else {
                                    return@let false
                                }
                            }
                        }
                        sizeChanged?.let { // if still ok
                            if (it) rubixWebView.updateModuleViewSizeToHtml()
                        }
                    }
                    // Posted whether or not a size changed, so marker positions are refreshed
                    // after every ready check.
                    Handler(Looper.getMainLooper()).postDelayed({
                        requestMarkerLocation(rubixWebView)
                    }, 10L)
                }
            }

            private fun requestMarkerLocation(rubixWebView: ArticleWebViewWithFloatingModules) {
                rubixWebView.getHtmlMarkerLocation()
            }
        }
    }

    /**
     * Receives the web view's callbacks. It holds only a weak reference, so it does not keep the
     * article view alive.
     */
    class ArticleWebViewHost(val hostRef: WeakReference<ArticleViewWithFloatingModules>): IArticleWebViewHost {
        override fun onWebViewProgressChanged(progress: Int) {
            // no op
        }

        // update elevation of floating views to be above that of the web content
        override fun positionView(webView: WebView, moduleId: String, x: Int, y: Int, htmlWindowWidth: Int, htmlWindowHeight: Int) {
            // An unknown moduleId, a collected host or a missing manager leaves everything
            // unchanged.
            hostRef.get()?.floatingModuleMgr?.let { mgr ->
                mgr.getFloatingModuleViewById(moduleId)?.let { view ->
                    hostRef.get()?.let {
                        it.binding?.let { itb ->
                            itb.articleUiSdkContentContainer?.let { contentContainer ->
                                ViewCompat.setElevation(view,
                                    ViewCompat.getElevation(contentContainer) + 1
                                )
                            }
                        }
                    }

                    // An ArticleSectionView handles its own state when positioned. Other views are
                    // made visible here unless they are GONE.
                    if (view.visibility != View.GONE) {
                        if (view is ArticleSectionView) {
                            view.setFloatingModuleViewPositioned()
                        } else {
                            view.visibility = View.VISIBLE
                        }
                    }
                    // scale the html window coordinates to the web view's measured size
                    val posX = x * webView.measuredWidth / htmlWindowWidth
                    var posY = y * webView.measuredHeight / htmlWindowHeight

                    // A scaled y of 0 is treated as an unplaced marker. The module is hidden and
                    // its margins are left unchanged.
                    if (posY == 0) {
                        if (view.visibility != View.INVISIBLE) { // set invisible instead of gone so that on reset next time we know to set visible again
                            view.visibility = View.INVISIBLE
                        }
                        return
                    } else {
                        if (view.visibility != View.VISIBLE) {
                            view.visibility = View.VISIBLE
                        }
                    }

                    // The content container is where the web view and its preceding siblings live.
                    val viewGroup = hostRef.get()?.let { rvbc ->
                        rvbc.binding?.let { binding ->
                            binding.articleUiSdkContentContainer
                        }
                    }

                    viewGroup?.let {
                        val childCount = it.children.count()
                        if (childCount > 0) {
                            // indexOfFirst returns -1 when no floating web view is a child. No
                            // sibling is then counted, and posY stays the scaled value.
                            val webViewIndex = it.children.indexOfFirst { it is ArticleWebViewWithFloatingModules }
                            var totalHeightSoFar = posY
                            // Example: posY 500 with one visible header of height 300 and margins
                            // 16 and 16 gives 832.
                            it.children.forEachIndexed { index, view -> // contentContainer contained children that came before the webview
                                if (index < webViewIndex) {
                                    if (view.visibility != View.GONE) { // gone views take no space
                                        val margins = view.layoutParams as ViewGroup.MarginLayoutParams
                                        totalHeightSoFar +=
                                            view.measuredHeight + margins.topMargin + margins.bottomMargin // account for vertical margins
                                    }
                                }
                            }
                            posY = totalHeightSoFar
                        }
                    }

                    // position the view through its margins
                    val layoutParams = if (view.layoutParams is RelativeLayout.LayoutParams) {
                        view.layoutParams as RelativeLayout.LayoutParams
                    } else {
                        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                            view.layoutParams as ViewGroup.MarginLayoutParams
                        } else {
                            null
                        }
                    }
                    // Returning early when the margins already match avoids reassigning
                    // layoutParams. Reassigning requests a layout, which could fire the
                    // layout-change listener again.
                    layoutParams?.let { layoutParamsNotNull ->
                        if (layoutParamsNotNull.leftMargin == posX && layoutParamsNotNull.topMargin == posY) return
                        layoutParamsNotNull.setMargins(posX, posY, 0, 0)
                        view.layoutParams = layoutParamsNotNull
                    } ?: let {
                        // Views whose params carry no margins cannot be positioned, so this fails
                        // loudly rather than leaving the module misplaced.
                        throw IllegalStateException("+++ !!! cant cast layout, view.layoutParams: ${view.layoutParams}, view: $view")
                    }
                }
            }
        }

        override fun onUpdateHtmlSlotWithModuleViewSize() {
            // no op
        }

        /**
         * Returns null once the host has been collected.
         */
        override fun getHtmlSlotsList(): List<HtmlSlot>? {
            return hostRef.get()?.floatingModuleMgr?.getHtmlSlots()
        }

        override fun onWebViewWindowLoaded() {
            hostRef.get()?.let { it.htmlWindowLoaded = true }
        }
    }

    /**
     * Replaces the header-bar padding that initView set with the value from getTopPadding.
     */
    override fun setTopPadding() {
        floatingLayout?.setPadding(0, getTopPadding(), 0, 0)
    }

    override fun onFontSizeChanged(fontSize: FontSize) {
        // After the base class applies the new font size, the modules are re-synced with the HTML,
        // whose layout may have shifted.
        super.onFontSizeChanged(fontSize)
        articleWebViews.forEach {
            (it as? ArticleWebViewWithFloatingModules)?.updateModuleViewSizeToHtml()
        }
    }

    override fun onToggleFullScreenVideo(videoView: View?) {
        // As with font changes, module sizes are re-synced with the HTML after the base class
        // toggles full-screen video.
        super.onToggleFullScreenVideo(videoView)
        articleWebViews.forEach {
            (it as? ArticleWebViewWithFloatingModules)?.updateModuleViewSizeToHtml()
        }
    }
}
