/*
 * Shows a full-screen dialog that lists the ETFs related to one symbol, with columns for
 * investment rate and total assets that can be sorted. RelatedEtfDialog puts RelatedEtfScreen
 * inside a full-screen dialog and logs a screen view on every resume. RelatedEtfScreen stacks a
 * title, an add-to-portfolio button, a fixed header row and a scrolling list of EtfCell rows that
 * ends with a jump link. Sort state is not kept here: the caller passes in the current SortBy, a
 * header works out the next SortBy when tapped and hands it to onSortClicked, and the list is
 * drawn in exactly the order the caller gives.
 */
package com.yahoo.mobile.client.android.twstock.etf.related

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.SortBy
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.StringUtils

private val previewETFs = listOf(
    RelatedEtfSymbol("元大台灣50", 55.49, 489247.0, YSSymbol(serviceType = ServiceType.Twse, yahooId = "0050.TW")),
    RelatedEtfSymbol("群益台灣精選高息", 11.49, 0.2, YSSymbol(serviceType = ServiceType.Twse, yahooId = "00919.TW")),
)

/**
 * Previews the screen in the dark theme, sorted by total assets descending, with every callback a
 * no-op.
 */
@Preview
@Composable
private fun ETFListScreenPreview() {
    StockTheme(darkTheme = true) {
        RelatedEtfScreen(
            etfs = previewETFs,
            symbolId = "1",
            symbolName = "台積電一二三四五",
            onCloseClicked = {},
            onAddToPortfolioClicked = {},
            onSortClicked = {},
            sortBy = SortBy(SortBy.Field.TotalAsset, SortBy.Order.Descending),
        )
    }
}

/**
 * One sortable column header. It is highlighted and shows the current direction only while its
 * field is the active sort field, and a tap reports the next state of the sort cycle.
 */
@Composable
private fun Header(
    modifier: Modifier = Modifier,
    sortBy: SortBy,
    field: SortBy.Field,
    title: String,
    verticalPadding: Dp,
    onSortClicked: (SortBy) -> Unit,
) {
    // A Name sort matches neither header, so both headers are drawn unselected.
    val selected = field == sortBy.field
    val textColor = if (selected) StockTheme.colors.buttonSecondaryText else StockTheme.colors.textPrimary
    Row(
        modifier = modifier.clickable {
            // An unselected column sorts descending, then ascending, then falls back to name order
            onSortClicked(
                if (!selected) {
                    SortBy(field, SortBy.Order.Descending)
                } else {
                    // Worked cycle: from (InvestRate, Descending), tapping InvestRate gives
                    // (InvestRate, Ascending), and tapping it again gives (Name, Descending).
                    // Tapping TotalAsset from any of these states gives (TotalAsset, Descending).
                    when (sortBy.order) {
                        // After ascending, the sort returns to Name rather than staying on this
                        // field. No header can choose Name directly, so this is the only way back
                        // to name order.
                        SortBy.Order.Ascending -> SortBy(SortBy.Field.Name, SortBy.Order.Descending)
                        SortBy.Order.Descending -> SortBy(field, SortBy.Order.Ascending)
                    }
                }
            )
        },
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The vertical padding sits inside the clickable Row, so the taller area still responds to
        // taps. The 4dp end padding separates the title from the arrow.
        Text(
            modifier =
                Modifier
                    .padding(end = 4.dp)
                    .wrapContentSize()
                    .padding(vertical = verticalPadding),
            text = title,
            color = textColor,
            textAlign = TextAlign.End,
            fontSize = 14.toDpTextUnit(),
            fontWeight = FontWeight.W400,
        )
        // An unselected header shows the down arrow, which matches the descending order that its
        // first tap applies.
        StockIcon(
            icon =
                if (!selected) {
                    StockIcons.ArrowQuoteDown
                } else {
                    when (sortBy.order) {
                        SortBy.Order.Ascending -> StockIcons.ArrowQuoteUp
                        SortBy.Order.Descending -> StockIcons.ArrowQuoteDown
                    }
                },
            modifier = Modifier,
            tint = textColor,
        )
    }
}

/**
 * Three equal-weight columns that match the three weight(1f) columns in EtfCell, so each header
 * lines up with its values. The name column is plain text and cannot be tapped.
 */
@Composable
private fun HeaderRow(
    modifier: Modifier = Modifier,
    sortBy: SortBy,
    onSortClicked: (SortBy) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(vertical = 10.dp),
            text = stringResource(id = R.string.qsp_related_etf_dialog_header_name),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.toDpTextUnit(),
            fontWeight = FontWeight.W400,
        )
        Header(
            modifier = Modifier.weight(1f),
            sortBy = sortBy,
            onSortClicked = onSortClicked,
            field = SortBy.Field.InvestRate,
            title = stringResource(id = R.string.qsp_related_etf_dialog_header_invest_rate),
            verticalPadding = 10.dp,
        )
        Header(
            modifier = Modifier.weight(1f),
            sortBy = sortBy,
            onSortClicked = onSortClicked,
            field = SortBy.Field.TotalAsset,
            title = stringResource(id = R.string.qsp_related_etf_dialog_header_total_assets),
            verticalPadding = 10.dp,
        )
    }
}

/**
 * Public entry point. The same onClose handles both the dialog's own dismissal and the close icon
 * in the top bar.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RelatedEtfDialog(
    etfs: List<RelatedEtfSymbol>,
    sortBy: SortBy,
    symbolId: String,
    symbolName: String,
    onAddToPortfolioClicked: () -> Unit,
    onClose: () -> Unit,
    onSortClicked: (SortBy) -> Unit,
) {
    StockFullScreenDialog(
        onClose = onClose,
    ) {
        RelatedEtfScreen(
            etfs = etfs,
            sortBy = sortBy,
            symbolId = symbolId,
            symbolName = symbolName,
            onCloseClicked = onClose,
            onSortClicked = onSortClicked,
            onAddToPortfolioClicked = onAddToPortfolioClicked,
        )
    }
    // ON_RESUME fires each time the lifecycle resumes, not only on the first composition. The
    // screen view is logged again whenever the host comes back to the foreground while the dialog
    // is showing.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        Tracker.logScreenView(
            screenView = QuoteScreenView.createForRelatedEtf(),
            isInBottomNavigation = false,
        )
    }
}

/**
 * Stateless layout for the dialog content. Everything it shows comes from its parameters, and
 * every user action goes out through the callbacks.
 */
@Composable
fun RelatedEtfScreen(
    etfs: List<RelatedEtfSymbol>,
    sortBy: SortBy,
    symbolId: String,
    symbolName: String,
    onCloseClicked: () -> Unit,
    onAddToPortfolioClicked: () -> Unit,
    onSortClicked: (SortBy) -> Unit,
) {
    StockScaffold(
        topBarTitle = buildSymbolNameTopBarAnnotatedString(symbolId, symbolName),
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onCloseClicked,
    ) { paddings ->
        Column(
            modifier =
                Modifier
                    .padding(paddings),
        ) {
            // Only the title, button and header use this value. The LazyColumn repeats 20.dp as a
            // literal, so changing this value alone would put the list out of line with the
            // header.
            val horizontalPadding = 20.dp
            Text(
                modifier = Modifier.padding(horizontal = horizontalPadding),
                text = stringResource(
                    id = R.string.qsp_related_etf_dialog_title,
                    symbolName
                ),
                fontSize = 20.sp,
                color = StockTheme.colors.textPrimary,
                lineHeight = 28.sp,
            )
            // Aligned to the end of the Column, so it sits at the right edge under the title.
            StockButton(
                modifier = Modifier
                    .padding(horizontal = horizontalPadding)
                    .align(Alignment.End),
                text = stringResource(R.string.qsp_related_etf_dialog_add_to_portfolio),
                unit = TextSizeUnit.Sp,
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = { onAddToPortfolioClicked() }
            )
            // The background comes before the padding in the modifier chain, so the shaded band
            // covers the full width while the header text stays inset.
            HeaderRow(
                modifier = Modifier
                    .background(StockTheme.colors.backgroundLevel3)
                    .padding(horizontal = horizontalPadding),
                sortBy = sortBy,
                onSortClicked = onSortClicked
            )
            // The weight makes the list take only the height left below the header. The title,
            // button and header stay fixed while the rows scroll.
            LazyColumn(
                modifier =
                    Modifier
                        .weight(1f, true)
                        ,
                contentPadding = PaddingValues(horizontal = 20.dp),
            ) {
                // The index is ignored, and no keys are given, so items are identified by
                // position. Every row, including the last one, is followed by a divider.
                itemsIndexed(etfs) { _, item: RelatedEtfSymbol ->
                    EtfCell(
                        modifier = Modifier.padding(vertical = 12.dp),
                        symbol = item,
                    )
                    StockDivider()
                }
                // The description is always added after the rows, so it still appears when etfs is
                // empty.
                item(content = ComposableSingletonsRelatedEtfDialogKt.descriptionItem)
            }
        }
    }
}

/**
 * One list row. The name and display id are stacked in the first column, followed by the
 * percentage and total assets, both aligned right.
 */
@Composable
internal fun EtfCell(
    modifier: Modifier = Modifier,
    symbol: RelatedEtfSymbol,
) {
    Row(
        modifier =
            modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Long names wrap to at most two lines and then end with an ellipsis.
            Text(
                text = symbol.name,
                fontSize = 16.toDpTextUnit(),
                fontWeight = FontWeight.W500,
                color = StockTheme.colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // A null displayId becomes an empty string, so the second line is still laid out and
            // rows keep a consistent height.
            Text(
                modifier = Modifier.padding(top = 2.dp),
                text = symbol.ysSymbol.displayId ?: "",
                color = StockTheme.colors.textSecondary,
                fontSize = 16.toDpTextUnit(),
                fontWeight = FontWeight.W400,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The percentage is formatted by StringUtils.roundTwoDecimal, and then the percent suffix
        // string resource is appended.
        Text(
            modifier = Modifier.weight(1f),
            text =
                StringUtils.roundTwoDecimal(symbol.percentage) +
                    stringResource(id = R.string.percentage_compose),
            fontSize = 16.toDpTextUnit(),
            fontWeight = FontWeight.W500,
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.End,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Total assets are shown without a unit suffix, so the only unit label is the column
        // header.
        Text(
            modifier = Modifier.weight(1f),
            text = StringUtils.roundTwoDecimal(symbol.totalAssets100M),
            fontSize = 16.toDpTextUnit(),
            fontWeight = FontWeight.W500,
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.End,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
