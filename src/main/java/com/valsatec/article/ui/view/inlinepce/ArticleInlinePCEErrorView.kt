/*
 * Draws an error banner anchored to the bottom of its space: a fixed-width card holding a colored
 * square on the left and a text strip on the right with a message and a dismiss icon. The public
 * entry point passes the caller's onDismiss callback down to the icon, and a click on that icon is
 * the only place here where the callback runs. The square rounds only its start corners and the
 * strip only its end corners, so together they look like one rounded shape. These composables hold
 * no state, so showing or hiding the banner is left to the caller through onDismiss.
 */
package com.valsatec.article.ui.view.inlinepce

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.view.sections.compose.CustomText
import com.valsatec.article.ui.view.theme.ThemeDefaults
import com.valsatec.article.ui.view.theme.ThemeDelegate

@Composable
internal fun ArticleInlinePCEErrorView(onDismiss: () -> Unit) {
    // The context is read once here and passed down, because CustomText takes a Context parameter
    // instead of reading it itself.
    val context = LocalContext.current
    // With fillMaxSize and bottom arrangement, the card sits at the bottom of the space the parent
    // gives, with 16dp of padding beneath it.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card width is fixed to InlinePceDimens.maxWidth, so the text strip's fillMaxWidth
        // only fills the room left after the icon square.
        Card(
            modifier = Modifier
                .width(InlinePceDimens.maxWidth)
                .padding(bottom = 16.dp),
            elevation = 2.dp
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Order matters: the square comes first so that its rounded start corners sit at
                // the card's left edge.
                ArticleInlinePceErrorSymbol()
                ArticleInlinePCEErrorTextAndDismissIcon(context, onDismiss)
            }
        }
    }
}

@Composable
private fun ArticleInlinePceErrorSymbol() {
    // The content is empty, so this box only adds its size, clip and background color.
    GenericBoxShape(
        modifier = Modifier
            .width(InlinePceDimens.iconSize)
            .height(InlinePceDimens.iconSize)
            .clip(
                RoundedCornerShape(
                    topStart = InlinePceDimens.smallPadding,
                    bottomStart = InlinePceDimens.smallPadding
                )
            )
            .background(
                colorResource(
                    id = R.color.article_ui_sdk_inline_pce_error_icon_background_color
                )
            )
    ) {}
}

/**
 * A thin wrapper over Box that centers its content by default.
 */
@Composable
private fun GenericBoxShape(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment
    ) {
        content()
    }
}

@Composable
private fun ArticleInlinePCEErrorTextAndDismissIcon(context: Context, onDismiss: () -> Unit) {
    // This outer clip rounds the end corners. The inner Row applies its background before its own
    // clip, so the color is rounded only by this clip.
    GenericBoxShape(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topEnd = InlinePceDimens.smallPadding,
                    bottomEnd = InlinePceDimens.smallPadding
                )
            )
    ) {
        // The height matches the icon square so both halves line up, and SpaceBetween pushes the
        // dismiss icon to the far end.
        Row(
            modifier = Modifier
                .height(InlinePceDimens.iconSize)
                .background(
                    colorResource(
                        id = R.color.article_ui_sdk_inline_pce_error_text_background_color
                    )
                )
                .clip(
                    RoundedCornerShape(
                        topEnd = InlinePceDimens.smallPadding,
                        bottomEnd = InlinePceDimens.smallPadding
                    )
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The message is a fixed string, and its style comes from ThemeDelegate, which the
            // preview initialises before composing.
            CustomText(
                context = context,
                text = "Something went wrong. Try again.",
                modifier = Modifier
                    .padding(
                        start = InlinePceDimens.padding,
                        top = 10.dp,
                        bottom = 10.dp
                    ),
                attrs = ThemeDelegate.inlinePceErrorViewText()
            )
            ArticleInlinePCEErrorDismissIcon(onDismiss)
        }
    }
}

@Composable
private fun ArticleInlinePCEErrorDismissIcon(onDismiss: () -> Unit) {
    // 12dp of padding above and below the 16dp icon makes the image 40dp tall. Because clickable
    // comes after the size modifiers, only the 16dp box responds to taps. ContentScale.None draws
    // the drawable without scaling it.
    Image(
        modifier = Modifier
            .padding(
                start = InlinePceDimens.padding,
                top = 12.dp,
                end = InlinePceDimens.padding,
                bottom = 12.dp
            )
            .height(16.dp)
            .width(16.dp)
            .clickable { onDismiss() },
        painter = painterResource(id = R.drawable.article_ui_sdk_inline_pce_error_dismiss_icon),
        contentDescription = "Dismiss Error",
        contentScale = ContentScale.None
    )
}

@Preview
@Composable
private fun ArticleInlinePCEErrorViewPreview() {
    // The theme is set before composing so that ThemeDelegate.inlinePceErrorViewText has a
    // configured theme when the text is styled.
    ThemeDelegate.init(ThemeDefaults.yahooSans)
    Column(
        modifier = Modifier.fillMaxSize().padding(InlinePceDimens.padding),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) { ArticleInlinePCEErrorView { } }
}
