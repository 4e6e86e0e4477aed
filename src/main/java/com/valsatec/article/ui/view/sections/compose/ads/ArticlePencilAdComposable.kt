/*
 * Puts an existing Android ad view into Compose by wrapping it in a new ConstraintLayout inside an
 * AndroidView. The factory first detaches the view from any current parent, because a View can
 * have only one parent and addView would otherwise throw. When the sports redesign flag is on, the
 * view gets a background and ripple. It gets a rounded border only if the redesign is on and
 * Taboola ads are off.
 */
@file:JvmName("ArticlePencilAdComposeViewKt")

package com.valsatec.article.ui.view.sections.compose.ads

import com.valsatec.article.ui.utils.ViewUtils.addRippleBackground
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfig
import com.valsatec.article.ui.utils.ViewUtils

@Composable
fun PencilAdComposable(view: View, adsConfig: AdsConfig, modifier: Modifier = Modifier) {
    // The border replaces the given modifier only when the redesign is on and Taboola is disabled;
    // in every other case the modifier is used as given.
    AndroidView(
        factory = { ctx ->
            ConstraintLayout(ctx).apply {
                (view.parent as? ViewGroup)?.removeView(view)
                if (adsConfig.pencilAdSportsRedesign) {
                    view.background = AppCompatResources.getDrawable(context, R.color.article_ui_sdk_sports_background_layout)
                    view.addRippleBackground()
                }
                // The width fills the parent and the height wraps the ad view.
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // The view is detached from its old parent above, so adding it here does not
                // throw.
                addView(view)
            } },
        modifier = if (!adsConfig.pencilAdSportsRedesign || adsConfig.taboolaAdEnabled) modifier else Modifier.border(
            BorderStroke(1.dp, colorResource(id = R.color.article_ui_sdk_pencil_ad_border_color)), shape = RoundedCornerShape(8.dp))
    )
}
