/*
 * Renders the criteria selection step of the screener flow: a top bar with a next-step action, a
 * tabbed pager of criteria categories, and a bottom sheet for editing the selected criteria that
 * appears only once at least one is selected. CriteriaSelectScreen chooses its body from the State
 * held in uiState (loader, error view or pager). It does not change data itself; every user action
 * goes out through its callbacks. CriteriaItem draws one criteria row whose matrix titles inside
 * the text are tappable links. Tapping a title opens a dropdown at that title's horizontal
 * position, and tapping anywhere else selects the whole criteria. A screen view is logged whenever
 * the observed lifecycle event becomes ON_RESUME.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockThreeLevelBottomSheetScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerStatusBar
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup.Category.Criteria
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup.Category.Criteria.Matrix
import com.yahoo.mobile.client.android.twstock.screener.criteria.getCriteriaTitleWithMatrix
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.State

private const val ListingButtonCountPerRow = 3
internal val ListingButtonMarginHorizontal = 8.dp

@Composable
internal fun CriteriaItem(criteria: CriteriaGroup.Category.Criteria, onClick: (CriteriaGroup.Category.Criteria) -> Unit, onMatrixSelected: (Int, CriteriaGroup.Category.Criteria.Matrix) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .clickable { onClick(criteria) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_addable),
            contentDescription = null,
            Modifier.size(24.dp),
        )
        Spacer(Modifier.width(8.dp))

        // matrix dropDownMenu toggle
        val menusExpanded = remember(criteria.id) {
            List(criteria.currentMatrices.size) { mutableStateOf(false) }
        }
        // There is one expanded flag and one x offset per current matrix, kept across
        // recompositions and recreated when criteria.id changes. Both lists are sized from
        // currentMatrices at that moment. Offsets are written by onTextLayout and read when a menu
        // is drawn, so they reflect the most recent text layout.
        val menuOffsets = remember(criteria.id) {
            List(criteria.currentMatrices.size) { mutableStateOf(0f) }
        }

        val title = criteria.title
        val matrixTitles = criteria.currentMatrices.map { it.title }
        val detailText = title.getCriteriaTitleWithMatrix(matrixTitles)

        // This list is rebuilt on every composition. Entry k holds the text offset just before the
        // k-th matrix title that was found, and onTextLayout turns it into menuOffsets[k].
        val matrixIndex = mutableListOf<Int>()

        val annotatedString = buildAnnotatedString {
            append(detailText)
            criteria.currentMatrices.forEachIndexed { index, matrix ->
                val titleStart = detailText.indexOf(matrix.title)
                if (titleStart >= 0) {
                    // The offset of the character before the title is stored, clamped to 0 so a
                    // title at the very start of the text still gives a valid offset.
                    matrixIndex.add((titleStart - 1).coerceAtLeast(0))
                    // The annotation carries the matrix position as a string, which onClick parses
                    // back to pick the right menu flag.
                    addStringAnnotation(
                        tag = "matrix",
                        annotation = index.toString(),
                        start = titleStart,
                        end = titleStart + matrix.title.length,
                    )
                    // The link colour and medium weight are applied to exactly the same range as
                    // the annotation, so what looks tappable matches what is tappable.
                    addStyle(
                        SpanStyle(color = StockTheme.colors.textLink, fontWeight = FontWeight.Medium),
                        start = titleStart,
                        end = titleStart + matrix.title.length,
                    )
                }
            }
        }

        ClickableText(
            text = annotatedString,
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            style = StockTheme.typography.itemSubtitle.copy(color = StockTheme.colors.textPrimary),
            onTextLayout = remember(matrixIndex, menuOffsets) {
                { result: TextLayoutResult ->
                    matrixIndex.forEachIndexed { index, i ->
                        menuOffsets[index].value = result.getHorizontalPosition(i, usePrimaryDirection = false)
                    }
                }
            },
            onClick = remember(annotatedString, menusExpanded, onClick, criteria) {
                { index ->
                    annotatedString.getStringAnnotations(tag = "matrix", start = index, end = index)
                        .firstOrNull()?.let {
                            // Only the menu whose position is stored in the tapped annotation is
                            // expanded; the others keep their state.
                            menusExpanded[it.item.toInt()].value = true
                        }
                        ?: run {
                            // A tap on plain text, outside every matrix title, behaves the same as
                            // tapping the row itself.
                            onClick(criteria)
                        }
                }
            },
        )

        // A VIP icon is appended after the text when the criteria is marked as subscribed.
        if (criteria.isSubscribed) {
            StockVipIcon(
                modifier = Modifier.size(20.dp),
            )
        }

        // Menus are drawn only for matrices that were located in the text, and each one is shown
        // only while its flag is true.
        matrixIndex.indices.forEach { index ->
            val expanded = menusExpanded[index].value
            if (expanded) {
                val offset = menuOffsets[index].value
                // The currently chosen matrix and the options stored at the same index in matrices
                // are passed together, so currentMatrices and matrices are read as parallel lists.
                // Dismissing the menu clears its flag.
                CriteriaMatrixDropDownMenu(
                    xOffset = offset,
                    criteria.currentMatrices[index],
                    criteria.matrices[index],
                    remember(onMatrixSelected, index) {
                        { chosenMatrix ->
                            onMatrixSelected(index, chosenMatrix)
                        }
                    },
                    onDismissRequest = remember(menusExpanded, index) { { menusExpanded[index].value = false } },
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun CriteriaSelectScreen(
    mode: ScreenerCreateActivity.Mode,
    uiState: State<CriteriaSelectUiModel>,
    snackbarConfig: StockSnackbarConfig?,
    editUiState: State<CriteriaEditUiModel>,
    lifecycleEvent: Lifecycle.Event,
    onBackPress: () -> Unit,
    selectedCount: Int,
    nextStepEnabled: Boolean,
    onRefresh: () -> Unit,
    onCriteriaClick: (Criteria) -> Unit,
    onRemoveClick: (Int, Criteria) -> Unit,
    onMatrixSelected: (Int, Int, Int, Int, Matrix) -> Unit,
    onEditMatrixSelected: (Int, Int, Matrix) -> Unit,
    onNextStepClick: () -> Unit,
    onSubscribeButtonClick: () -> Unit,
) {
    // The sheet opens fully expanded only when editing with gotoCriteriaEdit set; in every other
    // case it starts partially expanded.
    val scaffoldState = rememberBottomSheetScaffoldState(
        rememberStandardBottomSheetState(
            if (mode is ScreenerCreateActivity.Mode.Edit && mode.gotoCriteriaEdit) SheetValue.Expanded else SheetValue.PartiallyExpanded,
        ),
    )

    // This value is passed as showSheet, so the edit sheet is hidden while nothing is selected.
    val showCriteriaEdit = selectedCount > 0
    // The top bar sits above the scaffold, so the expanded sheet stops below it.
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Create mode uses the create title and any Edit mode uses the edit title. Any other
            // mode falls back to the empty string resource.
            StockTopAppBar(
                title = stringResource(
                    if (mode == ScreenerCreateActivity.Mode.Create) R.string.screener_create else if (mode is ScreenerCreateActivity.Mode.Edit) R.string.screener_edit else R.string.jalnorel_string_empty,
                ),
                navigationIcon = StockTopAppBarNavigationIcon.Close,
                onNavigationIconClick = onBackPress,
                actions = {
                    NextStepButton(nextStepEnabled = nextStepEnabled, onNextStepClick = onNextStepClick)
                },
            )
        }
    // weight(1f) gives the scaffold all the height left below the top bar. The drag handle shows
    // the status bar only when uiState holds data with a non-null screenerStatusBarModel, and
    // shows the collapse control only while the sheet is fully expanded.
    StockThreeLevelBottomSheetScaffold(
        modifier = Modifier.weight(1f),
        sheetContent = {
            CriteriaEditSheetScreen(
                uiState = editUiState,
                config = snackbarConfig,
                onRemoveClick = onRemoveClick,
                onEditMatrixSelected = onEditMatrixSelected,
                onRefresh = onRefresh,
            )
        },
        sheetDragHandle = { onCollapseClick ->
            uiState.getOrNull()
                ?.screenerStatusBarModel
                ?.let { screenerStatusBarModel ->
                    ScreenerStatusBar(
                        model = screenerStatusBarModel,
                        showCollapse = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded,
                        onCollapseClick = onCollapseClick,
                    )
                }
        },
        scaffoldState = scaffoldState,
        snackbarConfig = snackbarConfig,
        showSheet = showCriteriaEdit,
        sheetMiddleHeight = 180.dp,
        content = { paddingValues ->
            when (val state = uiState) {
                is State.Loading -> {
                    // While loading, the whole content area shows the loader; the sheet and top
                    // bar stay in place.
                    StockLoader(
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                is State.Error -> {
                    // The error view's action reuses onRefresh, the same callback the edit sheet
                    // receives.
                    state.errorOrNull()?.let { error ->
                        StockEmptyView(
                            error = error,
                            modifier = Modifier.fillMaxSize(),
                            onActionClick = onRefresh,
                        )
                    }
                }
                is State.Success -> {
                    // The popup flag is remembered inside the Success branch, so it is created
                    // anew when the state leaves Success and later returns to it.
                    state.getOrNull()?.let { data ->
                        val showPopup = remember { mutableStateOf(false) }
                        // Criteria 列表 - 使用 HorizontalPager
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            val coroutineScope = rememberCoroutineScope()
                            // There is one tab per display group, in list order, so tab index and
                            // pager page index refer to the same group.
                            val tabConfigs = data.displayGroups.map { category ->
                                TabConfig(title = category.title)
                            }
                            // The page count is read through a lambda, so the pager follows the
                            // size of tabConfigs from the latest composition.
                            val pagerState = rememberPagerState { tabConfigs.size }

                            // The tab row and the pager share pagerState, so tapping a tab scrolls
                            // the pager and swiping the pager moves the tab indicator.
                            StockPagerTabRow(
                                pagerState = pagerState,
                                coroutineScope = coroutineScope,
                                tabConfigs = tabConfigs,
                                tabStyle = TabStyle.Flexible,
                            )

                            // CriteriaSelectPagerContent returns a pager content function, which
                            // is invoked here with this scope and the page index. Pages receive
                            // the shared showPopup state, so a page can open the subscription
                            // popup shown below.
                            HorizontalPager(
                                state = pagerState,
                                modifier = Modifier.weight(1f),
                            ) { page ->
                                CriteriaSelectPagerContent(
                                    uiModel = data,
                                    onCriteriaClick = onCriteriaClick,
                                    onMatrixSelected = onMatrixSelected,
                                    showSubscriptionPopupDelegate = showPopup,
                                )(this, page)
                            }
                        }

                        // The popup is drawn outside the pager column so it covers the whole
                        // content. Closing it resets the shared flag, and its primary button
                        // forwards to onSubscribeButtonClick.
                        if (showPopup.value) {
                            val paidFeatureTitle = stringResource(R.string.screener_create_subscribe_criteria_title)
                            val paidFeatureDescription = stringResource(R.string.screener_create_subscribe_criteria_description)
                            // This screen view is handed to the popup. It is separate from the one
                            // logged on resume and carries only the sub-section.
                            val vipFeatureGuideScreenView = ScreenerScreenView.create(ScreenerScreenView.PSubSec.CriteriaEdit)
                            StockVipFeaturePopup(
                                title = paidFeatureTitle,
                                description = paidFeatureDescription,
                                yi13nScreenView = vipFeatureGuideScreenView,
                                onDismissRequest = { showPopup.value = false },
                                onPrimaryButtonClick = onSubscribeButtonClick,
                            )
                        }
                    }
                }
            }
        },
    )
    }

    // Keyed on lifecycleEvent, so the effect runs again on each new event but logs only on
    // ON_RESUME. The page name is the screener title in Edit mode and null in Create mode, while
    // the category is always the Saved tab's title.
    LaunchedEffect(lifecycleEvent) {
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            Tracker.logScreenView(
                ScreenerScreenView.create(ScreenerScreenView.PSubSec.CriteriaEdit, pStCat = ScreenerFragment.ScreenerTab.Saved.title, pgName = (mode as? ScreenerCreateActivity.Mode.Edit)?.screenerTitle),
                isInBottomNavigation = true,
            )
        }
    }
}
