/*
 * Builds a stock quote screen's community tab in Compose: a discussion board, a
 * finished-prediction tip, the vote module and the vote statistics section, all stacked in one
 * scrolling column. CommunityScreenContent gets its collaborators and shared MutableState holders
 * from its creator, and invoke reads uiModel on each recomposition to decide what to draw. User
 * actions go through private handlers. These either write to the shared states (bottom sheet,
 * feature cue, history screen) or call the view model, which is expected to publish new state
 * through uiModel. Voting and vote history both require a logged-in account, and both branch to
 * login first when there is none.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VoteTap
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * Keeps no state of its own. The MutableState arguments belong to the caller, so every write made
 * here is seen wherever the caller reads those states.
 */
internal class CommunityScreenContent(
    private val scrollRangeCompensate: Float,
    private val ysSymbol: YSSymbol,
    private val canvassManager: StockCanvassManager,
    private val viewModel: QspCommunityViewModel,
    private val tracker: Tracker,
    private val onRequestLogin: () -> Unit,
    private val uiModel: State<QspCommunityUiModel>,
    private val displayBottomSheetInfo: MutableState<BottomSheetInfo?>,
    private val shouldShowVoteModuleFeatureCue: MutableState<Boolean>,
    private val showVoteHistoryScreen: MutableState<Boolean>,
) {
    /**
     * As an operator invoke, an instance is called like a composable function,
     * content(paddingValues), with the scaffold padding.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The interop connection lets this Compose scroll take part in nested scrolling with a
        // View-based parent.
        val scrollConnection = rememberNestedScrollInteropConnection()

        // Padding is applied before the scroll modifiers, so it shrinks the viewport rather than
        // scrolling with the content. The extra bottom padding takes scrollRangeCompensate as dp;
        // for example, 56f adds 56.dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(bottom = scrollRangeCompensate.dp)
                .nestedScroll(scrollConnection)
                .verticalScroll(rememberScrollState())
        ) {
            // The board id comes from the cached entity for this symbol. When the symbol is not
            // cached or has no board id, the discussion module is skipped and the vote sections
            // start at the top.
            val msgBoardId = TickerListManager.cachedEntityMap[ysSymbol]?.msgBoardId

            msgBoardId?.let { boardId ->
                DiscussionModule(boardId, canvassManager)
            }

            // FeatureTip is used for showing a completed vote prediction result.
            uiModel.value.predictionResultTip?.let { model ->
                remember(viewModel) {
                    { onFeatureTipDismiss(viewModel) }
                }.let { onDismissRequest ->
                    VoteFeatureTip(
                        date = model.dateString,
                        vote = model.vote,
                        result = model.result,
                        accuracy = model.accuracy,
                        onCloseClick = onDismissRequest
                    )
                }
            }

            // The lambdas are remembered so that every recomposition hands children the same
            // instance. With no key, this one keeps the displayBottomSheetInfo from the first
            // composition, which is a fixed constructor value.
            remember {
                { onVoteHeaderClick(displayBottomSheetInfo) }
            }.let { onHeaderClick ->
                val textUpVote = stringResource(R.string.community_vote_up)
                // Both labels are resolved in composition because onVoteClick runs outside it,
                // where stringResource cannot be called. They are also remember keys, so a locale
                // change rebuilds the click lambda.
                val textDownVote = stringResource(R.string.community_vote_down)

                VoteModuleHeader(onInfoClick = onHeaderClick)

                // The feature cue shows only while the shared flag is true and the current
                // prediction has not expired. Dismissing the cue clears that flag through
                // onFeatureCueDismiss.
                VoteModule(
                    state = uiModel.value.voteUiState,
                    showVoteCue = shouldShowVoteModuleFeatureCue.value && !uiModel.value.isCurrentPredictionExpired,
                    onRetry = remember(viewModel) {
                        { onVoteModuleRefresh(viewModel) }
                    },
                    onVote = remember(viewModel, textUpVote, textDownVote, tracker, ysSymbol) {
                        { status -> onVoteClick(textUpVote, textDownVote, viewModel, tracker, ysSymbol, status) }
                    },
                    onMore = remember(onRequestLogin) {
                        { onVoteHistoryClick(onRequestLogin, showVoteHistoryScreen) }
                    },
                    onVoteCueClick = remember(viewModel) {
                        { onFeatureCueDismiss(viewModel, shouldShowVoteModuleFeatureCue) }
                    }
                )
            }

            StockDivider()

            remember {
                { onVoteStatsClick(displayBottomSheetInfo) }
            }.let { onHeaderClick ->
                VoteStatsModuleHeader(onTooltipClick = onHeaderClick)
            }

            // The stats section is chosen from the same voteUiState that drives VoteModule, so
            // both sections load, fail and succeed together.
            when (uiModel.value.voteUiState) {
                is UiState.Loading -> {
                    StockLoader(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .heightIn(min = 280.dp)
                    )
                    Spacer(modifier = Modifier.height(40.dp))
                }

                is UiState.EmptyView -> {
                    // If the state carries no empty-view config, this return leaves invoke
                    // entirely, and the trailing spacer of this branch is not drawn.
                    val emptyViewConfig = uiModel.value
                        .voteUiState
                        .emptyViewConfigOrNull()
                        ?: return

                    // Only a config equal to EmptyViewConfig.defaultError gets a retry action; any
                    // other empty config shows just its title.
                    val onActionClick = if (emptyViewConfig == EmptyViewConfig.defaultError) {
                        remember(viewModel) { { onRetryClick(viewModel) } }
                    } else null

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .heightIn(min = 280.dp)
                            .padding(horizontal = 32.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(emptyViewConfig.titleRes),
                            color = StockTheme.colors.textSecondary,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                        // A button needs both an action text and the retry callback. A config that
                        // has action text but is not defaultError therefore still shows no button.
                        if (emptyViewConfig.actionTextRes != null && onActionClick != null) {
                            val emptyViewAction = emptyViewConfig.actionTextRes ?: return
                            Spacer(modifier = Modifier.height(20.dp))
                            StockButton(
                                text = stringResource(emptyViewAction),
                                onClick = onActionClick,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(40.dp))
                }

                is UiState.Success -> {
                    @Suppress("KotlinConstantConditions")
                    val lastPrediction = uiModel.value
                        .voteUiState
                        .getOrNull()
                        ?.predictions
                        ?.firstOrNull()

                    // The first entry of predictions is treated as the latest one. When the list
                    // is empty or missing, null is passed.
                    VoteStatsLastPrediction(prediction = lastPrediction)

                    // The history chart appears once the user has voted or the current prediction
                    // has expired. Otherwise a promotional empty view is shown.
                    if (uiModel.value.voteUiState.getOrNull()?.hasVote == true
                        || uiModel.value.isCurrentPredictionExpired
                    ) {
                        // Remembered so that legend toggles survive recomposition. The Up series
                        // starts visible and the Down series starts hidden.
                        val legendValueMap = remember {
                            mutableStateMapOf(Vote.Up to true, Vote.Down to false)
                        }

                        VoteHistoryBarchartLegend(legendValueMap)

                        // toMap copies the state map into a plain map. Reading every entry here
                        // makes this scope recompose whenever the legend changes an entry, so the
                        // chart redraws with the new visibility.
                        VoteHistoryBarChart(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .height(180.dp),
                            list = uiModel.value.voteUiState.getOrNull()?.predictions.orEmpty(),
                            visibilityState = legendValueMap.toMap()
                        )
                    } else {
                        VotePromoteEmptyView()
                    }
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }
        }
    }

    private fun onVoteClick(
        voteUpString: String,
        voteDownString: String,
        viewModel: QspCommunityViewModel,
        tracker: Tracker,
        ysSymbol: YSSymbol,
        status: QspCommunityUiModel.VoteUiModel.VoteStatus,
    ) {
        // A logged-out user is sent to login and the tapped vote is dropped. After login succeeds,
        // onLoginSuccess only refreshes the vote module, so the user must tap again to vote.
        if (!AccountHelper.isUserLoggedIn()) {
            AccountHelper.requestLogin(::onLoginSuccess)
        } else {
            // Maps the tapped status to a model vote and its tracking label; for example, Down
            // becomes Vote.Down with the localized down label. Any other status yields null, and
            // then nothing is tracked or voted.
            val (vote, label) = when (status) {
                QspCommunityUiModel.VoteUiModel.VoteStatus.Up -> Vote.Up to voteUpString
                QspCommunityUiModel.VoteUiModel.VoteStatus.Down -> Vote.Down to voteDownString

                else -> null to null
            }
            if (vote != null) {
                // The tap is logged before the vote request, tagged with the symbol's tracking id
                // and the Community sub-section.
                tracker.logEvent(
                    VoteTap.create(
                        symbolId = ysSymbol.trackingId,
                        buttonTitle = label,
                        pSubSec = VoteTap.PSubSec.Community,
                    )
                )
                viewModel.vote(vote)
            }
        }
    }

    /**
     * Used as the success callback for AccountHelper.requestLogin; the login source string is
     * ignored.
     */
    private fun onLoginSuccess(@Suppress("UNUSED_PARAMETER") loginSource: String) {
        viewModel.refreshVoteModule()
    }

    private fun onVoteHistoryClick(
        launchLogin: () -> Unit,
        showVoteHistoryScreen: MutableState<Boolean>
    ) {
        // Login here goes through the caller's onRequestLogin rather than
        // AccountHelper.requestLogin, so the class's creator decides how the history flow logs in.
        if (!AccountHelper.isUserLoggedIn()) {
            launchLogin()
        } else {
            // Setting the shared flag asks whoever owns showVoteHistoryScreen to present the
            // history screen.
            showVoteHistoryScreen.value = true
        }
    }

    private fun onFeatureCueDismiss(
        viewModel: QspCommunityViewModel,
        shouldShowVoteModuleFeatureCue: MutableState<Boolean>,
    ) {
        // The shared flag is cleared first so the cue disappears on the next recomposition. The
        // view model is then told to record that the cue was shown.
        shouldShowVoteModuleFeatureCue.value = false
        viewModel.setFeatureCueShown()
    }

    private fun onFeatureTipDismiss(viewModel: QspCommunityViewModel) {
        // The just-voted flag is read before it is reset, so the tip is recorded as shown only
        // when it is dismissed without a vote having just been cast. The reset call runs in both
        // cases.
        if (!viewModel.isUserJustVoted) {
            viewModel.setFeatureTipShown()
        }
        viewModel.resetUserJustVoted(true)
    }

    /**
     * Header taps only choose which BottomSheetInfo the owner of displayBottomSheetInfo should
     * present; this class never sets it back to null.
     */
    private fun onVoteHeaderClick(
        displayBottomSheetInfo: MutableState<BottomSheetInfo?>
    ) {
        displayBottomSheetInfo.value = BottomSheetInfo.Vote
    }

    private fun onVoteStatsClick(
        displayBottomSheetInfo: MutableState<BottomSheetInfo?>
    ) {
        displayBottomSheetInfo.value = BottomSheetInfo.VoteStatistic
    }

    /**
     * Pull-to-refresh on the vote module reloads it through the view model. The new result reaches
     * both the vote and stats sections through voteUiState.
     */
    private fun onVoteModuleRefresh(viewModel: QspCommunityViewModel) {
        viewModel.refreshVoteModule()
    }

    /**
     * Retry from the error empty view does the same reload as refresh, so the stats section passes
     * through voteUiState again.
     */
    private fun onRetryClick(viewModel: QspCommunityViewModel) {
        viewModel.refreshVoteModule()
    }
}
