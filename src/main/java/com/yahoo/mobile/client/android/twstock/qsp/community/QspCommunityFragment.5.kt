/*
 * Renders a Compose tip card that reports how the user's vote turned out. The card shows an image
 * picked by the result, a localized message, and a close icon. The message is filled from a string
 * template using the date, vote, result and accuracy. It is then re-styled character by character
 * by finding those same substrings inside the formatted text. The card keeps no state of its own,
 * and closing it is left entirely to the caller through onCloseClick.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult

// Tip card telling the user how their vote turned out, with a result icon,
// a highlighted message and a close button.
@Composable
private fun VoteFeatureTip(
    date: String,
    vote: Vote,
    result: VoteResult,
    accuracy: String,
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
) {
    // The two padding calls are applied before the card draws, so they act as outer margins: 20dp
    // on each side and 16dp above, with nothing below.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = StockTheme.colors.backgroundLevel3
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 16.dp)
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(
                    when (result) {
                        // Hit and HitFlat share one image, so only Miss looks different. Because
                        // this when is used as an expression over the enum, a new VoteResult value
                        // will not compile until it is handled here.
                        VoteResult.Hit, VoteResult.HitFlat -> R.drawable.img_vote_hit
                        VoteResult.Miss -> R.drawable.img_vote_miss
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 60.dp, height = 60.dp)
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 12.dp,
                        end = 8.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Date and accuracy are set in medium weight, the vote and result words in bold.
                @Composable
                fun getAnnotatedString(): AnnotatedString {
                    val voteText = when (vote) {
                        Vote.Up -> stringResource(R.string.community_vote_up)
                        Vote.Down -> stringResource(R.string.community_vote_down)
                    }
                    val resultText = when (result) {
                        VoteResult.Hit -> stringResource(R.string.community_vote_result_hit)
                        VoteResult.HitFlat -> stringResource(R.string.community_vote_result_hit_flat)
                        VoteResult.Miss -> stringResource(R.string.community_vote_result_miss)
                    }
                    // Each result has its own template, but all three get the same four arguments
                    // in the same order: date, vote word, result word, accuracy.
                    val message = when (result) {
                        VoteResult.Hit -> stringResource(
                            R.string.community_vote_result_tip_message_success,
                            date, voteText, resultText, accuracy
                        )
                        VoteResult.HitFlat -> stringResource(
                            R.string.community_vote_result_tip_message_flat,
                            date, voteText, resultText, accuracy
                        )
                        VoteResult.Miss -> stringResource(
                            R.string.community_vote_result_tip_message_fail,
                            date, voteText, resultText, accuracy
                        )
                    }
                    return buildAnnotatedString {
                        val mediumStyle = SpanStyle(fontWeight = FontWeight.Medium)
                        val boldStyle = SpanStyle(fontWeight = FontWeight.Bold)

                        // Each character's style comes from the index range of the first
                        // occurrence of each substring. For example, if the date has length 4 and
                        // starts at index 0, characters 0 to 3 get medium weight. The medium check
                        // runs first, so a character inside both a medium and a bold range ends up
                        // medium. An empty substring gives indexOf 0 and an empty range, so
                        // nothing is styled for it.
                        message.forEachIndexed { index, char ->
                            when {
                                index in message.indexOf(date)..<message.indexOf(date) + date.length ||
                                    index in message.indexOf(accuracy)..<message.indexOf(accuracy) + accuracy.length -> {
                                    // Every character is appended inside its own withStyle call,
                                    // so a styled word becomes a run of one-character spans with
                                    // the same style.
                                    withStyle(mediumStyle) {
                                        append(char)
                                    }
                                }
                                index in message.indexOf(voteText)..<message.indexOf(voteText) + voteText.length ||
                                    index in message.indexOf(resultText)..<message.indexOf(resultText) + resultText.length -> {
                                    withStyle(boldStyle) {
                                        append(char)
                                    }
                                }
                                else -> {
                                    append(char)
                                }
                            }
                        }
                    }
                }

                // getAnnotatedString is a local composable called during composition, so its
                // string lookups follow the current configuration every time the card recomposes.
                Text(
                    text = getAnnotatedString(),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The click modifier comes after size, so the touch target is exactly the icon size
            // taken from StockButtonSize.Medium. Top alignment keeps the icon in the corner while
            // the image and text stay vertically centered.
            StockIcon(
                StockIcons.Close,
                modifier = Modifier
                    .size(StockButtonSize.Medium.iconSize.dp)
                    .clickable(onClick = onCloseClick)
                    .align(Alignment.Top),
                tint = StockTheme.colors.buttonPrimaryText
            )
        }
    }
}
