/*
 * Shows a pill-shaped button announcing how many new live blog updates have arrived. The public
 * entry point reads the update count from the view model's state flow and passes it, with the
 * click handler, to a private layout function. That function builds the plural label, darkens the
 * button while it is pressed, and animates the button in or out depending on whether the count is
 * above zero. The icon and text helpers render the button's contents.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valsatec.article.ui.R
import com.valsatec.article.ui.liveblogpoll.ArticleLiveBlogPollViewModel
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.theme.ThemeDefaults
import com.valsatec.article.ui.view.theme.ThemeDelegate

/**
 * Poll update button component that shows the number of new updates
 * with an upward facing arrow. Clicking the button notifies the view model.
 */
@Composable
public fun ArticleLiveBlogPollUpdateView(liveBlogViewModel: ArticleLiveBlogPollViewModel = viewModel()) {
    // The flow is collected only while the lifecycle is at least started. Its value can be null,
    // which is mapped to zero below.
    val newUpdateCount by liveBlogViewModel.newUpdatesCount.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Runs on every recomposition, so each new count value is logged.
    ViewUtils.logDebug("POLL_TAG", "collect new update: $newUpdateCount")

    // A null count becomes 0, which keeps the button hidden.
    ArticleLiveBlogPollUi(
        context = context,
        newUpdatesCount = newUpdateCount ?: 0,
        onPollUpdateButtonClicked = liveBlogViewModel::onPollUpdateButtonClicked
    )
}

@Composable
internal fun ArticleLiveBlogPollUpdateViewIcon() {
    // An unspecified tint draws the drawable in its own colors rather than tinting it with the
    // button's content color.
    Icon(
        painter = painterResource(R.drawable.article_ui_sdk_arrow_up),
        contentDescription = stringResource(
            R.string.article_ui_sdk_live_blog_new_update_arrow_up_content_desc
        ),
        tint = Color.Unspecified
    )
}

@Composable
internal fun ArticleLiveBlogPollUpdateViewText(context: Context, text: String) {
    // The label is empty whenever the count is 0. Returning early leaves only the icon, for
    // example while the button animates out after the count drops.
    if (text.isBlank()) {
        return
    }
    CustomText(
        context = context,
        text = text,
        attrs = ThemeDelegate.articleLiveBlogUpdateText()
    )
}

@Composable
private fun ArticleLiveBlogPollUi(
    context: Context,
    newUpdatesCount: Int,
    onPollUpdateButtonClicked: () -> Unit
) {
    // The plural form is chosen by count and the count is also the format argument, so a count of
    // 2 gives the form for "other" filled with 2.
    val updateText = if (newUpdatesCount > 0) {
        context.resources.getQuantityString(
            R.plurals.article_ui_sdk_live_blog_new_updates,
            newUpdatesCount,
            newUpdatesCount
        )
    } else {
        ""
    }

    var bgColor = Color(0xFF0F69FF)
    // Remembered so the same source survives recomposition. Because the Button reports presses to
    // it, isPressed below reflects the button's own touch state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed: Boolean by interactionSource.collectIsPressedAsState()
    // While pressed, the fixed background is drawn at 80% opacity.
    bgColor = if (isPressed) {
        bgColor.copy(alpha = 0.8f)
    } else {
        bgColor
    }

    // Entering and leaving are animated whenever the count crosses zero.
    AnimatedVisibility(
        visible = newUpdatesCount > 0
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Button(
                onClick = { onPollUpdateButtonClicked() },
                interactionSource = interactionSource,
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = bgColor
                )
            ) {
                ArticleLiveBlogPollUpdateViewIcon()
                Spacer(modifier = Modifier.padding(4.dp))  // Add 4dp gap between elements
                ArticleLiveBlogPollUpdateViewText(context, updateText)
            }
        }
    }
}

@Composable
@Preview
private fun ArticleLiveBlogPollUpdateViewPreview() {
    val context = LocalContext.current
    // The theme is initialised before any themed text attributes are read, and a count of 2 shows
    // the plural label.
    ThemeDelegate.init(ThemeDefaults.yahooSans)

    ArticleLiveBlogPollUi(
        context = context,
        newUpdatesCount = 2,
        onPollUpdateButtonClicked = {}
    )
}
