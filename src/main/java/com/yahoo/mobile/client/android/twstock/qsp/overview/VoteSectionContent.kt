/*
 * Renders the overview tab's community vote card: a title naming the quote, up and down vote
 * buttons, and a text button that switches to the community tab. The vote status flows from the
 * fragment's view model into both buttons. A tap on either button goes through one shared handler.
 * That handler checks login, logs a tracking event, then asks the view model to cast the vote.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspInterface
import com.yahoo.mobile.client.android.twstock.qsp.community.VoteButtonDown
import com.yahoo.mobile.client.android.twstock.qsp.community.VoteButtonUp
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityUiModel.VoteUiModel.VoteStatus
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VoteTap

@Composable
internal fun VoteSectionContent(fragment: QspOverviewFragment) {

    // Collected only while the lifecycle is at least started, so the buttons recompose when the
    // view model emits a new status.
    val voteStatus by fragment.viewModel.voteStatus.collectAsStateWithLifecycle()
    // The section is composed before the first quote arrives, so the quote (and the name that the
    // title asks about) is collected too: its arrival recomposes the title with the name.
    val quote by remember(fragment) { fragment.viewModel.quoteLiveData.asFlow() }.collectAsStateWithLifecycle(fragment.quote)

    // Both labels are resolved during composition because the handler runs later, outside
    // composition. They are also remember keys, so a configuration change that alters them
    // rebuilds the handler.
    val voteUpStr = stringResource(id = R.string.community_vote_up)
    val voteDownStr = stringResource(id = R.string.community_vote_down)
    // Keyed on the fragment and both labels, so the handler keeps the same identity across
    // recompositions unless one of these changes.
    val handleVoteStatus: (VoteStatus) -> Unit = remember(fragment, voteUpStr, voteDownStr) {
        handleVoteStatus@{ voteStatus ->
            if (!AccountHelper.isUserLoggedIn()) {
                // A logged-out tap submits no vote; it only requests login, passing a callback
                // that reloads the vote status.
                AccountHelper.requestLogin({ reloadVoteStatus(fragment = fragment) })
                return@handleVoteStatus
            }

            // Any status other than Up or Down returns here, so neither tracking nor voting
            // happens for it.
            val (vote, voteStr) = when (voteStatus) {
                VoteStatus.Up -> Vote.Up to voteUpStr
                VoteStatus.Down -> Vote.Down to voteDownStr
                else -> return@handleVoteStatus
            }

            // The event is logged before the vote call and is tagged with the chosen direction's
            // label and the Summary sub-section.
            Tracker.logEvent(
                VoteTap.create(
                    symbolId = fragment.ysSymbol.trackingId,
                    buttonTitle = voteStr,
                    pSubSec = VoteTap.PSubSec.Summary
                )
            )

            fragment.viewModel.vote(vote)
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 16.dp)
    ) {

        Text(
            text = stringResource(
                id = R.string.qsp_overview_community_vote_title,
                quote.name
            ),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {

            VoteButtonUp(
                voteStatus = voteStatus,
                onVote = remember(handleVoteStatus) { { handleVoteStatus(it) } },
                modifier = Modifier.weight(1f)
            )

            VoteButtonDown(
                voteStatus = voteStatus,
                onVote = remember(handleVoteStatus) { { handleVoteStatus(it) } },
                modifier = Modifier.weight(1f)
            )
        }

        // Remembered on the fragment, so the click lambda stays the same across recompositions.
        StockButton(
            text = stringResource(id = R.string.qsp_overview_community_vote_check_result),
            type = StockButtonType.Text,
            size = StockButtonSize.Medium,
            onClick = remember(fragment) { { selectCommunityTab(fragment) } }
        )
    }
}

/**
 * If the parent fragment is not a QspInterface, the as? cast yields null and the tap does nothing.
 */
private fun selectCommunityTab(fragment: QspOverviewFragment) {
    (fragment.parentFragment as? QspInterface)?.selectTab(QspFragment.Tab.Community)
}

private fun reloadVoteStatus(fragment: QspOverviewFragment) {
    // Run after login so the buttons show this user's current vote status.
    fragment.viewModel.loadCommunityVoteStatus()
}
