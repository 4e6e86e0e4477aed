/*
 * Root composable for developer settings: it puts the navigation host inside the dark StockTheme
 * with a remembered NavController and passes onFinish through unchanged.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun DeveloperSettings(onFinish: (isEnvChanged: Boolean) -> Unit) {
    StockTheme(darkTheme = true) {
        val navController = rememberNavController()
        DeveloperSettingsNavHost(navController = navController, onFinish = onFinish)
    }
}
