/*
 * Draws the name section of the custom view editor as one lazy-list item: a heading, a text field
 * for the view name, a divider and the heading for the selected fields. The field displays
 * inputText and passes edits to onNameValueChange rather than storing them itself, so the caller
 * owns the name. When customViewEnabled is false, the field is disabled and a tap on it calls
 * onShowVipPopup instead. The caller can move focus into the field with focusRequester.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField

/**
 *
 * 編輯自選檢視畫面需要 LazyColumn 內其他的內容
 *
 * @param customViewEnabled 自選檢視是否啟用
 * @param inputText 輸入的自選檢視名稱
 * @param onNameValueChange 當自選檢視名稱更換值的 callback
 * @param onShowVipPopup 顯示 VIP 彈窗的 callback
 */
class CustomViewEditFieldsItem(
    private val focusRequester: FocusRequester,
    private val customViewEnabled: Boolean,
    private val onShowVipPopup: () -> Unit,
    private val inputText: String,
    private val onNameValueChange: (String) -> Unit

) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 16.dp,
                end = 20.dp,
                bottom = 8.dp
            ),
            text = stringResource(R.string.portfolio_custom_view_name),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            style = StockTheme.typography.medium
        )
        // The controller is read here during composition because the Done action runs later,
        // outside composition. It may be null, which is why the call below is a safe call.
        val keyboardController = LocalSoftwareKeyboardController.current
        StockTextField(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .heightIn(min = 40.dp)
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .then(
                    if (customViewEnabled) {
                        // When enabled, no extra modifier is added, so taps reach the text field
                        // itself.
                        Modifier
                    } else {
                        // When disabled, the field takes no input, so a tap here shows the VIP
                        // popup instead of editing.
                        Modifier.clickable {
                            onShowVipPopup()
                        }
                    }
                ),
            value = inputText,
            onValueChange = {
                if (it.length <= 12) {
                    // Edits longer than 12 characters are dropped, not trimmed. For example,
                    // pasting 13 characters leaves the previous name in place. Length counts
                    // UTF-16 chars.
                    onNameValueChange(it)
                }
            },
            enabled = customViewEnabled,
            textAlign = TextAlign.Start,
            fontSize = 16.sp,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                }
            ),
            placeholder = stringResource(R.string.portfolio_custom_view_placeholder)
        )
        // The spacer and divider separate the name section from the selected-fields heading below.
        Spacer(modifier = Modifier.height(16.dp))
        StockModuleDivider()

        // This is only the heading; this item does not draw the selected fields themselves.
        Text(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 16.dp,
                end = 20.dp,
                bottom = 8.dp
            ),
            text = stringResource(R.string.portfolio_custom_view_selected),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            style = StockTheme.typography.medium
        )
    }
}
