/*
 * Shows a full-screen privacy-consent progress card or an error view over an article, chosen by
 * the inline action value the view model emits. ArticleInlinePCEViews collects that flow with
 * lifecycle awareness and switches two AnimatedVisibility blocks, reading the card text once
 * through PrivacyUtils. The card stacks an image, a title, a description and a footer. Each piece
 * is sized by a private modifier helper that branches on orientation, with landscape values set to
 * 0.7 of portrait ones. Text sizes go through cappedSizeAndHeight, which lowers its multiplier as
 * the system font scale rises.
 */
package com.valsatec.article.ui.view.inlinepce

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.article.ui.R
import com.valsatec.article.ui.fragment.ArticleViewModel
import com.valsatec.article.ui.utils.PrivacyUtils
import com.valsatec.article.ui.utils.PrivacyUtils.ArticlePCEConsentProgressText
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.compose.CustomText
import com.valsatec.article.ui.view.theme.ThemeDefaults
import com.valsatec.article.ui.view.theme.ThemeDelegate

@Composable
fun ArticleInlinePCEViews(viewModel: ArticleViewModel?) {
    val context = LocalContext.current

    val isLandScape = LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE
    // Seventy percent of the screen height in dp, kept as a Double; only the landscape branch of
    // cardSizeModifier uses it. For example, screenHeightDp 411 gives 287.7, which is later
    // truncated to 287.
    val cardHeight = LocalConfiguration.current.screenHeightDp * 0.7

    // remember has no keys, so getPCEConsentProgressText runs only on the first composition and
    // the same text is reused on every recomposition.
    var progressText by remember {
        mutableStateOf(
            PrivacyUtils.getPCEConsentProgressText(
                context
            )
        )
    }

    // A null view model leaves this null, so neither block below becomes visible.
    val inlinePCEOpenHandler = viewModel?.getInlinePCEActions()?.collectAsStateWithLifecycle()
    // Comparing a null handler or value with SHOW_BLOCKING_UI yields false, which hides the card.
    val inlineBlockingView = inlinePCEOpenHandler?.value == InlinePCEActions.SHOW_BLOCKING_UI
    AnimatedVisibility(
        visible = inlineBlockingView
    ) {
        ArticleInlinePCEConsentProgressView(isLandScape, cardHeight, context, progressText)
    }

    // Because the state holds one action at a time, only one of the two blocks has visible set to
    // true.
    AnimatedVisibility(inlinePCEOpenHandler?.value == InlinePCEActions.SHOW_ERROR_UI) {
        ArticleInlinePCEErrorView(
            onDismiss = {
                viewModel?.onErrorToastDismissed()
            }
        )
    }
}

/**
 * The consent blocking card alone, sized for the current orientation as in [ArticleInlinePCEViews].
 */
@Composable
internal fun ArticleInlinePceBlockingUi(context: Context, progressText: ArticlePCEConsentProgressText?) {
    // Repeats the orientation and 0.7 height calculation from ArticleInlinePCEViews, so a change
    // to one should be made in both.
    val isLandScape = LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE
    val cardHeight = LocalConfiguration.current.screenHeightDp * 0.7
    ArticleInlinePCEConsentProgressView(isLandScape, cardHeight, context, progressText)
}

@Composable
private fun ArticleInlinePCEConsentProgressView(
    isLandScape: Boolean,
    cardHeight: Double,
    context: Context,
    progressText: ArticlePCEConsentProgressText?
) {
    // Fills the available space and centres the card both vertically and horizontally.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = consentPadding(Modifier, isLandScape)
        ) {
            // toInt truncates the fractional dp, so 287.7 becomes 287 before the landscape width
            // is derived.
            Card(
                modifier = cardSizeModifier(Modifier, isLandScape, cardHeight.toInt()),
                shape = RoundedCornerShape(size = 8.dp),
                backgroundColor = colorResource(R.color.article_ui_sdk_inline_pce_blocking_ui_background_color)
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ArticleInlinePceBlockingImage(isLandScape)
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Each text composable emits nothing when its string is null, so a null
                        // progressText leaves only the image on the card.
                        ArticleInlinePceBlockingUiTitle(context, progressText?.title, isLandScape)
                        ArticleInlinePceBlockingUiDescription(context, progressText?.description, isLandScape)
                        ArticleInlinePceBlockingUiFooter(context, progressText?.footer, isLandScape)
                    }
                }
            }
        }
    }
}

/**
 *
 * Blocking UI
 *
 */
@Composable
private fun ArticleInlinePceBlockingImage(isLandScape: Boolean) {
    Image(
        painter = painterResource(id = R.drawable.article_ui_sdk_inline_pce_blocking_ui),
        contentDescription = "Privacy Consent Blocking Image",
        modifier = imageModifier(Modifier, isLandScape)
    )
}

@Composable
private fun ArticleInlinePceBlockingUiTitle(context: Context, title: String?, isLandScape: Boolean) {
    title?.let { progressText ->
        val titleCappedPair = cappedSizeAndHeight(20f, 24f, isLandScape)
        // A base size of 20 and a line height of 24 become 14 and 16.8 in landscape at scale 1.0.
        // The 16.8 matches the landscape height in titleModifier.
        CustomText(
            context,
            progressText,
            modifier = titleModifier(Modifier, isLandScape),
            attrs = ThemeDelegate.inlinePceBlockingTextAttrs(
                titleCappedPair.first,
                titleCappedPair.second,
                FontWeight.SemiBold.weight
            )
        )
    }

}

@Composable
private fun ArticleInlinePceBlockingUiDescription(context: Context, description: String?, isLandScape: Boolean) {
    description?.let {
        // The description uses the same 14/20 base as the footer and differs from it only in
        // weight (Light) and modifier.
        val descriptionCappedPair = cappedSizeAndHeight(14f, 20f, isLandScape)
        CustomText(
            context,
            it,
            modifier = descriptionModifier(Modifier, isLandScape),
            attrs = ThemeDelegate.inlinePceBlockingTextAttrs(
                descriptionCappedPair.first,
                descriptionCappedPair.second,
                FontWeight.Light.weight
            )
        )
    }
}

@Composable
private fun ArticleInlinePceBlockingUiFooter(
    context: Context,
    footer: String?,
    isLandScape: Boolean
) {
    footer?.let {
        // Same size as the description, but SemiBold like the title.
        val footerCappedPair = cappedSizeAndHeight(14f, 20f, isLandScape)
        CustomText(
            context,
            it,
            modifier = footerModifier(Modifier, isLandScape),
            attrs = ThemeDelegate.inlinePceBlockingTextAttrs(
                footerCappedPair.first,
                footerCappedPair.second,
                FontWeight.SemiBold.weight
            )
        )
    }
}

@Composable
private fun cappedSizeAndHeight(
    fontSize: Float,
    fontHeight: Float,
    isLandScape: Boolean
): Pair<TextUnit, Float> {
    // Reads the user's system font scale, which is 1.0 at the default setting.
    val systemFontScale = LocalDensity.current.fontScale

    // sp values are already multiplied by the system scale, so the effective scale is the product
    // of the two. A scale of 1.3 maps to 0.8, giving 1.04. A scale of exactly 1.5 fails the strict
    // check and maps to 0.6, giving 0.9. A scale of 2.0 maps to 0.52, giving 1.04.
    val cappedFontScale = when {
        systemFontScale <= 1.0f -> 1.0
        systemFontScale <= 1.3f -> 0.8
        systemFontScale < 1.5f -> 0.7
        systemFontScale <= 1.7f -> 0.6
        else -> 0.52
    }
    // Runs on every recomposition of each text piece.
    ViewUtils.logDebug("CASH", "cappedFontScale: $cappedFontScale, systemFontScale: $systemFontScale, lineHeight: $fontHeight, fontSize: $fontSize")

    // Landscape adds a further 0.7 factor. Title 20 at scale 1.3 gives 20 × 0.8 = 16sp in portrait
    // and 11.2sp in landscape.
    val titleFontSize = if (isLandScape) (fontSize * 0.7 * cappedFontScale).sp
    else (fontSize * cappedFontScale).sp
    // The line height is returned as a plain Float, not sp, and goes unchanged into
    // inlinePceBlockingTextAttrs.
    val titleLineHeight = if (isLandScape) (fontHeight * 0.7 * cappedFontScale).toFloat()
    else (fontHeight * cappedFontScale).toFloat()

    return Pair(titleFontSize, titleLineHeight)
}

/**
 * Adds horizontal padding only; 11.2 is 16 × 0.7.
 */
private fun consentPadding(modifier: Modifier, isLandScape: Boolean): Modifier {
    return if (isLandScape) {
        modifier.padding(start = 11.2.dp, top = 0.dp, end = 11.2.dp, bottom = 0.dp)
    } else {
        modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
    }
}

/**
 * Landscape width is 0.84 of the height, so 287 gives 241.08dp. Portrait ignores cardHeight and
 * fixes the card at 343×412dp.
 */
private fun cardSizeModifier(modifier: Modifier, isLandScape: Boolean, cardHeight: Int): Modifier {
    return if (isLandScape) {
        modifier
            .width((cardHeight * .84).toFloat().dp)
            .height(cardHeight.dp)
            .wrapContentSize()
    } else {
        modifier
            .width(343.dp)
            .height(412.dp)
    }
}

/**
 * Landscape sets 22.4 top and 28 bottom padding (32 and 40 × 0.7) and a fixed 14dp height.
 * Portrait sets only 32dp of top padding.
 */
private fun footerModifier(modifier: Modifier, isLandScape: Boolean): Modifier {
    return if (isLandScape) {
        val height = 14.dp
        modifier
            .padding(start = 0.dp, top = 22.4.dp, end = 0.dp, bottom = 28.dp)
            .width(261.24.dp)
            .height(height)
    } else {
        modifier.padding(start = 0.dp, top = 32.dp, end = 0.dp, bottom = 0.dp)
    }
}

/**
 * Padding is applied after height, so it sits inside the fixed height and shrinks the text area.
 * Landscape 5.6 top padding is 8 × 0.7.
 */
private fun descriptionModifier(modifier: Modifier, isLandScape: Boolean): Modifier {
    return if (isLandScape) {
        modifier
            .height(42.dp)
            .width(261.24.dp)
            .padding(start = 11.2.dp, top = 5.6.dp, end = 11.2.dp, bottom = 0.0.dp)
    } else {
        modifier
            .height(60.dp)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp)
    }
}

/**
 * Fixed heights that fit one line of title: 24dp portrait, 16.8dp landscape (24 × 0.7).
 */
private fun titleModifier(modifier: Modifier, isLandScape: Boolean): Modifier {
    return if (isLandScape) {
        val height = 16.8.dp
        modifier
            .height(height)
            .width(261.24.dp)
    } else {
        modifier.height(24.dp)
    }
}

/**
 * Landscape padding is 28 and 22.4, which are 40 and 32 × 0.7. Image sizes are 136.08×56.24 in
 * landscape and 216×152.5 in portrait.
 */
private fun imageModifier(modifier: Modifier, isLandScape: Boolean): Modifier {
    return if (isLandScape) {
        val height = 56.24.dp
        modifier
            .padding(start = 0.dp, top = 28.dp, end = 0.dp, bottom = 22.4.dp)
            .width(136.08.dp)
            .height(height)
    } else {
        modifier
            .padding(start = 0.dp, top = 40.dp, end = 0.dp, bottom = 32.dp)
            .width(216.dp)
            .height(152.5.dp)
    }
}

/**
 * The device spec forces landscape, so this preview exercises the landscape branches.
 */
@Composable
@Preview(device = "spec:width=411dp,height=891dp,orientation=landscape")
private fun ArticleInlinePceBlockingUiPreview() {
    val title = "Privacy setting changed"
    val description =
        "You can update your choice anytime by going to your privacy and cookie settings, which are linked to throughout our sites and apps."
    val footer = "This page will now refresh."

    // Called before the composables that read ThemeDelegate.inlinePceBlockingTextAttrs.
    ThemeDelegate.init(ThemeDefaults.yahooSans)
    ArticleInlinePCEConsentProgressView(
        LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE,
        LocalConfiguration.current.screenHeightDp * 0.7,
        LocalContext.current,
        ArticlePCEConsentProgressText(title, description, footer)
    )
    // Composed unconditionally after the card, unlike in ArticleInlinePCEViews.
    ArticleInlinePCEErrorView(onDismiss = {})
}
