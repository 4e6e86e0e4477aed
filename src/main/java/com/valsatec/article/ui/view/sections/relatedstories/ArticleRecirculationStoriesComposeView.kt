/*
 * Shows a Compose list of recirculation stories inside an article section, backed by a
 * RelatedStoryComposeVM kept in its own private ViewModelStore. Construction posts a 10 ms delayed
 * task that creates the view model. bind then picks the feature config for moduleType, may request
 * a single ad, fills the view model from the content, its cache or a fetch, and sets the Compose
 * content. bind reads lateinit fields set by that delayed task, so it must run after the task.
 * onDestroyView clears the store, and onResume disposes the composition.
 */
package com.valsatec.article.ui.view.sections.relatedstories

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkRelatedStoriesComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.view.sections.relatedstories.compose.ArticleRecirculationViewModelStore
import com.valsatec.article.ui.view.sections.relatedstories.compose.RelatedStoryComposeVM
import com.valsatec.article.ui.view.sections.relatedstories.compose.RelatedStoriesSurface
import com.valsatec.article.ui.viewmodel.ArticleContent
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The lint check is suppressed because viewConfig has no default, so no overload offers the plain
 * (Context, AttributeSet) constructor that XML inflation looks for.
 */
@SuppressLint("ViewConstructor")
internal class ArticleRecirculationStoriesComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val viewConfig: ArticleViewConfig,
    private val moduleType: String = "MODULE_TYPE_RELATED_STORIES",
    val adsEnabled: Boolean = true
) : ArticleSectionView(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated straight into this view, which becomes the parent of its views.
     */
    private val binding = ArticleUiSdkRelatedStoriesComposeBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var relatedStoryViewModel: RelatedStoryComposeVM
    private lateinit var relatedStoryFeatureConfig: RelatedStoriesFeatureConfig
    /**
     * A weak reference to the context, held as a LifecycleOwner, so that this view does not keep
     * it alive.
     */
    private lateinit var lifecycleOwner: WeakReference<LifecycleOwner>
    private var articleContent: ArticleContent? = null
    /**
     * Owns the view model and is cleared in onDestroyView, which ends the view model's life with
     * this view.
     */
    private lateinit var viewModelStoreOwner: ArticleRecirculationViewModelStore
    /**
     * Limits this instance to one ad attempt, even across repeated bind calls.
     */
    private var adRequested = false
    /**
     * Starts at 1 and is replaced in bind by the caller's value, which may be null.
     */
    private var sectionIndex:Int? = 1

    init {
        isFocusable = true
        visibility = View.VISIBLE
        // Both bind and setupCompose read the lateinit fields this task sets. A bind that runs
        // before it fires throws UninitializedPropertyAccessException.
        postDelayed(Runnable { deferInitViewModel(this, context) }, 10)
        this.setPaddingRelative(0, 0, 0, 0)
    }

    private fun deferInitViewModel(articleRecirculationStoriesComposeView: ArticleRecirculationStoriesComposeView, context: Context) {
        articleRecirculationStoriesComposeView.initViewModel(context)
    }

    /**
     * The flag is set before adConfig is checked, so a disabled or blank-unit config still uses up
     * the one attempt. A null featureConfig leaves the flag false, so a later bind can try again.
     */
    @Synchronized
    private fun addAdOnce(featureConfig: RelatedStoriesFeatureConfig?, adMeta: JSONObject?) {
        if (featureConfig != null && !adRequested) {
            adRequested = true
            val adConfig = featureConfig.adConfig
            if (adConfig.enabled && adConfig.unitName.isNotBlank()) {
                relatedStoryViewModel.addAd(adConfig, adMeta)
            }

        }
    }

    private fun initViewModel(context: Context) {
        // The cast requires the view's context to implement LifecycleOwner. Any other context
        // throws ClassCastException here.
        lifecycleOwner = WeakReference(context as LifecycleOwner)
        viewModelStoreOwner = ArticleRecirculationViewModelStore()
        val factory =
            ViewModelProvider.NewInstanceFactory()
        // NewInstanceFactory uses the no-argument constructor. Each call builds a fresh store, so
        // every view gets its own view model instance.
        relatedStoryViewModel = ViewModelProvider(viewModelStoreOwner, factory).get(RelatedStoryComposeVM::class.java)
    }

    private fun setupCompose() {
        val composeView = binding.relatedStoryCompose
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            RelatedStoriesSurface(relatedStoryViewModel, relatedStoryFeatureConfig, additionalTrackingParams,sectionIndex, moduleType)
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        lifecycleOwner.get()?.let { ViewCompositionStrategy.DisposeOnLifecycleDestroyed(it) }
        this.sectionIndex = sectionIndex
        articleContent = content
        // For example, "MODULE_TYPE_READ_MORE_STORIES" selects readMoreStoriesConfig, and any
        // unrecognised string falls through to additionalStoriesConfig.
        val config = when (moduleType) {
            "MODULE_TYPE_READ_MORE_STORIES" -> articleViewConfig.featureConfig.readMoreStoriesConfig
            "MODULE_TYPE_RELATED_STORIES" -> articleViewConfig.featureConfig.recirculationStoriesConfig
            else -> articleViewConfig.featureConfig.additionalStoriesConfig
        }
        ArticleUIController.articleActionListenerRef.get()?.let {
            relatedStoryViewModel.setActionListener(it)
        }
        // The !! throws if uuid is null. The key is only used on the cache path below.
        val key = relatedStoryViewModel.getCacheKey(moduleType, uuid!!)
        // No ad is requested when disableGeminiAdsForY4C returns true or adsEnabled is false, and
        // addAdOnce allows at most one request.
        if (!ViewUtils.disableGeminiAdsForY4C(content, articleViewConfig.featureConfig) && adsEnabled) addAdOnce(
                config.featureConfig,
                content.adMeta
            )
        // Stories come from one of three sources. Related stories carried in the content are built
        // directly. Otherwise a non-empty cache entry is used, and an empty or missing entry
        // triggers a fetch. For example, a read-more module with nothing cached fetches using
        // content.readMoreListId.
        if (moduleType == "MODULE_TYPE_RELATED_STORIES" && content.recirculationStories.isNotEmpty()) {
            // for Related Stories, recirculations stories might be in the content itself
            relatedStoryViewModel.buildFromContent(content.recirculationStories)
        } else {
            val cachedStories =
                relatedStoryViewModel.relatedStoriesCache.get(key) ?: emptyList()
            if (cachedStories.isEmpty()) {
                relatedStoryViewModel.fetchRelatedStories(
                    content.uuid,
                    config.networkConfig?.articleRequestConfig,
                    moduleType,
                    content.readMoreListId
                )
            } else {
                relatedStoryViewModel.buildStoriesFromCache(cachedStories)
            }
        }
        // This must be assigned before setupCompose, because the Compose content reads this
        // lateinit field.
        relatedStoryFeatureConfig = config.featureConfig
        setupCompose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store clears every view model it holds.
        viewModelStoreOwner.clear()
    }

    override fun onResume() {
        // The composition built by setupCompose is thrown away each time the section resumes.
        binding.relatedStoryCompose.disposeComposition()
    }


}
