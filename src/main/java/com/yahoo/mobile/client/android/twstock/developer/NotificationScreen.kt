/*
 * Developer screen that fires sample push notifications. NotificationScreen shows one button per
 * sample type and passes that type's string to its callback. DebugSettingsNotificationScreen
 * connects this callback to sendNotification. sendNotification builds a fixed key/value map for
 * the type and converts it into a notification payload. It then wraps the payload in an intent
 * with extra keys and hands it to NotificationUtils. The type constants are the only link between
 * the buttons and the payloads.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.notification.NotificationUtils
import com.yahoo.mobile.client.android.twstock.notification.model.toNotificationPayload
import com.yahoo.mobile.client.android.twstock.notification.toExtras

/**
 * Type keys shared by the buttons and the when in sendNotification; any string not listed there
 * makes sendNotification return without sending.
 */
private const val TYPE_PRICE_ALERT = "price_alert"
private const val TYPE_NEWS = "news"
private const val TYPE_NEWS_WITH_IMAGE = "news_with_image"

@Composable
fun DebugSettingsNotificationScreen(
    onBackPress: () -> Unit
) {

    StockTheme(darkTheme = true) {
        val onTriggerNotification = { type: String ->
            sendNotification(type)
        }
        NotificationScreen(
            onTriggerNotification = onTriggerNotification,
            onBackPress = onBackPress,
        )
    }
}

/**
 * Picks one of three fixed sample maps. The call ends silently with nothing sent for an unknown
 * type, or when toNotificationPayload returns null for the map.
 */
private fun sendNotification(type: String) {
    val payload = when (type) {
        TYPE_PRICE_ALERT -> mapOf(
            "tag" to "price_alert",
            "type" to "alert",
            "title" to "Start 到價警示",
            "body" to "大立光 (3008)，現價 2295，高於設定成交價 800",
            "deeplink" to "https://quotes.example/quote/3008"
        )

        TYPE_NEWS -> mapOf(
            "tag" to "broadcast",
            "type" to "news",
            "title" to "Start 多空交戰！台股陷16500保衛戰",
            "body" to "恒大無預警停牌 貨運三雄翻黑急殺",
            "deeplink" to "ytwstock://article/34816e27-1869-33a8-a615-e944d2a998f9"
        )

        // Same entries as the plain news sample, plus an image entry.
        TYPE_NEWS_WITH_IMAGE -> mapOf(
            "tag" to "broadcast",
            "type" to "news",
            "title" to "Start 多空交戰！台股陷16500保衛戰",
            "body" to "恒大無預警停牌 貨運三雄翻黑急殺",
            "deeplink" to "ytwstock://article/34816e27-1869-33a8-a615-e944d2a998f9",
            "image" to "https://images.example/news/f61cb7ac8276b1f526af952fa1ef190f"
        )

        else -> return
    }.toNotificationPayload() ?: return
    // Besides the extras from toExtras, the intent carries the payload title and tag under their
    // own keys; the meta rid is added only when both meta and rid are non-null.
    NotificationUtils.createIntent(payload.toExtras()).apply {
        putExtra("key_message_text", payload.title)
        putExtra("key_message_tag", payload.tag)
        payload.meta?.rid?.let {
            putExtra("key_message_meta_rid", it)
        }
    }.also { NotificationUtils.sendNotification(it) }
}

@Composable
private fun Item(title: String, onClick: () -> Unit) {
    // The spacer comes before each button, so the first button is also set 16 dp below the top of
    // the column.
    Spacer(modifier = Modifier.size(16.dp))
    StockButton(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = onClick
    )
}

@Composable
internal fun NotificationScreen(
    onTriggerNotification: (type: String) -> Unit,
    onBackPress: () -> Unit
) {
    // The scaffold padding is applied after verticalScroll, so it sits inside the scrolling
    // content and scrolls with the buttons.
    StockScaffold(
        topBarTitle = "Notification",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
        content = { padding: PaddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(padding)
            ) {
                // Each button sends only its type constant; the button labels are display text and
                // never reach sendNotification.
                Item(title = "到價通知") {
                    onTriggerNotification(TYPE_PRICE_ALERT)
                }
                Item(title = "新聞推播") {
                    onTriggerNotification(TYPE_NEWS)
                }
                Item(title = "新聞推播 (大圖)") {
                    onTriggerNotification(TYPE_NEWS_WITH_IMAGE)
                }
            }
        }
    )
}

@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {

    }
}
