/*
 * Shows a modal dialog that pages horizontally through one or more popup items, each with an
 * optional image, a title, a description and one or two buttons. Callers build a list of PopupItem
 * values and pass it to StockPopup. Button taps come back through one callback carrying the button
 * label and deeplink, and the three wrappers tell the buttons apart only by comparing that label
 * with the strings they set. While the dialog is open, a coroutine advances the pager on a fixed
 * interval until the user presses the popup, which cancels it for the rest of the dialog's life.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.PopupClick
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.util.launchNotificationSetting
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Milliseconds between automatic page changes: the first swipe comes 6000 ms after the dialog
 * appears, and each later one 6000 ms after the previous swipe animation ends.
 */
private const val AUTO_SWIPE_INTERVAL = 6000L

/**
 * Single-page popup asking the user to enable notifications. The "later" button logs a "close"
 * click, and any other button opens the system notification settings and logs its own label. Both
 * paths then dismiss. The close icon and taps outside the dialog only call onDismissRequest, with
 * no tracking.
 */
@Composable
fun StockNotificationPermissionPopup(
    yi13nScreenView: Yi13nScreenView,
    onDismissRequest: () -> Unit
) {
    // These strings are resolved once per composition; buttonText2 is what later tells the two
    // buttons apart by label equality.
    val title = stringResource(R.string.setting_notification_permission_activate)
    val desc = stringResource(R.string.setting_notification_permission_activate_desc)
    val buttonText = stringResource(R.string.setting_go_to_settings)
    val buttonText2 = stringResource(R.string.action_later)
    val context = LocalContext.current
    StockPopup(
        popupItems = listOf(
            PopupItem(
                imageRes = R.drawable.img_notification_permission,
                title = title,
                description = desc,
                primaryButtonConfig = PopupItem.ButtonConfig(text = buttonText),
                secondaryButtonConfig = PopupItem.ButtonConfig(text = buttonText2)
            )
        ),
        onDismissRequest = onDismissRequest,
        onButtonClick = { text, _ ->
            val pSec = yi13nScreenView.paramMap["p_sec"] as String? ?: ""
            if (text == buttonText2) {
                // A missing or null "p_sec" entry in the screen view's params falls back to an
                // empty string, so the event is still logged.
                Tracker.logEvent(
                    PopupClick.create(
                        PopupClick.PopupType.NotificationPermission(
                            pSec,
                            yi13nScreenView.spaceId
                        ),
                        "close"
                    )
                )
            } else {
                // Settings are launched before the event is logged and before the dialog is
                // dismissed.
                context.launchNotificationSetting()
                Tracker.logEvent(
                    PopupClick.create(
                        PopupClick.PopupType.NotificationPermission(
                            pSec,
                            yi13nScreenView.spaceId
                        ),
                        text
                    )
                )
            }
            onDismissRequest()
        }
    )
}

/**
 * Generic popup body. onButtonClick gets the tapped button's label and its deeplink, which may be
 * null, and the popup does not dismiss itself on a button tap, so each caller decides. Only the
 * close icon and the dialog's own dismiss request reach onDismissRequest.
 */
@Composable
fun StockPopup(
    popupItems: List<PopupItem>,
    onDismissRequest: () -> Unit,
    onButtonClick: (String, String?) -> Unit // buttonText, deeplink
) {
    // With usePlatformDefaultWidth off, the dialog width comes from the column's 24 dp horizontal
    // padding against the window instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Held as state inside the dialog content, so it lives only while the dialog is shown; it
        // stays null until the effect below starts the swipe loop.
        var autoSwipeJob: Job? by remember { mutableStateOf(null) }

        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .background(
                    color = StockTheme.colors.backgroundLevel4,
                    shape = RoundedCornerShape(8.dp)
                )
                .pointerInput(Unit) {
                    // Any press on the column cancels the swipe job. Because the effect that
                    // started it runs only once, auto swiping never restarts for this dialog.
                    detectTapGestures(
                        onPress = {
                            autoSwipeJob?.cancel()
                        }
                    )
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Right-aligned close icon; tapping it dismisses exactly as a tap outside the dialog
            // would.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, end = 24.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.clickable { onDismissRequest.invoke() },
                    tint = StockTheme.colors.iconPrimary
                )
            }
            // The page count is read through a lambda, so it follows popupItems.size on each read
            // rather than a value captured at creation.
            val pagerState = rememberPagerState(
                pageCount = { popupItems.size },
                initialPage = 0
            )
            // Reading index 0 on first composition means popupItems must not be empty. The dots
            // and both buttons follow the pager's settled currentPage, and each page of the pager
            // renders its own item.
            val currentPopupItem = popupItems[pagerState.currentPage]
            // Each page renders the item at its own index, shadowing the outer currentPopupItem,
            // so neighbouring pages show their own content while being dragged.
            HorizontalPager(
                state = pagerState
            ) { page ->
                val currentPopupItem = popupItems[page]
                // Our page content
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // With no image, both the image and its 20 dp spacer are skipped, so the title
                    // moves up to the top of the page.
                    if (currentPopupItem.imageRes != null) {
                        Image(
                            painter = painterResource(currentPopupItem.imageRes),
                            contentDescription = null,
                            modifier = Modifier
                                .width(215.dp)
                                .height(130.dp),
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                    // The title is limited to one line and the description below to two, so longer
                    // text is cut rather than growing the page.
                    Text(
                        text = currentPopupItem.title,
                        color = StockTheme.colors.textPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        modifier = Modifier.padding(horizontal = 24.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = currentPopupItem.description,
                        color = StockTheme.colors.textPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        style = StockTheme.typography.medium
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Page dots appear only when there are at least two items; a single-item popup goes
            // straight from the pager spacer to the buttons.
            if (popupItems.size > 1) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    popupItems.forEachIndexed { index, _ ->
                        val size: Dp
                        val color: Color
                        // The selected dot is drawn larger and in the indicator colour. For
                        // example, three items on page 1 give dots of 4, 6 and 4 dp.
                        if (index == pagerState.currentPage) {
                            size = 6.dp
                            color = StockTheme.colors.tabIndicator
                        } else {
                            size = 4.dp
                            color = StockTheme.colors.iconDisabled
                        }
                        Canvas(
                            modifier = Modifier.size(size),
                            onDraw = {
                                drawCircle(color = color)
                            }
                        )
                        // A 10 dp gap goes between dots but not after the last, so with three
                        // items there are exactly two gaps.
                        if (index != popupItems.size - 1) {
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
            }

            // The label and deeplink come from the item at the pager's settled currentPage, not
            // from the page mid-drag. A tap while page 0 is still settling therefore reports page
            // 0's button.
            StockButton(
                text = currentPopupItem.primaryButtonConfig.text,
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                onClick = {
                    onButtonClick(
                        currentPopupItem.primaryButtonConfig.text,
                        currentPopupItem.primaryButtonConfig.deeplink
                    )
                }
            )

            // Items without a secondary config get a single button, with no spacer above it.
            if (currentPopupItem.secondaryButtonConfig != null) {
                Spacer(modifier = Modifier.height(16.dp))

                StockButton(
                    text = currentPopupItem.secondaryButtonConfig.text,
                    size = StockButtonSize.Small,
                    type = StockButtonType.Text,
                    onClick = {
                        onButtonClick(
                            currentPopupItem.secondaryButtonConfig.text,
                            currentPopupItem.secondaryButtonConfig.deeplink
                        )
                    }
                )
            }

            Spacer(modifier = Modifier.height(40.dp))

            // The swipe loop runs in this remembered scope rather than inside the effect itself,
            // so its Job can be kept in state and cancelled by a press. Both end when the dialog
            // content leaves composition.
            val coroutineScope = rememberCoroutineScope()
            // Keyed on a constant, so the loop is started once per showing of the dialog, not on
            // each recomposition.
            LaunchedEffect(key1 = true) {
                // Keep the job so that touching the popup stops the auto swipe
                autoSwipeJob = coroutineScope.launch {
                    delay(AUTO_SWIPE_INTERVAL)
                    while (true) {
                        // The page wraps to the first after the last: with three items, page 2
                        // goes to (2 + 1) % 3 = 0. With one item the target is always page 0, so
                        // nothing visibly moves.
                        val newPage = (pagerState.currentPage + 1) % popupItems.size
                        // animateScrollToPage suspends until the animation finishes, so the next
                        // delay counts from the end of each swipe.
                        pagerState.animateScrollToPage(newPage)
                        delay(AUTO_SWIPE_INTERVAL)
                    }
                }
            }
        }
    }
}

/**
 * Preview with two items, which shows the page dots and a single primary button.
 */
@Preview(name = "StockPopupSingleButton", showBackground = true)
@Composable
private fun StockPopupSingleButtonPreview() {
    val popupItems = listOf(
        PopupItem(
            imageRes = R.drawable.img_feature_tip_lot,
            title = "個股行事曆功能上線",
            description = "我們新增了很多有趣的新功能我們新增了很多有趣的新功能",
            primaryButtonConfig = PopupItem.ButtonConfig(text = "帶我前往新功能")
        ),
        PopupItem(
            imageRes = R.drawable.img_feature_tip_lot,
            title = "個股行事曆功能上線",
            description = "我們新增了很多有趣的新功能我們新增了很多有趣的新功能",
            primaryButtonConfig = PopupItem.ButtonConfig(text = "帶我前往新功能")
        )
    )
    StockTheme(true) {
        StockPopup(
            popupItems = popupItems,
            onDismissRequest = {},
            onButtonClick = { _, _ -> }
        )
    }
}

/**
 * Preview with one item and two buttons, so no dots are drawn.
 */
@Preview(name = "StockPopupTwoButtons", showBackground = true)
@Composable
private fun StockPopupTwoButtonsPreview() {
    val popupItems = listOf(
        PopupItem(
            imageRes = R.drawable.img_feature_tip_lot,
            title = "個股行事曆功能上線",
            description = "我們新增了很多有趣的新功能我們新增了很多有趣的新功能",
            primaryButtonConfig = PopupItem.ButtonConfig(text = "帶我前往新功能"),
            secondaryButtonConfig = PopupItem.ButtonConfig(text = "我知道了")
        )
    )
    StockTheme(true) {
        StockPopup(
            popupItems = popupItems,
            onDismissRequest = {},
            onButtonClick = { _, _ -> }
        )
    }
}

/**
 * Popup with a warning image for quote alert migration. Taps are routed to the two callbacks by
 * label, and neither path calls onDismissRequest, so the caller must close the dialog from its
 * callbacks. If both labels were equal, only the primary callback would run.
 */
@Composable
fun StockQuoteAlertMigrationPopup(
    description: String,
    onDismissRequest: () -> Unit,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit
) {
    val title = stringResource(R.string.quote_alert_migration_popup_title)
    val primaryActionText = stringResource(R.string.quote_alert_migration_action)
    val secondaryActionText = stringResource(R.string.action_know_more)
    StockPopup(
        popupItems = listOf(
            PopupItem(
                imageRes = R.drawable.img_warning,
                title = title,
                description = description,
                primaryButtonConfig = PopupItem.ButtonConfig(text = primaryActionText),
                secondaryButtonConfig = PopupItem.ButtonConfig(text = secondaryActionText)
            )
        ),
        onDismissRequest = onDismissRequest,
        onButtonClick = { text, _ ->
            if (text == primaryActionText) {
                onPrimaryButtonClick()
            } else if (text == secondaryActionText) {
                onSecondaryButtonClick()
            }
        }
    )
}

/**
 * Subscription popup. The primary button logs a subscribe tap with its label and calls
 * onPrimaryButtonClick; the secondary button calls the optional onSecondaryButtonClick. Every
 * button tap then calls onDismissRequest.
 */
@Composable
fun StockVipFeaturePopup(
    title: String,
    description: String,
    yi13nScreenView: Yi13nScreenView,
    onDismissRequest: () -> Unit,
    onPrimaryButtonClick: () -> Unit,
    actionText: String? = null,
    onSecondaryButtonClick: (() -> Unit)? = null
) {
    val primaryActionText = stringResource(R.string.action_subscribe)
    // A null actionText falls back to the "later" string. If actionText equals the subscribe
    // label, a secondary tap matches the primary branch first and is logged as a subscription.
    val secondaryActionText = actionText ?: stringResource(R.string.action_later)
    StockPopup(
        popupItems = listOf(
            PopupItem(
                imageRes = R.drawable.img_dialog_subscription,
                title = title,
                description = description,
                primaryButtonConfig = PopupItem.ButtonConfig(text = primaryActionText),
                secondaryButtonConfig = PopupItem.ButtonConfig(text = secondaryActionText)
            )
        ),
        onDismissRequest = { onDismissRequest() },
        onButtonClick = { text, _ ->
            if (text == primaryActionText) {
                Tracker.logEvent(
                    SubscribeTap.create(
                        yi13nScreenView,
                        text
                    )
                )
                onPrimaryButtonClick()
            } else if (text == secondaryActionText) {
                // When no secondary callback is given, that button only dismisses the popup
                // through the onDismissRequest call below.
                onSecondaryButtonClick?.invoke()
            }
            onDismissRequest()
        }
    )
}
