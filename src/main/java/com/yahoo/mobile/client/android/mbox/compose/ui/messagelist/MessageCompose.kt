/*
 * Draws one message row as a clickable surface whose background switches to the clicked color
 * after a tap. A ConstraintLayout places the message icon at the start and the title and
 * description stacked from a fixed 70dp guideline. The relative time and source icon sit on the
 * end edge. The text column stretches up to an 8dp spacer pinned to a barrier at the leftmost
 * start of the time and source icon, so text never runs under either of them.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.messagelist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.util.DateTimeUtils

@Composable
fun MessageCompose(
    message: MboxMessage,
    showPropertyIcon: Boolean,
    showPropertyIconAppIds: List<String>,
    onItemClick: (() -> Unit)? = {}
) {
    // Once clicked, the message stays highlighted as clicked
    var selected by rememberSaveable { mutableStateOf(message.status == MboxMessageStatus.Clicked.value) }
    val bgColor = when (selected) {
        true -> MboxCustomTheme.colorsMessage.bgClicked
        else -> MboxCustomTheme.colorsMessage.bg
    }
    Surface(color = bgColor) {
        ConstraintLayout(
            modifier = Modifier
                .clickable {
                    // The highlight is set before the callback runs. With a null onItemClick, a
                    // tap only changes the background.
                    selected = true
                    onItemClick?.invoke()
                }
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 10.dp)
        ) {
            val (icon, title, desc, time, sourceIcon, spacer) = createRefs()
            val titleLeftGuideline = createGuidelineFromStart(70.dp)
            // The barrier follows whichever of sourceIcon and time starts further toward the
            // start. For example, if time is wider than the source icon, the barrier sits at
            // time's start edge.
            val timeLeftBarrier = createStartBarrier(sourceIcon, time)

            MessageIconCompose(
                modifier = Modifier.constrainAs(icon) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                },
                message = message
            )

            val titleStyle = MboxCustomTheme.styleMessage.titleStyle
            Text(
                text = message.data?.title.orEmpty(),
                color = MboxCustomTheme.colorsMessage.titleColor,
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(titleLeftGuideline)
                    end.linkTo(spacer.start)
                    // Title and description are linked to each other and to the parent top and
                    // bottom. This forms a vertical chain that centers the pair as a block.
                    bottom.linkTo(desc.top)
                    // fillToConstraints gives the text exactly the width between the guideline and
                    // the spacer, so the style's overflow and maxLines truncate at that edge.
                    width = Dimension.fillToConstraints
                },
                style = titleStyle.textStyle,
                overflow = titleStyle.overflow,
                maxLines = titleStyle.maxLines,
            )

            val descriptionStyle = MboxCustomTheme.styleMessage.descriptionStyle
            Text(
                text = message.data?.description.orEmpty(),
                color = MboxCustomTheme.colorsMessage.descColor,
                modifier = Modifier.constrainAs(desc) {
                    top.linkTo(title.bottom)
                    start.linkTo(titleLeftGuideline)
                    end.linkTo(spacer.start)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints

                },
                style = descriptionStyle.textStyle,
                overflow = descriptionStyle.overflow,
                maxLines = descriptionStyle.maxLines,
            )

            val timeStyle = MboxCustomTheme.styleMessage.timeStyle
            Text(
                text = DateTimeUtils.convertToRelativeTime(message.createdAt ?: 0),
                color = MboxCustomTheme.colorsMessage.timeColor,
                modifier = Modifier
                    .constrainAs(time) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                    .width(timeStyle.width),
                style = timeStyle.textStyle,
                textAlign = timeStyle.textAlign
            )

            MessageSourceIconCompose(
                modifier = Modifier
                    .constrainAs(sourceIcon) {
                        // The source icon lines up with the bottom of the leading message icon
                        // rather than the row's bottom.
                        bottom.linkTo(icon.bottom)
                        end.linkTo(parent.end)
                    },
                message = message,
                showPropertyIconEnabled = showPropertyIcon,
                showPropertyIconAppIds = showPropertyIconAppIds.toSet()
            )

            Spacer(
                modifier = Modifier
                    .constrainAs(spacer) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // Hanging the spacer off the barrier keeps an 8dp gap between the text
                        // column and the time or source icon, whichever is wider.
                        end.linkTo(timeLeftBarrier)
                    }
                    .width(8.dp)
            )
        }
    }
}
