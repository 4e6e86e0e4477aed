/*
 * Shows a notification upsell card: a title, a body, an optional bell icon and a call-to-action
 * button that switches to a subscribed message with a check mark. createView builds the view,
 * stores the listeners as weak references, then calls bindView, or hides the view when the data is
 * not a NotificationUpsellModuleConfig. bindView and refreshView pass Upsell data through
 * bindUpsellData and setCtaButtonState. A CTA click logs tracking once, switches the button to the
 * subscribed state and sends an event to the action listener. When the config supplies its own
 * layout id, no binding is created and bindView stops after its checks.
 */
package com.valsatec.article.ui.module.upsell

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig.Upsell
import com.valsatec.article.ui.databinding.ArticleUiSdkUpsellModuleViewBinding
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

@StabilityInferred(parameters = 0)
internal class NotificationUpsellModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0, notificationUpsellModuleConfig: NotificationUpsellModuleConfig? = null
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), IModuleView {

    /**
     * Set only on the default-layout path; getBinding assumes it is non-null, so every method that
     * touches the binding depends on that path.
     */
    private var viewBinding: ArticleUiSdkUpsellModuleViewBinding? = null
    /**
     * After the subscribed state is shown this can hold a copy with isSubscribedTo = true, so
     * later clicks and events carry that state.
     */
    private var upsell: Upsell? = null
    /**
     * Listeners are held weakly; get() may return null, so every call through them uses safe
     * calls.
     */
    private var loadListener: WeakReference<IModuleViewLoadListener>? = null
    private var actionListener: WeakReference<IModuleViewActionListener>? = null
    /**
     * Set by the first CTA click and cleared again by setCtaButtonState.
     */
    private var ctaClicked: Boolean = false
    private var trackingParamsBuilder: ModuleTrackingParamsBuilder? = null
    /**
     * When true, bindView validates the data but binds nothing and never reports ready.
     */
    private var inflatedFromViewId = false

    init {
        // A custom layout from the config replaces the default binding
        val viewId = notificationUpsellModuleConfig?.upsellViewId
        if (notificationUpsellModuleConfig != null && viewId != null) {
            val inflater = LayoutInflater.from(context)
            inflater.inflate(viewId, this, true)
            inflatedFromViewId = true
        } else {
            val inflater = LayoutInflater.from(context)
            viewBinding = ArticleUiSdkUpsellModuleViewBinding.inflate(inflater, this, true)
            // Only the default layout gets a click handler for the CTA.
            getBinding().upsellModuleViewCtaButton.setOnClickListener {
                onCtaClicked(it)
            }
        }
    }

    /**
     * The target clickability is applied only in the end listener, so the button keeps its old
     * clickability until the alpha change finishes. For example, fading out runs 1.0 to 0.0 and
     * then sets clickable to false.
     */
    private fun crossFade(view: Button, from: Float, to: Float, clickable: Boolean) {
        view.alpha = from
        view.visibility = View.VISIBLE
        view.animate().alpha(to).setDuration(0).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.isClickable = clickable
            }
        })
    }

    private fun onCtaClicked(it: View) {
        // The permission-change tracking fires only while the flag is false; a missing upsell is
        // logged with an empty id.
        if (!ctaClicked) {
            ctaClicked = true
            val trackingParams =
                trackingParamsBuilder?.build()
            ArticleTrackingUtils.logArticleNotificationPermissionChanged(
                upsell?.id ?: "", trackingParams
            )
        }
        // ctaClicked is true at this point, so the subscribed branch is taken even when
        // isSubscribedTo is false, and that branch clears the flag.
        upsell?.let { setCtaButtonState(it) }
        // Sent on every click, with the upsell as updated by setCtaButtonState just above.
        actionListener?.get()
            ?.onModuleEvent(
                NotificationUpsellModuleEventInfo(
                    upsell,
                    "notificationUpsellModuleButtonCtaEvent",
                    it.context
                )
            )
    }

    private fun bindUpsellData(upsellData: Upsell) {
        getBinding().upsellModuleViewTitle.text = upsellData.title
        getBinding().upsellModuleViewBody.text = upsellData.body
        // With no imageResource, the icon from the layout is left unchanged.
        if (upsellData.imageResource != null) {
            getBinding().upsellModuleViewBellIcon.setImageResource(upsellData.imageResource)
        }
    }

    private fun getBinding() = viewBinding!!

    private fun setCtaButtonState(upsellData: Upsell) {
        // Example: isSubscribedTo is false and ctaClicked is true, so the message and check mark
        // are shown and the button fades from 1.0 to 0.0 and becomes unclickable.
        if (upsellData.isSubscribedTo || ctaClicked) {
            getBinding().upsellModuleSubscribeMessage.visibility = View.VISIBLE
            getBinding().upsellModuleSubscribeMessage.text = upsellData.subscriptionMessage
            getBinding().upsellModuleCheckMark.visibility = View.VISIBLE
            crossFade(
                getBinding().upsellModuleViewCtaButton,
                1.0f,
                0.0f,
                false
            )
            if (ctaClicked) {
                ctaClicked = false
            }
            upsell = upsellData.copy(isSubscribedTo = true)
        } else {
            // Unsubscribed state: hides the message and check mark, sets the CTA text and fades
            // the button in as clickable.
            getBinding().upsellModuleCheckMark.visibility = View.GONE
            getBinding().upsellModuleSubscribeMessage.visibility = View.GONE
            getBinding().upsellModuleViewCtaButton.text = upsellData.ctaText
            crossFade(
                getBinding().upsellModuleViewCtaButton,
                0.0f,
                1.0f,
                true
            )
        }
    }

    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // Stored before validation, so the builder is kept even when binding fails.
        trackingParamsBuilder = additionalTrackingParamsBuilder

        if (data !is NotificationUpsellModuleConfig) {
            // Errors go to the listener already stored by createView or setViewLoadListener, not
            // to the viewLoadListener argument.
            loadListener?.get()?.onViewLoadError(
                moduleType,
                700,
                "RubixUpsellModuleView bindView() failed"
            )
            return
        }

        // A custom layout is accepted without upsell data; only the default layout needs it.
        if (data.upsellData == null && !inflatedFromViewId) {
            loadListener?.get()?.onViewLoadError(
                moduleType,
                701,
                "No upsell data/viewId available"
            )
            return
        }

        if (!inflatedFromViewId) {
            // The load listener is replaced only when non-null, while the action listener is
            // always rewrapped, even around null.
            if (viewLoadListener != null)
                loadListener = WeakReference(viewLoadListener)
            actionListener = WeakReference(viewActionListener)

            // setCtaButtonState may store a subscribed copy in upsell; the assignment after it
            // replaces that copy with the data as passed.
            data.upsellData?.let {
                setCtaButtonState(it)
                bindUpsellData(it)
                upsell = it
            }

            loadListener?.get()
                ?.onViewReady(moduleType)
        }
    }

    /**
     * Here upsell is assigned before setCtaButtonState, so a subscribed copy made there is kept.
     * Data of any other type is ignored.
     */
    override fun refreshView(context: String, data: Any?, viewConfig: ModuleViewConfig?) {
        if (data is NotificationUpsellModuleConfig) {
            data.upsellData?.let {
                upsell = it
                bindUpsellData(it)
                setCtaButtonState(it)
            }
        }
    }

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
        // A null argument keeps the previous listener.
        if (viewActionListener != null) {
            actionListener = WeakReference(viewActionListener)
        }
    }

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
        if (viewLoadListener != null)
            loadListener = WeakReference(viewLoadListener)
    }

    /**
     * Passed as the module type to the load-listener callbacks.
     */
    override val moduleType: String
        get() = "MODULE_TYPE_NOTIFICATION"

    override fun getView(): View = this

    companion object {
        internal fun createView(
            context: Context,
            data: Any?,
            viewConfig: ModuleViewConfig,
            viewLoadListener: IModuleViewLoadListener? = null,
            viewActionListener: IModuleViewActionListener? = null,
            additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
        ): IModuleView {
            // Non-config data yields null, so the default layout is inflated and the view is then
            // hidden.
            val notificationUpsellModuleConfig = data as? NotificationUpsellModuleConfig
            val view = NotificationUpsellModuleView(
                context,
                notificationUpsellModuleConfig = notificationUpsellModuleConfig
            )
            // The listeners are stored before bindView so its error reports reach the load
            // listener.
            if (viewLoadListener != null) {
                view.loadListener = WeakReference(viewLoadListener)
            }
            if (viewActionListener != null) {
                view.actionListener = WeakReference(viewActionListener)
            }
            notificationUpsellModuleConfig?.let {
                view.bindView(
                    it,
                    viewConfig,
                    viewLoadListener,
                    viewActionListener,
                    additionalTrackingParamsBuilder
                )
            } ?: run {
                view.visibility = View.GONE
            }

            return view
        }
    }
}
