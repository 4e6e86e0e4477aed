/*
 * A developer screen that lets a user enter a stock symbol, pick a calendar day, and store that
 * day for the symbol in two local preference maps. The symbol and formatted date live in
 * remembered Compose state owned by QspVoteCreateRecordScreen. The date picker callback writes the
 * date, and the label and VoteButton recompose from it. VoteButton reads both values when pressed
 * and writes the same date into both maps under the symbol key.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager

import java.util.Calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

@Composable
fun QspVoteCreateRecordScreen(
    onBackPress: () -> Unit
) {
    // Starts empty, so pressing the button before any date is picked stores an empty string for
    // the symbol.
    var selectedDate by remember {
        mutableStateOf("")
    }
    var symbol by remember {
        // Defaults to "2330"; the field does no validation, so any text, including an empty
        // string, can become a map key.
        mutableStateOf("2330")
    }
    val context = LocalContext.current
    StockTheme(true) {
        StockScaffold(
            topBarTitle = "Create Vote Record on local",
            navigationIcon = StockTopAppBarNavigationIcon.Back,
            onNavigationIconClick = onBackPress
        ) {
            // The scaffold's content padding is applied after verticalScroll, which keeps the
            // scrolled content clear of the top bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(it),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.size(16.dp))
                TextField(
                    value = symbol,
                    onValueChange = { item ->
                        symbol = item
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    label = { Text("Symbol") }
                )
                // The picker opens on the current day from the device's default Calendar. Its
                // month is zero-based, so month index 2 becomes LocalDate month 3. The chosen day
                // is taken at midnight in UTC+8 and formatted with its offset, so the result
                // always ends in "T00:00:00+08:00".
                StockButton(
                    text = "Select Date",
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    onClick = {
                        val calendar = Calendar.getInstance()
                        val datePickerDialog = DatePickerDialog(
                            context,
                            { _, year, month, dayOfMonth ->
                                selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
                                    .atStartOfDay(ZoneId.of("UTC+8"))
                                    .toOffsetDateTime()
                                    .format(
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
                                    )
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                        )

                        datePickerDialog.show()
                    }
                )

                // 顯示所選日期
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    text = "Selected Date: $selectedDate",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 12.toDpTextUnit()
                )
                Spacer(modifier = Modifier.size(16.dp))
                // Receives the latest symbol and selectedDate on each recomposition, so the click
                // handler uses whatever the screen shows at that moment.
                VoteButton(symbol, selectedDate)
            }
        }
    }
}

/**
 * The button's label is the symbol itself, so its text follows the text field.
 */
@Composable
fun VoteButton(symbol: String, date: String){
    StockButton(
        text = symbol,
        modifier = Modifier
            .padding(horizontal = 16.dp),
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = {
            StockPreferenceManager.run {
                // Copies the stored map, sets or overwrites this symbol's entry, and assigns the
                // whole map back to the property. Entries for other symbols are kept, and a
                // repeated symbol keeps only the latest date.
                qspCommunityVoteTipDateMap = qspCommunityVoteTipDateMap.toMutableMap().apply {
                    this[symbol] = date
                }
                // Gets the same copy-and-reassign update with the same date, so both maps stay
                // aligned for this symbol.
                qspCommunityTabShowBadgeDateMap = qspCommunityTabShowBadgeDateMap.toMutableMap().apply {
                    this[symbol] = date
                }
            }
        }
    )
}
