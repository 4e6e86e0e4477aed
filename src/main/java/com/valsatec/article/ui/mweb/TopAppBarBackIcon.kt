/*
 * Shows the back chevron for the top app bar; its null contentDescription makes accessibility
 * services treat it as decorative.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.valsatec.article.ui.R

internal val topAppBarBackIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.article_ui_sdk_chevron_back), contentDescription = null)
}
