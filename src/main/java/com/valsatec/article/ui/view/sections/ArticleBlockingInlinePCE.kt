/*
 * An article section view that lays a blocking layer and an error toast over its content and
 * switches them in response to InlinePCEActions. bind installs the Compose content of both
 * overlays once the base bind has run. inlinePCECallback then shows the blocking layer, fades it
 * out, or swaps it for the toast. A coroutine hides the toast after a delay unless the user
 * dismisses it first. Visibility changes are launched on the main dispatcher, and each state
 * change is logged with the bound content's uuid and requestId.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkInlinePceViewBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.PrivacyUtils
import com.valsatec.article.ui.view.inlinepce.ArticleInlinePCEErrorView
import com.valsatec.article.ui.view.inlinepce.ArticleInlinePceBlockingUi
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ArticleBlockingInlinePCE @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Fade length in milliseconds: the background animates for 5 seconds before both blocking
         * views are set GONE.
         */
        internal const val ANIMATION_TIME_SPAN = 5000L
        /**
         * Milliseconds the error toast stays visible before showTransient hides it.
         */
        internal const val ERROR_TOAST_DISMISS_TIME = 3500L
        /**
         * Alpha the fade ends at; the background only dims to 0.6 rather than reaching zero, and
         * is then removed by the end action.
         */
        internal const val BLOCKING_UI_TRANSPARENCY = 0.6f
    }

    private val binding = ArticleUiSdkInlinePceViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Pending auto-hide of the toast; it is cancelled before a new one starts and on user
     * dismissal, so an old timer cannot hide a re-shown toast or log a self-dismissal afterwards.
     */
    private var transientJob: Job? = null

    private fun setBlockingUiHidden(hide: Boolean, animate: Boolean = true) {
        if (hide) {
            if (animate) {
                val pce: ArticleBlockingInlinePCE = this
                binding.articleUiSdkInlinePceBlockingUiBackground.animate()
                    .alpha(BLOCKING_UI_TRANSPARENCY)
                    .setDuration(ANIMATION_TIME_SPAN)
                    .withEndAction {
                        with(pce) {
                            setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUiBackground, false)
                            setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUi, false)
                        }
                    }
            } else {
                setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUiBackground, false)
                setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUi, false)
            }
        } else {
            // Cancelling stops a running fade from hiding the views shown below, and alpha is
            // reset because an earlier fade may have left it at 0.6.
            binding.articleUiSdkInlinePceBlockingUiBackground.animate().cancel()
            binding.articleUiSdkInlinePceBlockingUiBackground.alpha = 1f
            setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUiBackground, true)
            setVisibleOrGone(binding.articleUiSdkInlinePceBlockingUi, true)
        }
    }

    internal fun dismissErrorToast() {
        // Cancelling the timer keeps it from later logging a self-dismissal after the user already
        // dismissed the toast.
        transientJob?.cancel()
        setVisibleOrGone(binding.articleUiSdkInlinePceError, false)
        ArticleTrackingUtils.logInlinePCEConsentErrorToastUserDismissed(uuid = content?.uuid, requestId = content?.requestId)
    }

    private fun <T : ComposeView> setViewContent(view: T, content: @Composable () -> Unit) {
        // The composition is kept until the view tree's lifecycle is destroyed instead of being
        // dropped on detach.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            content()
        }
    }

    private fun setComposeContent() {
        setViewContent(binding.articleUiSdkInlinePceBlockingUi) {
            ArticleInlinePceBlockingUi(context, PrivacyUtils.getPCEConsentProgressText(context))
        }
        setViewContent(binding.articleUiSdkInlinePceError) {
            ArticleInlinePCEErrorView {
                dismissErrorToast()
            }
        }
    }

    /**
     * Hides a view after a given time and logs the self-dismissal of the error toast
     * @param view the view currently shown
     * @param duration how much time the view stays shown before it is hidden
     */
    private fun showTransient(view: View, duration: Long) {
        transientJob?.cancel()
        // Example: a toast shown now is set GONE 3500 ms later, unless this job is cancelled
        // first.
        transientJob = launch(Dispatchers.Main) {
            delay(duration)
            setVisibleOrGone(view, false)
            ArticleTrackingUtils.logInlinePCEConsentErrorToastSelfDismissed(uuid = content?.uuid, requestId = content?.requestId)
        }
    }

    /**
     * Generic visibility toggle for a view
     * @param view any view
     * @param isVisible the given visibility
     */
    internal fun setVisibleOrGone(view: View, isVisible: Boolean) {
        // The change is launched as a coroutine, so the view may not have its new visibility when
        // this call returns.
        launch(Dispatchers.Main) {
            view.visibility = if (isVisible) View.VISIBLE else View.GONE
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
        // Both overlays are given their Compose content again on every bind.
        setComposeContent()
    }

    /**
     * The InlinePCEView callback, which controls show/hide blocking UI, error toast, etc.
     */
    internal fun inlinePCECallback(inlinePCEActions: InlinePCEActions) {
        when (inlinePCEActions) {
            InlinePCEActions.SHOW_BLOCKING_UI -> {
                setBlockingUiHidden(false)
                ArticleTrackingUtils.logInInlinePCEConsentBlockShown(uuid = content?.uuid, requestId = content?.requestId)
            }

            InlinePCEActions.DISMISS_BLOCKING_UI -> {
                setBlockingUiHidden(true)
                ArticleTrackingUtils.logInlinePCEConsentBlockHidden(uuid = content?.uuid, requestId = content?.requestId)
            }

            InlinePCEActions.SHOW_ERROR_TOAST -> {
                // The toast path hides the blocking layer at once, without the 5-second fade.
                setBlockingUiHidden(true, false)
                setVisibleOrGone(binding.articleUiSdkInlinePceError, true)
                // Shown first, then scheduled to hide after ERROR_TOAST_DISMISS_TIME.
                showTransient(binding.articleUiSdkInlinePceError, ERROR_TOAST_DISMISS_TIME)
                ArticleTrackingUtils.logInlinePCEConsentErrorToastShown(uuid = content?.uuid, requestId = content?.requestId)
            }

            else -> return
        }
    }

    override fun onResume() {
        super.onResume()
        // Both overlay compositions are disposed on resume; bind is the only place here that sets
        // their content.
        binding.articleUiSdkInlinePceBlockingUi.disposeComposition()
        binding.articleUiSdkInlinePceError.disposeComposition()
    }
}
