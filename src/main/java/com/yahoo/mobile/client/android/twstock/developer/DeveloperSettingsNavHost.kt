/*
 * Builds the developer-settings navigation graph in Compose by mapping string routes to debug
 * screens. The index screen handles each tap: two destinations start activities, either right away
 * or after a network fetch, and any other destination navigates inside this graph. Sub-screens
 * whose changes need a restart set one shared flag. When the user leaves the index screen, that
 * flag is passed to onFinish. Every other route returns to the previous entry with popBackStack.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.yahoo.android.yconfig.ui.OptInActivity
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.model.toVipTutorial
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Only the index route calls onFinish. If startDestination names another route and index is never
 * pushed, onFinish is never called from this host.
 */
@Composable
fun DeveloperSettingsNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    startDestination: String = "index",
    onFinish: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // The flag is remembered across recompositions of the host and only ever moves from false to
    // true. Nothing here resets it, so one request for a restart lasts until the host leaves
    // composition.
    val restartFlag = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        composable(route = "index") {
            // Catches system back on the start screen and reports the flag instead of letting the
            // NavController handle it. The same lambda shape is used for the toolbar back below,
            // so both exits behave alike.
            BackHandler { onFinish(restartFlag.value) }
            DebugSettingsIndexScreen(
                onBackPress = remember(onFinish) { { onFinish(restartFlag.value) } },
                navigateToRoute = remember(context, scope, navController) {
                    { destination ->
                        when (destination) {
                            "bucketOptInPage" -> {
                                // The flag is set before the activity opens, whether or not the
                                // user changes anything there.
                                restartFlag.value = true
                                context.startActivity(
                                    Intent(context, OptInActivity::class.java)
                                )
                            }

                            "vipTutorial" -> {
                                // Logs a failed fetch instead of letting the exception reach the
                                // thread's uncaught-exception handler. No error is shown to the
                                // user.
                                val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                                    Log.e(
                                        "DeveloperSettingsNavHost",
                                        "Get cms vip module failed: $throwable"
                                    )
                                }
                                // The scope comes from rememberCoroutineScope, so the fetch is
                                // cancelled if this host leaves composition before it finishes.
                                scope.launch(exceptionHandler) {
                                    val cmsVipModule = ApiClient.getCmsVipModule()
                                    // Returns silently, with no activity and no log, when the
                                    // module is null or converts to null.
                                    val vipTutorial = cmsVipModule?.toVipTutorial() ?: return@launch
                                    // The intent is built without this context, and the context is
                                    // used only to start it.
                                    context.startActivity(
                                        VipTutorialActivity.createIntent(vipTutorial)
                                    )
                                }
                            }

                            else -> {
                                // Any other string is used as a route and must match one
                                // registered below, for example "userProfile". Navigating to an
                                // unregistered route throws.
                                navController.navigate(destination)
                            }
                        }
                    }
                },
                onLaunchWebViewActivity = remember(context) {
                    { url -> context.startActivity(WebViewActivity.createIntent(url)) }
                }
            )
        }
        composable(route = "userProfile") {
            DebugSettingsUserProfileScreen(
                onBackPress = remember(navController) {
                    {
                        // Pops back to the entry below this one, which is index when this screen
                        // was opened from it.
                        navController.popBackStack()
                    }
                }
            )
        }
        composable(route = "optInFeatures") {
            DebugSettingsOptInFeaturesScreen(
                restartOnExit = remember {
                    {
                        // The lambda is remembered without keys because it only writes to the
                        // state object, which never changes identity.
                        restartFlag.value = true
                    }
                },
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "newsRefreshInterval") {
            NewsRefreshIntervalSettingScreen(
                restartOnExit = remember {
                    {
                        restartFlag.value = true
                    }
                },
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "environmentSettings") {
            DebugSettingsEnvironmentSettingsScreen(
                restartOnExit = remember {
                    {
                        restartFlag.value = true
                    }
                },
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "sharedPreference") {
            DebugSettingsSharedPreferenceScreen(
                restartOnExit = remember {
                    {
                        restartFlag.value = true
                    }
                },
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        // Screens from here to the end get no restartOnExit, so nothing done on them can raise the
        // restart flag.
        composable(route = "notification") {
            DebugSettingsNotificationScreen(
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "composeComponent") {
            DebugSettingsComposeComponentScreen(
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "portfolioManager") {
            DebugSettingsPortfolioManagerScreen(
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        composable(route = "quoteStream") {
            DebugSettingsQuoteStreamScreen(
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
        // The last registered route. A new debug screen needs its own composable entry here before
        // navigateToRoute can reach it by name.
        composable(route = "localQuoteAlert") {
            DebugSettingsLocalQuoteAlertScreen(
                onBackPress = remember(navController) {
                    {
                        navController.popBackStack()
                    }
                },
            )
        }
    }
}
