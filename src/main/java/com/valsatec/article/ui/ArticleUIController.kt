/*
 * Keeps the article UI's providers and listeners in process-wide mutable fields and builds article
 * fragments and views from them. A single effective init call starts the config manager and stores
 * the host's providers; the setters can replace them at any time. Every factory method first adds
 * crash-reporting tags and then hands off to the fragment or view class, while getArticleView also
 * picks the view type from the feature config and passes the listener and cookie references along.
 * The Ref getters wrap whichever object a field holds at that moment in a new WeakReference.
 */
package com.valsatec.article.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.ImageType
import com.valsatec.article.ui.fragment.ArticleContentFragment
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.interfaces.IArticlePrivacyAccountProvider
import com.valsatec.article.ui.interfaces.IArticleRelatedStoriesContentProvider
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.swipe.ArticleContentSwipePagerFragment
import com.valsatec.article.ui.swipe.interfaces.IArticlePageSwipeEventListener
import com.valsatec.article.ui.swipe.interfaces.IArticleSwipeConfigProvider
import com.valsatec.article.ui.utils.getArticleImageDimensions
import com.valsatec.article.ui.utils.getCarouselScreenDimens
import com.valsatec.article.ui.utils.InArticleModulePlacementUtils
import com.valsatec.article.ui.utils.YCrashManagerUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.rubix.ArticleViewWithFloatingModules
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.xray.provider.XRayContentProvider
import com.valsatec.article.ui.yconfig.ArticleUIYConfigManager
import java.lang.ref.WeakReference

object ArticleUIController {

    /**
     * Only a weak reference to the cookie provider is kept here. It stays null until
     * setCookieProvider runs, and the same reference object is shared with XRayContentProvider and
     * with every view built afterwards.
     */
    private var cookieProviderRef: WeakReference<ICookieProvider>? = null
    private var articleActionListener: IArticleActionListener? = null
    internal var articleContentProvider: IArticleContentProvider? = null
    private var articlePageSwipeEventListener: IArticlePageSwipeEventListener? = null
    private var articleRelatedStoriesContentProvider: IArticleRelatedStoriesContentProvider? = null
    private var articlePrivacyAccountProvider: IArticlePrivacyAccountProvider? = null
    private var articleEventListener: IArticleEventListener? = null
    internal var articleAdsConfigListener: IArticleViewAdsConfigListener? = null
    /**
     * Guards init. It is set only after every assignment in init has run.
     */
    private var initialized = false

    @JvmStatic
    fun init(
        appContext: Context,
        cookieProvider: ICookieProvider?,
        articleContentProvider: IArticleContentProvider? = null,
        articleActionListener: IArticleActionListener? = null,
        articleRelatedStoriesContentProvider: IArticleRelatedStoriesContentProvider? = null,
        articlePrivacyAccountProvider: IArticlePrivacyAccountProvider? = null,
        articleEventListener: IArticleEventListener? = null,
        articleAdsConfigListener: IArticleViewAdsConfigListener? = null
    ) {
        // Only the first call that completes has any effect. Later calls leave the config manager,
        // all providers and the cookie provider unchanged, so replacements must go through the
        // setters.
        if (!initialized) {
            ArticleUIYConfigManager.init(appContext)
            // The first effective init assigns these fields unconditionally, so a provider passed
            // to a setter before init is overwritten, even with null when the argument is left at
            // its default.
            this@ArticleUIController.articleContentProvider = articleContentProvider
            this@ArticleUIController.articleActionListener = articleActionListener
            this@ArticleUIController.articleRelatedStoriesContentProvider = articleRelatedStoriesContentProvider
            this@ArticleUIController.articlePrivacyAccountProvider = articlePrivacyAccountProvider
            // The event listener is the exception. A listener set earlier through
            // setArticleEventListener wins, and init's argument is used only when the field is
            // still null.
            this@ArticleUIController.articleEventListener =
                this@ArticleUIController.articleEventListener ?: articleEventListener
            this@ArticleUIController.articleAdsConfigListener = articleAdsConfigListener
            // Going through the setter, rather than assigning the field, also forwards the new
            // reference to XRayContentProvider.
            setCookieProvider(cookieProvider)
            // If ArticleUIYConfigManager.init throws, this line is never reached, so a later init
            // call runs the whole block again.
            initialized = true
        }
    }

    @JvmStatic
    fun overrideConfig(override: Boolean) {
        // Writes straight to the config manager's flag, whether or not init has run.
        ArticleUIYConfigManager.overrideConfig = override
    }

    @JvmStatic
    fun getArticleFragmentByUUID(
        uuid: String,
        articleViewConfigProvider: IArticleViewConfigProvider,
        articleParamsBundle: Bundle? = null
    ): ArticleContentFragment {
        // Each fragment factory adds the crash tags before the fragment is created.
        YCrashManagerUtils.addTags()
        return ArticleContentFragment.createFragmentByUUID(uuid, articleViewConfigProvider,
                articleParamsBundle)
    }

    @JvmStatic
    fun getArticleFragmentByUrl(
        url: String,
        articleViewConfigProvider: IArticleViewConfigProvider
    ): ArticleContentFragment {
        YCrashManagerUtils.addTags()
        return ArticleContentFragment.createFragmentByUrl(url, articleViewConfigProvider)
    }

    @JvmStatic
    fun getArticleSwipePagerFragment(
        articleSwipeConfigProvider: IArticleSwipeConfigProvider,
        articleViewConfigProvider: IArticleViewConfigProvider,
        argsBundle: Bundle? = null
    ): ArticleContentSwipePagerFragment {
        YCrashManagerUtils.addTags()
        return ArticleContentSwipePagerFragment.create(
            articleSwipeConfigProvider,
            articleViewConfigProvider,
            argsBundle
        )
    }

    /**
     * The return type is ArticleView in both branches. The floating-modules view is cast to it
     * below.
     */
    @JvmStatic
    fun getArticleView(
        context: Context, content: ArticleContent?,
        articleViewConfig: ArticleViewConfig,
        fragment: Fragment? = null
    ) =
        run {
            YCrashManagerUtils.addTags()

            //fetch XRay config to initialize Xray
            val xRayConfig = articleViewConfig.featureConfig.xRayConfig

            // The XRay config is stored globally before the view is created, so the view built
            // most recently decides it for all XRay use.
            XRayContentProvider.setXrayConfig(xRayConfig)

            // The feature config decides which of the two view classes is created.
            if (InArticleModulePlacementUtils.isRubixEnabled(articleViewConfig.featureConfig)) {
                ArticleViewWithFloatingModules.createView(
                    context, content, articleViewConfig, articleActionListener, fragment, cookieProviderRef, WeakReference(
                        articleEventListener
                    )
                ) as ArticleView
            } else {
                ArticleView.createView(
                    context,
                    content,
                    articleViewConfig,
                    articleActionListener,
                    fragment, cookieProviderRef, WeakReference(articleEventListener)
                )
            }
        }


    /**
     * Maps each image type to a pair of pixel sizes read from dimension resources. toInt
     * truncates, so 40.7 becomes 40.
     */
    @JvmStatic
    fun getImageResolutions(context: Context): Map<ImageType, Pair<Int?, Int?>> {
        val imageResolutionsMap = HashMap<ImageType, Pair<Int?, Int?>>()
        imageResolutionsMap[ImageType.LEADING_COMPONENT_IMAGE] = getArticleImageDimensions(context)

        context.resources.getDimension(R.dimen.article_ui_sdk_recirc_item_image_size).toInt().let {
            // Square images use the same resource value for both halves of the pair.
            imageResolutionsMap[ImageType.RECIRCULATION_STORY_IMAGE] = Pair(it, it)
        }

        val headerSourceImageHeight =
            context.resources.getDimension(R.dimen.article_ui_sdk_header_source_image_height).toInt()
        val recircProviderLogoHeight =
            context.resources.getDimension(R.dimen.article_ui_sdk_recirc_provider_logo_height).toInt()

        // Unlike the square entries, this pair combines two different resources: the header source
        // image height first and the recirculation provider logo height second.
        imageResolutionsMap[ImageType.PUBLISHER_LOGO] = Pair(headerSourceImageHeight, recircProviderLogoHeight)

        context.resources.getDimension(R.dimen.article_ui_sdk_header_author_image_size).toInt()
            .let {
                // Only the second value is set for author images. The first stays null.
                imageResolutionsMap[ImageType.AUTHOR_IMAGE] = Pair(null, it) as Pair<Int?, Int?>
            }

        imageResolutionsMap[ImageType.CAROUSEL_IMAGE] = getCarouselScreenDimens(context)

        context.resources.getDimension(R.dimen.article_ui_sdk_item_image_size).toInt().let {
            imageResolutionsMap[ImageType.STORY_IMAGE] = Pair(it, it)
        }

        return imageResolutionsMap
    }

    /**
     * Every access builds a new WeakReference around the current field. Holding the result does
     * not follow later setter calls, and get() returns null if the field was null.
     */
    val articleViewAdsConfigListenerRef: WeakReference<IArticleViewAdsConfigListener>
        get() = WeakReference(articleAdsConfigListener)
    internal fun getRelatedStoriesContentProvider() = articleRelatedStoriesContentProvider
    val articleEventListenerRef: WeakReference<IArticleEventListener>
        get() = WeakReference(articleEventListener)
    internal fun getArticlePrivacyAccountProvider() = articlePrivacyAccountProvider

    val articlePageSwipeEventListenerRef: WeakReference<IArticlePageSwipeEventListener>
        get() = WeakReference(articlePageSwipeEventListener)

    /**
     * This public setter takes effect immediately for later lookups. An init call that runs
     * afterwards for the first time still overwrites it.
     */
    fun setArticleContentProvider(articleContentProvider: IArticleContentProvider) {
        this.articleContentProvider = articleContentProvider
    }

    /**
     * Unlike the public setters, this one is internal and accepts null, which clears the provider.
     */
    internal fun setRelatedStoriesContentProvider(articleRelatedStoriesContentProvider: IArticleRelatedStoriesContentProvider?) {
        this.articleRelatedStoriesContentProvider = articleRelatedStoriesContentProvider
    }

    fun setArticleActionListener(articleActionListener: IArticleActionListener) {
        this.articleActionListener = articleActionListener
    }

    internal fun setArticlePrivacyAccountProvider(articlePrivacyAccountProvider: IArticlePrivacyAccountProvider?) {
        this.articlePrivacyAccountProvider = articlePrivacyAccountProvider
    }

    fun setArticleEventListener(articleEventListener: IArticleEventListener) {
        // Because init keeps an existing event listener, calling this before init fixes the
        // listener that init would otherwise store.
        this.articleEventListener = articleEventListener
    }

    fun setArticleViewAdsConfigListener(articleViewAdsConfigListener: IArticleViewAdsConfigListener) {
        articleAdsConfigListener = articleViewAdsConfigListener
    }

    val articleActionListenerRef: WeakReference<IArticleActionListener>
        get() = WeakReference(articleActionListener)

    val articleViewContentProviderRef: WeakReference<IArticleContentProvider>
        get() = WeakReference(articleContentProvider)

    /**
     * Only this setter fills the page swipe listener, because init takes no argument for it.
     */
    fun setArticlePageSwipeEventListener(articlePageSwipeEventListener: IArticlePageSwipeEventListener) {
        this.articlePageSwipeEventListener = articlePageSwipeEventListener
    }

    fun setCookieProvider(cookieProvider: ICookieProvider?) {
        // Each call makes a new WeakReference. Views already built keep the old reference object,
        // while XRayContentProvider is handed the new one.
        cookieProviderRef = WeakReference(cookieProvider)
        XRayContentProvider.setCookieProviderRef(cookieProviderRef)
    }
}
