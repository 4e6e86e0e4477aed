/*
 * Draws an up-vote label as two rows stacked in one Box: one of SelectedChar glyphs keyed on
 * selected, one of UnselectedChar glyphs keyed on !selected, each ending in the vote-up icon.
 * Every glyph and icon sits in its own AnimatedContent call with a staggered start delay, so a
 * change in selected runs left to right across the label. Label is a RowScope extension, so it can
 * only be called inside a Row.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import com.yahoo.mobile.client.android.TWStock.R
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class VoteButtonUpLabel(
    private val text: String,
    private val totalDuration: Int,
    private val selected: Boolean
) {
    @Composable
    fun RowScope.Label() {
        // Each character and the trailing icon get an equal slice of the total duration
        val periodMills = totalDuration / (text.length + 1)
        // Alignment.TopStart puts both rows at the same origin so they overlap exactly, and the
        // two sets of glyphs share one spot.
        Box(contentAlignment = Alignment.TopStart) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Character i starts at i * periodMills and the icon takes the last slot. For
                // example, a two-character text with totalDuration 300 gives periodMills 100, so
                // the characters start at 0 and 100 and the icon at 200. If totalDuration is less
                // than text.length + 1, integer division makes periodMills 0 and every delay 0.
                text.indices.forEach { i ->
                    AnimatedContent(
                        selected,
                        { it * 2 },
                        periodMills,
                        startDelayMillis = i * periodMills
                    ) { SelectedChar(text[i]) }
                }
                // The same 4dp gap is in both rows, so the stacked icons line up.
                Spacer(Modifier.width(4.dp))
                AnimatedContent(
                    selected,
                    { it * 2 },
                    periodMills,
                    startDelayMillis = text.length * periodMills
                ) { QspVoteUpIcon(Modifier.size(14.dp)) }
            }

            // This row uses the negated state and the negated lambda with the same delays, so it
            // mirrors the first row step for step.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                text.indices.forEach { i ->
                    AnimatedContent(
                        !selected,
                        { -it * 2 },
                        periodMills,
                        startDelayMillis = i * periodMills
                    ) { UnselectedChar(text[i]) }
                }
                Spacer(Modifier.width(4.dp))
                AnimatedContent(
                    !selected,
                    { -it * 2 },
                    periodMills,
                    startDelayMillis = text.length * periodMills
                ) {
                    QspVoteUpIcon(Modifier.size(14.dp))
                }
            }
        }
    }
}

/** A glyph of the voted label, in button text colour over the filled button. */
@Composable
private fun AnimatedVisibilityScope.SelectedChar(c: Char) =
    with(VoteButtonUpPrimaryCharContent(c)) { invoke() }

/** A glyph of the label before voting, in the up-limit colour of the outline. */
@Composable
private fun AnimatedVisibilityScope.UnselectedChar(c: Char) =
    with(VoteButtonUpLimitCharContent(c)) { invoke() }

/** The up-trend icon that ends the up-vote label. */
@Composable
internal fun QspVoteUpIcon(modifier: Modifier = Modifier) =
    Image(painter = painterResource(R.drawable.ic_trending_buy), contentDescription = null, modifier = modifier)
