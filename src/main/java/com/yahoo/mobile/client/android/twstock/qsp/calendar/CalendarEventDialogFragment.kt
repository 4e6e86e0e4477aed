/*
 * Shows one calendar event for a stock symbol in a full-screen Compose dialog. The symbol and the
 * event arrive as Parcelable fragment arguments. They are read lazily and handed to a
 * CalendarEventViewModel factory. Screen collects the model's flows to build a styled title and a
 * list of rows. A MyStockSection row lets the user type a share count, which is multiplied by the
 * cash dividend, the stock dividend and the quote. The dialog logs its own screen view on every
 * resume, and on dismiss it asks a QspTabFragment parent to log its screen again.
 */
package com.yahoo.mobile.client.android.twstock.qsp.calendar

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventViewModel
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarDetailScreenView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import java.math.BigDecimal

/**
 * Must be created through newInstance, because both lazy properties throw IllegalArgumentException
 * when their argument is missing or has the wrong type.
 */
class CalendarEventDialogFragment : DialogFragment() {

    companion object {
        /**
         * Bundle keys shared by newInstance and the lazy readers below; both sides must use the
         * same constant.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_CALENDAR = "ARG_CALENDAR"

        val TAG: String = CalendarEventDialogFragment::class.java.simpleName

        /**
         * Puts the arguments into a Bundle so the fragment can be recreated by the framework after
         * a configuration change or process death and still find them.
         */
        fun newInstance(ysSymbol: YSSymbol, calendar: Calendar): CalendarEventDialogFragment {
            return CalendarEventDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                    putParcelable(ARG_CALENDAR, calendar)
                }
            }
        }
    }

    /**
     * Read on first access rather than in a constructor, because arguments are only attached after
     * construction; the exception message is the missing key.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    private val calendar: Calendar by lazy {
        arguments?.get(ARG_CALENDAR) as? Calendar ?: throw IllegalArgumentException(ARG_CALENDAR)
    }

    /**
     * The factory closure reads ysSymbol and calendar, so the first use of viewModel is also the
     * first read of the arguments and the point where a bad Bundle fails.
     */
    internal val viewModel: CalendarEventViewModel by viewModels {
        CalendarEventViewModel.Factory(ysSymbol, calendar)
    }

    /**
     * Events without a detail log nothing; only a non-null detail produces a
     * CalendarDetailScreenView.
     */
    private fun logScreen() {
        calendar.detail?.let {
            Tracker.logScreenView(CalendarDetailScreenView.create(calendarEventDetail = it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the dialog window and its theme are built after this point, so a
        // later call would not style this dialog.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole UI is one ComposeView; dismiss() is passed down as the close callback, so the
        // top bar's close icon ends the dialog.
        return ComposeView(requireContext()).apply {
            setContent {
                StockTheme(true) {
                    Screen(
                        model = viewModel,
                        onClose = { dismiss() },
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not once, so returning to the dialog from the background logs the
        // screen view again.
        logScreen()
    }
}

/**
 * Collects five view-model flows with lifecycle awareness, so collection pauses while the host is
 * below STARTED, and recomposes when any of them emits.
 */
@Composable
internal fun Screen(
    model: CalendarEventViewModel,
    onClose: () -> Unit,
) {

    val items by model.items.collectAsStateWithLifecycle()
    val quote by model.quote.collectAsStateWithLifecycle()
    val symbolName by model.symbolName.collectAsStateWithLifecycle()
    val symbolId by model.symbolId.collectAsStateWithLifecycle()
    val eventName by model.eventName.collectAsStateWithLifecycle()

    // Builds a three-span top bar title. With eventName "E", symbolId "1234" and symbolName "ABC",
    // the text is "E（1234 ABC）". Only the id uses the secondary text color, and the full-width
    // parentheses sit inside the primary spans.
    val annotatedText = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = StockTheme.colors.textPrimary,
                fontFamily = StockTheme.typography.section.fontFamily,
            ),
        ) {
            append("$eventName（")
        }
        withStyle(
            style = SpanStyle(
                color = StockTheme.colors.textSecondary,
                fontFamily = StockTheme.typography.section.fontFamily,
            ),
        ) {
            append("$symbolId ")
        }
        withStyle(
            style = SpanStyle(
                color = StockTheme.colors.textPrimary,
                fontFamily = StockTheme.typography.section.fontFamily,
            ),
        ) {
            append("$symbolName）")
        }
    }

    StockScaffold(
        content = {
            Surface(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize(),
                color = StockTheme.colors.backgroundLevel1,
            ) {
                LazyColumn {
                    // Each item type has its own composable; the when covers the two
                    // CalendarEventItem subtypes handled here.
                    itemsIndexed(items) { index, item ->
                        when (item) {
                            is CalendarEventItem.MyStockSection -> {
                                MyStockSection(
                                    item.cash,
                                    item.stock,
                                    quote,
                                )
                            }
                            is CalendarEventItem.TextItem -> {
                                TextItem(item.title, item.value)
                                // A thin divider is drawn between text rows but not after the
                                // final item of the list. The section row ends with its own module
                                // divider instead.
                                if (index != items.size - 1) {
                                    StockDivider()
                                }
                            }
                        }
                    }
                }
            }
        },
        topBarTitle = annotatedText,
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onClose,
    )
}

/**
 * Fixed heading for the user's holdings block; it takes no parameters and only shows a string
 * resource.
 */
@Composable
private fun SectionHeader() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.calendar_event_dividend_my_stock),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
    }
}

/**
 * Stateless field row: the caller owns the text and receives every edit through onValueChange. The
 * label and field split the width 35/65.
 */
@Composable
private fun MyShareTextFieldItem(
    value: String,
    onValueChange: (String) -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .height(IntrinsicSize.Max)
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
            .background(StockTheme.colors.backgroundLevel1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = stringResource(id = R.string.calendar_event_dividend_my_shares),
            modifier = Modifier
                .weight(0.35f),
            color = StockTheme.colors.textSecondary,
            fontSize = 18.sp,
            textAlign = TextAlign.Start,
        )
        // The decimal keyboard only limits the keys shown, so pasted text can still be non-numeric
        // and must be parsed defensively by the caller. Done just hides the keyboard.
        StockTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxHeight()
                .weight(0.65f)
                .padding(start = 16.dp),
            textAlign = TextAlign.End,
            fontSize = 18.sp,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Done,

                ),
            keyboardActions = KeyboardActions(
                onDone = { keyboardController?.hide() },
            ),
            placeholder = stringResource(id = R.string.calendar_event_dividend_my_shares_placeholder),
        )
    }
}

/**
 * Label/value row with the same 35/65 split as the share field, so labels and values line up in
 * one column across rows.
 */
@Composable
internal fun TextItem(title: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            modifier = Modifier
                .weight(0.35f),
            color = StockTheme.colors.textSecondary,
            fontSize = 18.sp,
            textAlign = TextAlign.Start,
        )
        Text(
            text = value,
            modifier = Modifier
                .weight(0.65f)
                .padding(start = 16.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * All three amounts come from the same typed share count; any null input shows the empty-data
 * string instead of a number.
 */
@Composable
@Suppress("MagicNumber")
internal fun MyStockSection(
    cash: Double?,
    stock: Double?,
    price: Double?,
) {
    // The share text lives in remember inside a lazy list item, so it is kept only while this item
    // stays composed and is not saved in the view model.
    var myShare by remember { mutableStateOf("") }

    // Returns null for empty or unparsable input such as "" or "1.2.3", which makes every product
    // below null.
    val share = myShare.toBigDecimalOrNull()

    val myCashInHandText = if (cash != null) {
        // Converting through toString keeps the Double's short decimal form, so 0.1 becomes
        // exactly 0.1 instead of its long binary expansion. For share "1000" and cash 3.5 the
        // product is 3500.0 before rounding.
        val cashDecimal = BigDecimal(cash.toString())
        share?.multiply(cashDecimal)?.let { StringUtils.roundTwoDecimalAbsolute(it) }
    } else {
        null
    }

    val myStockDividendText = if (stock != null) {
        val stockDecimal = BigDecimal(stock.toString())
        // Same share-times-rate calculation as the cash row, using the stock dividend figure.
        share?.multiply(stockDecimal)?.let { StringUtils.roundTwoDecimalAbsolute(it) }
    } else {
        null
    }

    val marketValueText = if (price != null) {
        val priceDecimal = BigDecimal(price.toString())
        // Market value is the share count times the current quote, e.g. share "2" and price 12.5
        // give 25.0 before rounding.
        share?.multiply(priceDecimal)?.let { StringUtils.roundTwoDecimalAbsolute(it) }
    } else {
        null
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeader()
        MyShareTextFieldItem(
            value = myShare,
            onValueChange = { myShare = it },
        )
        StockDivider()
        TextItem(
            title = stringResource(id = R.string.calendar_event_dividend_cash),
            value = myCashInHandText ?: stringResource(id = R.string.data_empty),
        )
        StockDivider()
        TextItem(
            title = stringResource(id = R.string.calendar_event_dividend_stock),
            value = myStockDividendText ?: stringResource(id = R.string.data_empty),
        )
        StockDivider()
        // The quote itself is shown through Double.toString without the two-decimal rounding used
        // by the other rows, so 12.5 displays as "12.5".
        TextItem(
            title = stringResource(id = R.string.calendar_event_dividend_current_price),
            value = price?.toString() ?: stringResource(id = R.string.data_empty),
        )
        StockDivider()
        TextItem(
            title = stringResource(id = R.string.calendar_event_dividend_market_value),
            value = marketValueText ?: stringResource(id = R.string.data_empty),
        )
        // The heavier module divider ends the section, which is why Screen adds no thin divider
        // after this item.
        StockModuleDivider()
    }
}
