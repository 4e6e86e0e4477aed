/*
 * Hosts a module view that ModuleProvider creates for moduleType inside an article section. Each
 * bind shows the container and builds tracking parameters carrying a one-based position, the
 * article uuid and its reported type. It then replaces any earlier module view, binds the new one,
 * and grows the container to at least the module's measured height, waiting for layout first when
 * needed. onDestroy drops the stored references before the base teardown.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ClientModuleContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val moduleType: String
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private var moduleView: View? = null
    private var actionListener: IModuleViewActionListener? = null
    /**
     * The bind parameter shadows this field, so the null checks in bind test the argument; the
     * field stores a null index as 0.
     */
    private var sectionIndex = -1

    /**
     * Supplies the three-argument constructor form with an empty moduleType.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): this(
        context,
        attrs,
        defStyleAttr,
        "")


    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        this.sectionIndex = sectionIndex ?: 0

        val builder = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        if (sectionIndex != null) {
            // Positions are one-based, so sectionIndex 2 becomes mPos "3"; with a null index no
            // position is set.
            builder.mPos("${sectionIndex + 1}")
        }

        builder.customParam("pstaid", content.uuid)
        builder.customParam("pct", StringUtils.reportedType(content))

        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        moduleView = ModuleProvider.getModuleView(
            moduleType,
            context,
            null,
            viewActionListener = actionListener,
            additionalTrackingParamsBuilder = builder) as? View

        // If getModuleView returns null or a non-View, moduleView stays null and nothing is added
        // or bound; a returned view must also implement IModuleView, or the cast below throws.
        moduleView?.let {
            addView(it, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))

            (it as IModuleView).bindView(content, null, null, actionListener,
                ArticleTrackingUtils.getModuleTrackingParams(builder.build()).apply {
                    if (sectionIndex != null) {
                        mPos("${sectionIndex + 1}")
                    }
                    customParam("pct", StringUtils.reportedType(content))
                }
            )

            // Before the first layout, or while a layout is pending, measured heights are not
            // final, so the check moves to a one-shot layout listener that unregisters itself
            // first.
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener( object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)

                        // Here measuredHeight is the container's and it is the module view; the
                        // height only grows: a container of 0 with a module of 320 sets the height
                        // to 320, and a taller container is left as is.
                        if (measuredHeight < it.measuredHeight) {
                            layoutParams = layoutParams.also { params ->
                                params.height = it.measuredHeight
                            }
                        }
                    }
                })
            } else if (measuredHeight < it.measuredHeight) {
                layoutParams = layoutParams.also { params ->
                    params.height = it.measuredHeight
                }
            }
        }
    }

    override fun onDestroy() {
        actionListener = null
        moduleView = null
        super.onDestroy()
    }
}
