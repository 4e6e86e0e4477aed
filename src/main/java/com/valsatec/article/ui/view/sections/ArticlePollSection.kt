/*
 * Hosts a Fireplace compose widget, looked up by the experience id passed to the constructor,
 * inside an article section view. The widget is created and attached in init, and onDestroy drops
 * the reference and removes it.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.valsatec.fireplace.Fireplace
import com.valsatec.fireplace.widget.FireplaceXmlWrappedComposable
import kotlin.jvm.JvmOverloads

@SuppressLint("ViewConstructor")
internal class ArticlePollSection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    experienceId: String
) : ArticleSectionView(context, attrs, defStyleAttr) {

    var fpWidget: FireplaceXmlWrappedComposable? = null

    init {
        val composeXmlWrappedWidget =
            Fireplace.getComposeWidgetWithinXMLById(
                experienceId,
                context,
                null
            )

        // Disposes the widget's composition once it is detached from the window, so
        // removeAllViews() in onDestroy also ends the composition.
        composeXmlWrappedWidget
            .setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

        fpWidget = composeXmlWrappedWidget

        // The cast is needed because addView takes a View, while the widget is typed as
        // FireplaceXmlWrappedComposable.
        addView(composeXmlWrappedWidget as View)
    }

    override fun onDestroy() {
        fpWidget = null

        removeAllViews()

        super.onDestroy()
    }
}
