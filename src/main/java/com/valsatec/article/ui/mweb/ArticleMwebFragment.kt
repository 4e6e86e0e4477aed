/*
 * Shows a mobile-web article in a fragment whose whole view is a Compose tree. newInstance puts
 * the url, header flag and screen config into the argument bundle. onCreate reads the url and flag
 * back, and the view model factory reads the config. Every user action in the top bar or
 * WebViewScreen first goes to the host's action listener. Only when that listener is missing or
 * does not return true does the fragment fall back to finishing activities, opening the url
 * externally, sharing or copying. Config changes reach the composition through the view model's
 * screenConfigFlow, which rebuilds the engagement bar.
 */
package com.valsatec.article.ui.mweb

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.interfaces.IArticleMWebActionListener
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.PreferenceUtils

/**
 * Article M-WEB fragment
 *
 * @property url Url of the article
 * @property showHeader true if the header of the full screen reader should be shown
 */
class ArticleMwebFragment : Fragment(), ArticleMwebScreenController {

    companion object {
        private val TAG = ArticleMwebFragment::class.java.simpleName

        /**
         * The bundle keys written here must match those read in onCreate and in the viewModel
         * factory. A mismatch would not fail; the defaults would be used instead.
         */
        fun newInstance(
            url: String,
            showHeader: Boolean = true,
            screenConfig: ArticleMwebScreenConfig = ArticleMwebScreenConfig.default
        ): ArticleMwebFragment {
            val fragment = ArticleMwebFragment()
            val args = Bundle()
            args.putString("ARTICLE_MWEB_FRAGMENT_URL", url)
            args.putBoolean("ARTICLE_MWEB_FRAGMENT_SHOW_HEADER", showHeader)
            args.putParcelable("ARTICLE_MWEB_FRAGMENT_SCREEN_CONFIG_ARG", screenConfig)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is a getter, so every callback reads whatever ArticleUIController's reference holds at
     * that moment. It yields null when get() returns null, and all call sites use safe calls for
     * that case.
     */
    private val actionListener: IArticleMWebActionListener? get() =
        ArticleUIController.articleMWebActionListenerRef.get()

    /**
     * The factory lambda reads the parcelable config from the arguments. When the arguments or the
     * entry are absent, ArticleMwebScreenConfig.default is used.
     */
    private val viewModel by viewModels<ArticleMwebViewModel> {
        val arg = arguments?.getParcelable<ArticleMwebScreenConfig>("ARTICLE_MWEB_FRAGMENT_SCREEN_CONFIG_ARG")
            ?: ArticleMwebScreenConfig.default
        ArticleMwebViewModelFactory(arg)
    }

    /**
     * onCreate assigns this before onCreateView runs. A missing argument becomes an empty string
     * rather than an uninitialized lateinit.
     */
    private lateinit var url: String
    private var showHeader: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("ARTICLE_MWEB_FRAGMENT_URL") ?: ""
        // Both the default of getBoolean and the elvis fallback are true. The header is hidden
        // only when the argument is explicitly false.
        showHeader = arguments?.getBoolean("ARTICLE_MWEB_FRAGMENT_SHOW_HEADER", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = ComposeView(requireContext()).apply {
        // The composition is disposed with the view tree's lifecycle, so it follows the fragment's
        // view rather than the fragment itself.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val context = LocalContext.current
            // The state is collected only while the lifecycle is at least STARTED. Each new config
            // emitted by updateScreenConfig recomposes the screen with the new engagement bar
            // list.
            val screenConfig by viewModel.screenConfigFlow.collectAsStateWithLifecycle()
            // The color scheme is picked again on each composition from the current system
            // dark-mode setting.
            MaterialTheme(colorScheme = if(isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()) {
                Scaffold(
                    topBar = {
                        if (showHeader) {
                            // The comparison "!= true" treats both a null listener and a false
                            // result as unhandled, so the default action runs in either case.
                            ArticleMwebTopAppBar(
                                onBackClicked = {
                                    // Allow the host app to handle the back button click.
                                    if (actionListener?.handleBackClicked(context) != true) {
                                        // Otherwise default to closing the full screen reader.
                                        (context as? Activity)?.finish()
                                    }
                                },
                                onCloseClicked = {
                                    // Allow the host app to handle the close all button click.
                                    if (actionListener?.handleCloseAllClicked(context) != true) {
                                        // Otherwise default to closing all activities.
                                        if (context is ArticleMwebActivity) {
                                            // Only an ArticleMwebActivity finishes its whole task
                                            // affinity. Any other activity context only finishes
                                            // itself, and a non-activity context does nothing.
                                            ActivityCompat.finishAffinity(context)
                                        } else {
                                            (context as? Activity)?.finish()
                                        }
                                    }
                                }
                            )
                        }
                    }
                ) { padding ->
                    WebViewScreen(
                        url = url,
                        userAgent = ArticleUIController.userAgent,
                        initFontSize = PreferenceUtils.getFontSize(context),
                        onInViewArticleChange = { inViewArticle ->
                            viewModel.updateInViewArticle(inViewArticle)
                            actionListener?.onInViewArticleChanged(context, inViewArticle)
                        },
                        onLinkClick = { url ->
                            // Allow the host app to handle the url click.
                            if (actionListener?.handleUrlClicked(context, url) != true) {
                                // Otherwise default to opening the url externally.
                                ContentUtils.loadExternalArticle(context, url)
                            }
                        },
                        onLoginRequired = { loginUrl ->
                            actionListener?.onLoginRequired(context, loginUrl)
                        },
                        engagementBarItemList = screenConfig.engagementBarItemList,
                        onEngagementItemClick = { engagementBarListItem, article ->
                            // Allow the host app to handle the engagement bar click.
                            val handled = actionListener?.onEngagementBarItemClick(context, engagementBarListItem, article) == true
                            if (!handled) {
                                // Otherwise default to sharing or copying the article link.
                                if (engagementBarListItem is ArticleMwebEngagementBarShareItem) {
                                    // The lambda returns the listener's decision, not whether a
                                    // default ran. A share or copy done here still reports false.
                                    article?.let { context.shareArticle(it) }
                                } else if (engagementBarListItem is ArticleMwebEngagementBarCopyLinkItem) {
                                    article?.let { context.copyArticleUrl(it) }
                                }
                            }
                            handled
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                    )
                }
            }
        }
    }

    /**
     * Forwards the new config and target uuid to the view model. The view model's flow then
     * carries the change into the running composition.
     */
    override fun onScreenConfigChange(config: ArticleMwebScreenConfig, targetArticleUuid: String) {
        viewModel.updateScreenConfig(config, targetArticleUuid)
    }
}
