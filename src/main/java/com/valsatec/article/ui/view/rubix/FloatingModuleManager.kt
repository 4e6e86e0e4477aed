package com.valsatec.article.ui.view.rubix

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.constants.ArticleModuleTypes
import com.valsatec.article.ui.interfaces.IViewUpdateListener
import com.valsatec.article.ui.utils.InArticleModulePlacementUtils
import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.view.sections.HtmlSlot
import com.valsatec.article.ui.view.sections.compose.ads.ArticleGamAdComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticleSponsoredMomentsAdComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * Keeps the section views that float over the article web view, one per html slot id of the
 * content, and the sizes last synced into the page for each of them.
 */
class FloatingModuleManager(private var viewUpdateListener: IViewUpdateListener?) {

    /**
     * A floating module view and the module and web view sizes last sent to the page for it.
     */
    class FloatingModule(val view: View) {
        var syncedModuleWidth = -1
        var syncedModuleHeight = -1
        var syncedWebViewWidth = -1
        var syncedWebViewHeight = -1
    }

    var floatingModules: MutableMap<String, FloatingModule>? = linkedMapOf()
        private set

    /**
     * The n-th html slot of the content gets the n-th module: the article's slot modules when it
     * has any, else the configured in-article modules. A null module leaves its slot empty.
     */
    fun mapViewModules(
        content: ArticleContent,
        articleSections: List<ArticleSectionView>,
        featureConfig: FeatureConfig,
        floatingLayout: RelativeLayout,
        slots: List<SlotInfo>
    ) {
        floatingModules?.values?.forEach { floatingLayout.removeView(it.view) }
        val modules = linkedMapOf<String, FloatingModule>()
        val moduleIds: List<String?> = if (slots.isNotEmpty()) {
            slots.map { it.articleModule }
        } else {
            val configuredModules: List<ArticleModule?> =
                InArticleModulePlacementUtils.getInArticleModules(featureConfig)
            configuredModules.map { it?.id }
        }
        val unusedSections = articleSections.toMutableList()
        content.slots.forEachIndexed { index, slot ->
            val section = when (moduleIds.getOrNull(index)) {
                ArticleModuleTypes.SM_AD -> unusedSections.firstOrNull { it is ArticleSponsoredMomentsAdComposeView }
                ArticleModuleTypes.GAM_AD -> unusedSections.firstOrNull { it is ArticleGamAdComposeView }
                ArticleModuleTypes.MORE_STORIES -> unusedSections.firstOrNull { it is ArticleRecirculationStoriesView }
                else -> null
            } ?: return@forEachIndexed
            unusedSections.remove(section)
            section.floatingModuleState = ArticleSectionView.FloatModuleState.BEFORE_POSITIONED
            section.viewUpdateListener = viewUpdateListener
            modules[slot.id] = FloatingModule(section)
        }
        floatingModules = modules
    }

    /**
     * Moves each module view out of the article's sections into the floating layout, where it is
     * placed through its margins.
     */
    fun addFloatingModuleViews(floatingLayout: RelativeLayout) {
        floatingModules?.values?.forEach {
            (it.view.parent as? ViewGroup)?.removeView(it.view)
            floatingLayout.addView(
                it.view,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    fun areFloatingModulesDrawn(): Boolean {
        return floatingModules?.values?.any { it.view.parent != null } == true
    }

    fun setViewLayoutListener(remove: Boolean, listener: View.OnLayoutChangeListener) {
        floatingModules?.values?.forEach {
            if (remove) {
                it.view.removeOnLayoutChangeListener(listener)
            } else {
                it.view.addOnLayoutChangeListener(listener)
            }
        }
    }

    fun setModulesInvisible() {
        floatingModules?.values?.forEach {
            if (it.view.visibility != View.GONE) {
                it.view.visibility = View.INVISIBLE
            }
        }
    }

    fun getFloatingModuleViewById(id: String): View? {
        return floatingModules?.get(id)?.view
    }

    /**
     * The current size of each module view, as the page's slots must reserve it.
     */
    fun getHtmlSlots(): List<HtmlSlot>? {
        return floatingModules?.map { (id, module) ->
            HtmlSlot(id, module.view.measuredWidth, moduleHeight(module.view))
        }
    }

    fun updateModuleSize(id: String, moduleWidth: Int, moduleHeight: Int, webViewWidth: Int, webViewHeight: Int) {
        floatingModules?.get(id)?.let {
            it.syncedModuleWidth = moduleWidth
            it.syncedModuleHeight = moduleHeight
            it.syncedWebViewWidth = webViewWidth
            it.syncedWebViewHeight = webViewHeight
        }
    }

    /**
     * First: whether any of the sizes differs from the last one synced for the module (an unknown
     * id counts as unchanged). Second: whether the module's own size differs.
     */
    fun hasTheModuleSizeChangedSinceLastUpdate(
        id: String,
        moduleWidth: Int,
        moduleHeight: Int,
        webViewWidth: Int,
        webViewHeight: Int
    ): Pair<Boolean, Boolean> {
        val module = floatingModules?.get(id) ?: return Pair(false, false)
        val moduleSizeChanged = module.syncedModuleWidth != moduleWidth || module.syncedModuleHeight != moduleHeight
        val webViewSizeChanged = module.syncedWebViewWidth != webViewWidth || module.syncedWebViewHeight != webViewHeight
        return Pair(moduleSizeChanged || webViewSizeChanged, moduleSizeChanged)
    }

    fun dispose() {
        floatingModules?.values?.forEach { (it.view as? ArticleSectionView)?.viewUpdateListener = null }
        floatingModules = null
        viewUpdateListener = null
    }

    /**
     * A view set gone with a zero layout height counts as having no height.
     */
    private fun moduleHeight(view: View): Int {
        return if (view.visibility == View.GONE && view.layoutParams?.height == 0) 0 else view.measuredHeight
    }
}
