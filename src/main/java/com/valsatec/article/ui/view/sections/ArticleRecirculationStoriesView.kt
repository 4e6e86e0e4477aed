/*
 * Shows a recirculation module of article story cells, optionally mixed with ad cells, and reports
 * which cells are on screen. The constructor and bind each post their work with LAZY_INIT_DELAY,
 * so initViews sets the view model, lifecycle owner and child views before bind's body runs. bind
 * picks the module's feature config and creates ad views once. It then shows stories embedded in
 * the content or fetches them through RelatedStoriesViewModel, whose cache cacheObserver reads.
 * bindStories builds storyViews (cells plus ads at configured positions), and layoutViews places
 * them in a ConstraintLayout Flow: one column in portrait, two in landscape.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.config.RelatedStoriesCustomViewStyle
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.constants.RelatedStoryHeaderTheme
import com.valsatec.article.ui.extensions.safeAdd
import com.valsatec.article.ui.utils.ViewUtils.getScreenWidth
import com.valsatec.article.ui.utils.ViewUtils.isLandscape
import com.valsatec.article.ui.fragment.RelatedStoriesViewModel
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate
import com.valsatec.article.ui.utils.RelatedSectionTrackingHelper
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryAdView
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The primary constructor takes moduleType, which selects the feature config, the header label and
 * the view model cache key; adsEnabled set to false keeps configureAds from running at all.
 */
class ArticleRecirculationStoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val moduleType: String = MODULE_TYPE_RELATED_STORIES,
    val viewConfig: ArticleViewConfig,
    val adsEnabled: Boolean = true
) : ArticleSectionView(context, attrs, defStyleAttr),
    RelatedStoryAdView.AdListener {

    /**
     * Weak, so this view does not keep the host alive; it is set from the context in initViews and
     * must be set before loadRelatedStories runs, as it is lateinit.
     */
    private lateinit var lifecycleOwner: WeakReference<LifecycleOwner>
    private var viewModel: RelatedStoriesViewModel? = null
    /**
     * Makes configureAds a one-time step per view instance, even when bind is called again.
     */
    private var adsConfigured = false
    private var featureConfig: RelatedStoriesFeatureConfig? = null
    private var readMoreListId: String? = null
    private var viewDelegateRef: WeakReference<IRelatedStoriesViewDelegate>? = null

    private var dividerView: View? = null
    private var titleDecorationView: View? = null
    private var titleView: TextView? = null
    lateinit var viewActionListener: WeakReference<IArticleActionListener>
    /**
     * Natural height of the title in pixels, taken just before the first draw; reportStoryView
     * uses it to work out the header's share of the module height.
     */
    private var titleHeightPx = 0

    private var flowView: Flow? = null
    private var singleAdView: RelatedStoryAdView? = null
    /**
     * Used only when singleAdMode is false; otherwise singleAdView holds the one ad.
     */
    private var adViews: MutableList<RelatedStoryAdView>? = null

    private var currentSectionIndex = 1
    /**
     * Never reassigned here, so a hidden ad is always taken off the item count in reportStoryView.
     */
    private var countHiddenAds = true
    /**
     * Ordered list of every cell in display order, with ad views inserted among the stories;
     * reportStoryView indexes into it, so it must match the order passed to the Flow.
     */
    private var storyViews = mutableListOf<View>()
    private var relatedStories: List<ArticleContent>? = null
    /**
     * The last list shown; cacheObserver compares against it so that an unchanged cache emission
     * does not rebind every cell.
     */
    private var currentStories: List<ArticleContent> = emptyList()
    private val trackingHelper = RelatedSectionTrackingHelper()
    /**
     * Starts true and is replaced in configureAds, where an ad frequency of exactly 1 selects the
     * single-ad path.
     */
    private var singleAdMode = true
    /**
     * In landscape, a single ad is left out when there are fewer than this many story cells.
     */
    private val adInsertThreshold = 3

    private val landscapeColumns = 2

    /**
     * Constructor for layout inflation, which has no module type or config; it falls back to the
     * related-stories module and a default ArticleViewConfig.
     */
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : this(
        context,
        attrs,
        defStyleAttr,
        MODULE_TYPE_RELATED_STORIES,
        viewConfig = ArticleViewConfig()
    )

    init {
        // Deferred so inflation and lookups happen after construction; bind posts with the same
        // delay, so its queued work always runs after this.
        postDelayed({ initViews(context) }, LAZY_INIT_DELAY)
    }

    private fun initViews(
        context: Context
    ) {
        ViewUtils.logDebug("ViewLoadTime", "ArticleRecirculationStoriesView init: module type: $moduleType")
        // The context must be both a LifecycleOwner and a ViewModelStoreOwner; either cast throws
        // ClassCastException otherwise.
        lifecycleOwner = WeakReference(context as LifecycleOwner)
        // NewInstanceFactory creates RelatedStoriesViewModel by its no-arg constructor, and the
        // provider returns the same instance for later views on the same host, so their caches are
        // shared.
        viewModel = ViewModelProvider(
            context as ViewModelStoreOwner,
            ViewModelProvider.NewInstanceFactory()
        ).get(RelatedStoriesViewModel::class.java)
        viewActionListener = ArticleUIController.articleActionListenerRef

        // Inflates into this view; the lookups below depend on this running first.
        inflate(context, R.layout.article_ui_sdk_related_stories_view, this)
        setPaddingRelative(
            0, 0, 0,
            context.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin)
        )

        dividerView = findViewById(R.id.article_ui_sdk_related_divider)
        titleDecorationView = findViewById(R.id.article_ui_sdk_related_title_decoration)
        titleView = findViewById(R.id.article_ui_sdk_related_title)
        flowView = findViewById(R.id.article_ui_sdk_related_flow)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackingHelper.startVisibilityTracking(this)
    }

    override fun onDetachedFromWindow() {
        // Removes cacheObserver before the view leaves the window, so the LiveData does not keep
        // reaching a detached view.
        stopObserving(uuid)
        trackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    private fun fetchStories(
        uuid: String?,
        readMoreListId: String?,
        ncpRequestConfig: NCPRequestConfig?
    ) {
        // Removes the observer from any earlier request for this uuid first, so the same observer
        // is not added twice.
        stopObserving(uuid)
        // With no request config nothing is loaded, and the view keeps whatever it showed before.
        ncpRequestConfig?.let {
            loadRelatedStories(uuid, readMoreListId, it)
        }
    }

    private fun loadRelatedStories(
        uuid: String?,
        readMoreListId: String?,
        ncpRequestConfig: NCPRequestConfig
    ) {
        // A null uuid or a host already collected skips the request silently.
        uuid?.let {
            lifecycleOwner.get()?.let {
                viewModel?.getRelatedStories(
                    moduleType,
                    uuid,
                    readMoreListId,
                    ncpRequestConfig
                )?.observe(it, cacheObserver)
            }
        }
    }

    /**
     * Ignores the emitted map and reads the cache through the view model by the key for moduleType
     * and the current uuid. A new non-empty list is shown; an empty result hides the view only
     * when nothing is shown yet, so a visible module is never cleared by an empty emission.
     */
    private val cacheObserver = object : Observer<HashMap<String, String>> {
        override fun onChanged(it: HashMap<String, String>) {
            val currentUuid = uuid
            if (!currentUuid.isNullOrBlank()) {
                val cacheKey = viewModel?.getCacheKey(moduleType, currentUuid)
                if (!cacheKey.isNullOrBlank()) {
                    val recirculationStories = viewModel?.getRelatedStoriesCache()?.get(cacheKey) ?: emptyList()
                    when {
                        currentStories != recirculationStories && recirculationStories.isNotEmpty() -> {
                            showRecirculationStories(recirculationStories)
                        }
                        currentStories.isEmpty() -> {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the LiveData for the same module and uuid, with null request arguments and a false
     * flag, just to remove cacheObserver from it.
     */
    private fun stopObserving(uuid: String?) {
        uuid?.let {
            viewModel?.getRelatedStories(moduleType, uuid, null, null, false)
                ?.removeObserver(cacheObserver)
        }
    }

    /**
     * Needs the inherited uuid to be non-null, or the !! below throws; featureConfig falls back to
     * a default config when bind has not set one.
     */
    private fun showRecirculationStories(recirculationStories: List<ArticleContent>) {
        currentStories = recirculationStories
        bindStories(
            uuid!!,
            recirculationStories,
            featureConfig ?: RelatedStoriesFeatureConfig(),
            viewActionListener,
            additionalTrackingParams.toMutableMap(),
            currentSectionIndex
        )
        setHeaderLabel(moduleType, featureConfig?.viewHeaderLabel)
        featureConfig?.headerTheme?.let { headerTheme ->
            applyHeaderTheme(headerTheme)
        }
        featureConfig?.let {
            applyDividerRedesign(it.headerDividerRedesign)
        }
        visibility = View.VISIBLE
    }

    /**
     * Styles the title from a header theme: font, light or dark color by night mode, size in sp,
     * and an optional line height.
     */
    private fun applyHeaderTheme(headerTheme: RelatedStoryHeaderTheme) {
        titleView?.typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 a weight can be given to Typeface.create directly; older versions go
                // through TypefaceCompat with the same font resource and weight.
                Typeface.create(resources.getFont(headerTheme.headerFont), 900, false)
            } else {
                TypefaceCompat.create(
                    context,
                    ResourcesCompat.getFont(context, headerTheme.headerFont),
                    900
                )
            }
        if (ThemeUtils.isNightMode(context)) {
            // parseColor throws IllegalArgumentException if the theme's color string is not a
            // valid color.
            titleView?.setTextColor(Color.parseColor(headerTheme.headerDarkColor))
        } else {
            titleView?.setTextColor(Color.parseColor(headerTheme.headerLightColor))
        }
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTheme.headerFontSize)
        // A line height of 0 leaves the title's line spacing as laid out.
        if (headerTheme.headerLineHeight != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleView?.lineHeight = headerTheme.headerLineHeight
            } else {
                // Before API 28 there is no lineHeight setter, so the value is given as extra
                // spacing with a multiplier of 1; applyDimension with COMPLEX_UNIT_PX returns the
                // number as given.
                titleView?.setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        headerTheme.headerLineHeight.toFloat(),
                        resources.displayMetrics
                    ),
                    1f
                )
            }
        }
    }

    private fun applyDividerRedesign(dividerRedesign: Boolean) {
        // When the flag is false, the divider keeps its height and color from the layout.
        if (dividerRedesign) {
            dividerView?.layoutParams?.let {
                // Sets the height in raw pixels on the existing layout params, not in dp.
                it.height = 10
            }
            if (ThemeUtils.isNightMode(context)) {
                dividerView?.setBackgroundColor(Color.parseColor("#1D2228"))
            } else {
                dividerView?.setBackgroundColor(Color.parseColor("#F0F3F5"))
            }
        }
    }

    /**
     * A non-blank custom label wins; the read-more module otherwise gets its string resource, and
     * any other module keeps the title text from the layout.
     */
    private fun setHeaderLabel(moduleType: String, label: String?) {
        when {
            !label.isNullOrBlank() -> {
                titleView?.text = label
            }
            moduleType == MODULE_TYPE_READ_MORE_STORIES -> {
                titleView?.text = resources.getString(R.string.article_ui_sdk_read_more_stories)
            }
        }
    }

    /**
     * Rebuilds storyViews from scratch: one cell per article, then ad views inserted at configured
     * positions, then layoutViews. An empty list hides the module and returns before any views
     * change.
     */
    private fun bindStories(
        uuid: String,
        relatedStories: List<ArticleContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IArticleActionListener>,
        additionalTrackingParams: MutableMap<String, String>,
        sectionIndex: Int?
    ) {
        this.uuid = uuid
        this.featureConfig = featureConfig
        this.additionalTrackingParams = additionalTrackingParams
        // A null section index falls back to HOME_SCREEN_SECTION_INDEX here and in each ad bind
        // below, but the raw value is passed to each story cell.
        currentSectionIndex = sectionIndex ?: HOME_SCREEN_SECTION_INDEX
        storyViews.clear()
        if (relatedStories.isEmpty()) {
            visibility = View.GONE
            return
        }

        setStoriesDecoration(featureConfig)
        currentStories = relatedStories

        // A registered view delegate supplies each cell's view; without one, or once its weak
        // reference is cleared, the built-in RelatedStoryItemView is used.
        relatedStories.forEachIndexed { cellIndex, article ->
            val storyView =
                viewDelegateRef?.get()?.getView(context)
                    ?: RelatedStoryItemView(
                        context,
                        storyLayout = featureConfig.customStoryLayoutId,
                        redesignCell = featureConfig.sportsCellsRedesign
                    )
            // The same tracking map is passed to every cell and ad, and its "_rid" entry is
            // replaced by each article that has a request id.
            article.requestId?.let { additionalTrackingParams["_rid"] = it }
            storyView.bindStory(
                article,
                relatedStories,
                featureConfig,
                actionListener,
                moduleType,
                cellIndex,
                sectionIndex,
                additionalTrackingParams
            )
            storyViews.add(storyView)
        }

        if(singleAdMode){
            singleAdView?.let { adView ->
                if (isLandscape() && storyViews.size < adInsertThreshold) {
                    return@let
                }
                val position = featureConfig.adConfig.position
                adView.bind(
                    sectionIndex ?: HOME_SCREEN_SECTION_INDEX,
                    additionalTrackingParams,
                    this,
                    viewActionListener,
                    moduleType
                )
                // Ad padding is added only when the ad config enables it; otherwise the ad keeps
                // the padding from its layout.
                if (featureConfig.adConfig.taboolaAdEnabled) {
                    adView.setPadding(
                        resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding),
                        resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin),
                        resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding),
                        resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin)
                    )
                }
                storyViews.safeAdd(position, adView)
            }
        }else{
            // Does nothing when configureAds created no ad views, so adViews is still null.
            adViews?.size?.let { adsCount ->
                for(i in 0 until adsCount){
                    val ad = adViews!![i]
                    var position = featureConfig.adConfig.position
                    if(i != 0) {
                        // The first ad sits at position; each later ad sits (frequency + 1) * i
                        // after it. With position 2 and frequency 3 the targets are 2, 6 and 10.
                        position += (featureConfig.adConfig.frequency + 1) * i
                    }
                    // Checked against the list as it grows, since ads already inserted count; an
                    // ad whose target is past the end is neither bound nor added.
                    if(position < storyViews.size) {
                        ad.bind(
                            sectionIndex ?: HOME_SCREEN_SECTION_INDEX,
                            additionalTrackingParams,
                            this,
                            viewActionListener,
                            moduleType
                        )
                        if (SMAdManager.getInstance().isTaboolaSupportEnabled) {
                            ad.setPadding(
                                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding),
                                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin),
                                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding),
                                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin)
                            )
                        }
                        storyViews.safeAdd(position, ad)
                    }
                }
            }
        }

        layoutViews(storyViews)
        visibility = View.VISIBLE
    }

    private val orientation: Int
        get() = context.resources.configuration.orientation

    /**
     * Rebuilds the children in a fixed order: divider, title decoration, title, the Flow helper,
     * then each cell, which is added both as a child and as a Flow reference. The header views
     * must come back after removeAllViews, or they vanish.
     */
    private fun layoutViews(views: List<View>) {
        // Clears the Flow's references first, so re-added views are not referenced twice.
        views.forEach { view ->
            flowView?.removeView(view)
        }

        removeAllViews()
        dividerView?.let { addView(it) }
        titleDecorationView?.let { addView(it) }
        titleView?.let { title->
            addView(title)
            // measure the title height before the first draw
            OneShotPreDrawListener.add(title) {
                // Measuring with zero specs (UNSPECIFIED) gives the title's natural height,
                // whatever its constraints.
                title.measure(0, 0)
                titleHeightPx = title.measuredHeight
            }
        }
        flowView?.let { addView(it) }

        views.forEach { view ->
            addView(view)
            flowView?.addView(view)
        }

        (views.lastOrNull() as? RelatedStoryItemView)?.apply {
            // Only a story cell in last place loses its divider; an ad in last place is left as
            // is.
            cellDivider?.visibility = View.GONE
        }

        when {
            // Portrait is one full-width column with no wrapping, so cells stack in storyViews
            // order.
            !isLandscape() -> {
                flowView?.setOrientation(Flow.VERTICAL)
                flowView?.setMaxElementsWrap(1)
                flowView?.setWrapMode(Flow.WRAP_NONE)
                views.forEach { view ->
                    view.layoutParams =
                        ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                }
            }
            else -> {
                flowView?.setOrientation(Flow.HORIZONTAL)
                flowView?.setMaxElementsWrap(landscapeColumns)
                flowView?.setWrapMode(Flow.WRAP_ALIGNED)
                // Landscape wraps two aligned cells per row, each half the screen width, e.g. 540
                // px on a 1080 px screen.
                val viewWidth = getScreenWidth() / landscapeColumns
                views.forEach { view ->
                    view.layoutParams =
                        ConstraintLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }

    /**
     * Only in landscape are the cells laid out again when an ad loads or hides; portrait keeps its
     * existing column.
     */
    override fun onAdReady() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutViews(storyViews)
        }
    }

    override fun onAdHide() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutViews(storyViews)
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        // Posted with the same delay as initViews, so the lifecycle owner, view model and child
        // views exist when this runs.
        postDelayed({
            ViewUtils.logDebug("ViewLoadTime", "ArticleRecirculationStoriesView bind: module type: $moduleType")
            super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
            currentSectionIndex = sectionIndex ?: HOME_SCREEN_SECTION_INDEX
            // Only the two named module types have their own config; any other moduleType uses the
            // additional-stories config.
            val moduleConfig = when (moduleType) {
                MODULE_TYPE_READ_MORE_STORIES -> {
                    articleViewConfig.featureConfig.readMoreStoriesConfig
                }
                MODULE_TYPE_RELATED_STORIES -> {
                    articleViewConfig.featureConfig.recirculationStoriesConfig
                }
                else -> {
                    articleViewConfig.featureConfig.additionalStoriesConfig
                }
            }
            featureConfig = moduleConfig.featureConfig

            // Ads are configured only when adsEnabled is set and the ViewUtils check allows them
            // for this content; configureAds then runs at most once.
            if (ViewUtils.disableGeminiAdsForY4C(content, articleViewConfig.featureConfig).not() && adsEnabled) {
                configureAds(featureConfig, content.adMeta)
            }

            // For the related-stories module, stories embedded in the content are shown without a
            // fetch or observer.
            if (moduleType == MODULE_TYPE_RELATED_STORIES && content.recirculationStories.isNotEmpty()) {
                // Stories already come with the content, bind them directly
                showRecirculationStories(content.recirculationStories)
                return@postDelayed
            }

            launch {
                uuid = content.uuid
                // A null readMoreListId keeps any value stored by an earlier bind.
                content.readMoreListId?.let {
                    readMoreListId = it
                }

                // Without a uuid neither a fetch nor a cache key is possible, so the module is
                // hidden.
                if (uuid.isNullOrEmpty()) {
                    visibility = View.GONE
                    return@launch
                }
                featureConfig = moduleConfig.featureConfig
                // Held weakly, so the delegate's owner controls its lifetime; bindStories falls
                // back to default cells once it is collected.
                featureConfig?.viewDelegate?.let {
                    viewDelegateRef = WeakReference(it)
                }
                fetchStories(uuid, readMoreListId, moduleConfig.networkConfig?.articleRequestConfig)
                setHeaderLabel(moduleType, featureConfig?.viewHeaderLabel)
                featureConfig?.headerTheme?.let { headerTheme ->
                    applyHeaderTheme(headerTheme)
                }
                featureConfig?.let {
                    applyDividerRedesign(it.headerDividerRedesign)
                }
                // The module is shown with its header before stories arrive; cacheObserver hides
                // it again if the cache stays empty.
                visibility = View.VISIBLE
            }
        }, LAZY_INIT_DELAY)
    }

    private fun setStoriesDecoration(featureConfig: RelatedStoriesFeatureConfig) {
        titleDecorationView?.visibility =
            if (featureConfig.viewHeaderIconEnabled) View.VISIBLE else View.GONE
        // A custom header icon color resource in customViewStyle wins over the default color, and
        // the resource is loaded as the decoration's background drawable.
        val iconColorId = featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] as Int?
            ?: R.color.article_ui_sdk_recirc_title_decoration_color
        titleDecorationView?.background = ContextCompat.getDrawable(context, iconColorId)
    }

    override fun onDestroy() {
        relatedStories = null
        // Tells the view delegate before the base class tears down, so it can release the views it
        // supplied.
        viewDelegateRef?.get()?.onDestroy()
        super.onDestroy()
    }

    override fun onOrientationChanged() {
        refreshView(MODULE_VIEW_ORIENTATION_CHANGED)
    }

    fun refreshAds() {
        refreshView(MODULE_VIEW_REFRESH_AD)
    }

    /**
     * The string is one of the MODULE_VIEW_* constants; any other value does nothing.
     */
    internal fun refreshView(context: String) {
        when (context) {
            MODULE_VIEW_ORIENTATION_CHANGED -> {
                layoutViews(storyViews)
            }
            MODULE_VIEW_REFRESH_AD -> {
                if(singleAdMode){
                    // Ads are refreshed in place; their positions in storyViews do not change.
                    singleAdView?.refreshAd()
                }else{
                    adViews?.forEach { ad->
                        ad.refreshAd()
                    }
                }
            }
            MODULE_VIEW_REMOVE_AD -> {
                // nothing to do
            }
        }
    }

    /**
     * Reports cells that overlap the visible part of the module. Heights are percentages of
     * vSet.totalHeight: with a 100 px title in 1000 px, the header takes 10 and the rest is shared
     * by the counted items. A cell is reported unless it ends above percentAbove or starts below
     * percentAbove + visiblePercent.
     */
    internal fun reportStoryView(vSet: ViewUtils.VisibilitySet) {
        if (storyViews.isEmpty()) {
            return
        }
        // With no feature config, -1 stands for no ad position and makes hasAd start as true.
        val adPosition = featureConfig?.adConfig?.position ?: -1
        var hasAd = adPosition == -1
        // Each ad view overwrites hasAd with its isHidden value, so the last ad in the list
        // decides it.
        storyViews.forEach { item ->
            (item as? RelatedStoryAdView)?.let { adView ->
                hasAd = adView.isHidden
            }
        }
        var itemCount = storyViews.size
        if (!countHiddenAds) {
            hasAd = false
        }
        // A hidden ad takes no height, so it is taken off the count that cells share.
        if (hasAd) {
            itemCount--
        }
        val headerHeight = titleHeightPx.toFloat() / vSet.totalHeight * 100
        val adjustedTop = headerHeight
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // two items per row in landscape
            val columns = (itemCount / landscapeColumns) + (if (itemCount % landscapeColumns > 0) 1 else 0)
            val landscapeCellHeight = (100f - headerHeight) / columns
            for (i in 0 until columns) {
                if ((i + 1) * landscapeCellHeight + adjustedTop < vSet.percentAbove) {
                    continue
                }
                if (i * landscapeCellHeight + adjustedTop > vSet.percentAbove + vSet.visiblePercent) {
                    continue
                }
                // The row's left cell is at i * 2 and the right cell one after it; with a hidden
                // ad, each index at or past adPosition moves up by one to step over the ad.
                var leftIndex = i * landscapeColumns
                var index = leftIndex
                index += 1
                if (hasAd) {
                    if (leftIndex >= adPosition) {
                        leftIndex++
                    }
                    if (index >= adPosition) {
                        index++
                    }
                }
                // The last row may have only one cell, so each index is checked against the list
                // size.
                if (leftIndex <= storyViews.size - 1) {
                    storyViews[leftIndex].apply {
                        when (this) {
                            is RelatedStoryItemView -> {
                                reportView(leftIndex)
                            }
                            is RelatedStoryAdView -> {
                                if (!this.isHidden) {
                                    reportView(leftIndex)
                                }
                            }
                        }
                    }
                }
                if (index <= storyViews.size - 1) {
                    storyViews[index].apply {
                        when (this) {
                            is RelatedStoryItemView -> {
                                reportView(index)
                            }
                            is RelatedStoryAdView -> {
                                if (!this.isHidden) {
                                    reportView(index)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Portrait: each counted item gets an equal share, e.g. (100 - 10) / 5 = 18 percent.
            val cellHeight = (100f - headerHeight) / itemCount
            for (i in 0 until storyViews.size) {
                // With a hidden ad at adPosition 2, the item at list index 3 takes height slot 2,
                // since the ad above it takes no room.
                val index = if (hasAd && i >= adPosition) i - 1 else i
                if ((index + 1) * cellHeight + adjustedTop < vSet.percentAbove) {
                    continue
                }
                if (index * cellHeight + adjustedTop > vSet.percentAbove + vSet.visiblePercent) {
                    continue
                }
                // The list index i, not the height slot, is reported, so indexes match storyViews.
                storyViews[i].apply {
                    when (this) {
                        is RelatedStoryItemView -> {
                            reportView(i)
                        }
                        is RelatedStoryAdView -> {
                            if (!this.isHidden) {
                                reportView(i)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized together with adsConfigured, so ad views are created once even if calls
     * overlap. A null feature config returns without setting the flag, so a later call with a
     * config still runs.
     */
    @Synchronized
    private fun configureAds(featureConfig: RelatedStoriesFeatureConfig?, adMeta: JSONObject?) {
        featureConfig?.let {
            if (adsConfigured) {
                return
            }
            adsConfigured = true
            val adConfig = it.adConfig
            val adEnabled = adConfig.enabled
            val unit = adConfig.unitName
            val adFrequency = adConfig.frequency
            // Set even when ads are disabled; frequency 1 means one shared ad view, any other
            // value means a list of them.
            singleAdMode = adFrequency == 1
            if (adEnabled && unit.isNotBlank()) {
                // The sports redesign always uses its own ad layout; otherwise the config's custom
                // ad layout is used.
                val adLayoutId = if (it.sportsCellsRedesign) {
                    R.layout.article_ui_sdk_related_ad_v2
                } else {
                    it.adConfig.customAdLayoutId
                }
                if(singleAdMode){
                    singleAdView = RelatedStoryAdView(
                        context,
                        adLayout = adLayoutId
                    ).apply {
                        initAdPlacement(unit, adMeta)
                    }
                }else{
                    val position = adConfig.position
                    // Number of ad views created, e.g. position 2 and frequency 3 give (10 - 2) /
                    // 3 + 1 = 3; bindStories inserts only those whose slot is within the list.
                    val adCount = (10 - position) / adConfig.frequency + 1
                    for (i in 0 until adCount) {
                        val ad = RelatedStoryAdView(
                            context,
                            isSportsRedesign = it.sportsCellsRedesign,
                            adLayout = adLayoutId
                        ).apply {
                            initAdPlacement(unit, adMeta)
                        }
                        // The list is created on the first pass, so it stays null when adCount is
                        // 0 or less.
                        if(i == 0){
                            adViews = mutableListOf()
                        }
                        adViews!!.add(ad)
                    }
                }
            }
        }
    }

    companion object {
        private const val MODULE_TYPE_RELATED_STORIES = "MODULE_TYPE_RELATED_STORIES"
        private const val MODULE_TYPE_READ_MORE_STORIES = "MODULE_TYPE_READ_MORE_STORIES"
        private const val MODULE_VIEW_ORIENTATION_CHANGED = "MODULE_VIEW_ORIENTATION_CHANGED"
        private const val MODULE_VIEW_REFRESH_AD = "MODULE_VIEW_REFRESH_AD"
        private const val MODULE_VIEW_REMOVE_AD = "MODULE_VIEW_REMOVE_AD"
        /**
         * In milliseconds; shared by initViews and bind so their posted work runs in call order.
         */
        private const val LAZY_INIT_DELAY = 10L
        /**
         * Section index used whenever the caller passes none.
         */
        private const val HOME_SCREEN_SECTION_INDEX = 1
    }
}
