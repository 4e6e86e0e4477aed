/*
 * Two stateless composables for the community vote section: a title row with an info icon, and a
 * placeholder shown when the vote list is empty. Both take colors from StockTheme and text from
 * string resources. The header holds no state and only passes icon taps to the caller's callback.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons

// Header of the vote module: title followed by a clickable info icon.
@Composable
internal fun VoteModuleHeader(onInfoClick: () -> Unit) {
    // The background comes before the padding in the modifier chain, so the level-1 color also
    // fills the padded margins around the title and icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.community_vote_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // This keeps an 8dp gap between the end of the title and the icon.
        Spacer(modifier = Modifier.width(8.dp))
        // The clickable modifier comes after the size modifier, so only the 20dp icon responds to
        // taps, not the whole row.
        StockIcon(
            imageVector = StockIcons.Information,
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = onInfoClick),
        )
    }
}

// Empty state of the vote list: ruled lines with a centered message on top.
@Composable
internal fun VotePromoteEmptyView() {
    // The fixed 180dp height minus 14dp of padding at the top and bottom leaves 152dp for the
    // lines and the message.
    Box(
        modifier = Modifier
            .height(180.dp)
            .padding(vertical = 14.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // SpaceBetween pins the first divider to the top and the last to the bottom of the 152dp
        // area, with four equal gaps between the five lines.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            repeat(5) {
                StockDivider(startIndent = 12.dp)
            }
        }
        // The Text is declared after the Column, so it draws on top of the lines, and
        // align(Center) overrides the Box's TopStart default.
        Text(
            text = stringResource(R.string.community_vote_vote_empty_text),
            modifier = Modifier.align(Alignment.Center),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}
