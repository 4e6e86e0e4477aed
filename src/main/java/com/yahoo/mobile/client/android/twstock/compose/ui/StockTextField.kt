/*
 * Draws a themed single text input on top of BasicTextField, with a background shape, inner
 * padding and a placeholder shown while the value is empty. The caller owns the text: the field
 * shows value as given and reports edits only through onValueChange, so typing has no visible
 * effect until the caller passes the new value back.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * textAlign drives both the text style and the decoration box alignment: Start gives CenterStart,
 * and any other value, such as Center, gives CenterEnd.
 */
@Composable
fun StockTextField(
    value: String,
    onValueChange: (String) -> Unit,
    textAlign: TextAlign,
    fontSize: TextUnit,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    textColor: Color = StockTheme.colors.textPrimary,
    textColorDisabled: Color = StockTheme.colors.textDisabled,
    placeholder: String = "",
    placeholderColor: Color = StockTheme.colors.textTertiary,
    cursorColor: Color = StockTheme.colors.textLink,
    backgroundColor: Color = StockTheme.colors.backgroundLevel2,
    cornerRadius: Dp = 8.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
) {
    // Background is applied before padding so the painted shape covers the padding area too. A
    // cornerRadius of 0.dp or less gives RectangleShape. When disabled, the text color switches to
    // textColorDisabled.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = if (cornerRadius > 0.dp) RoundedCornerShape(cornerRadius) else RectangleShape,
            )
            .padding(contentPadding),
        enabled = enabled,
        textStyle = StockTheme.typography.normal.copy(
            color = if (enabled) textColor else textColorDisabled,
            fontSize = fontSize,
            textAlign = textAlign,
        ),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        cursorBrush = SolidColor(cursorColor),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = if (textAlign == TextAlign.Start) Alignment.CenterStart else Alignment.CenterEnd,
            ) {
                // placeholder
                if (value.isEmpty()) {
                    // The placeholder uses the same fontSize and textAlign as the input so the two
                    // line up in the shared Box.
                    Text(
                        text = placeholder,
                        color = if (enabled) placeholderColor else textColorDisabled,
                        fontSize = fontSize,
                        textAlign = textAlign,
                    )
                }
                // The inner field is drawn after the placeholder, so it sits on top, and the
                // cursor still shows when the value is empty.
                innerTextField()
            }
        },
    )
}
