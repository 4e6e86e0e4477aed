/*
 * Shows a swipeable tutorial built in Compose from a VipTutorial carried in the launching Intent,
 * ending in a single action button. createIntent stores the tutorial in the extras under
 * ARG_VIP_TUTORIAL, and the activity reads it back lazily when onCreate first builds the content.
 * Screen receives the tutorial and two callbacks from the activity. Both Skip and the action
 * button set RESULT_OK and finish. The action button also opens the subscription page for users
 * who are not subscribed, and logs a tap event. The pager and the dot row below it share one pager
 * state, so the highlighted dot follows the visible page.
 */
package com.yahoo.mobile.client.android.twstock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VipBannerTap
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

@AndroidEntryPoint
class VipTutorialActivity : Hilt_VipTutorialActivity() {

    /**
     * Read on first access, which is the setContent call in onCreate. If the extra is missing or
     * is not a VipTutorial, this throws IllegalArgumentException with the key as its message, and
     * the screen never opens. It is read again inside onActionButtonClick for the event label.
     */
    private val vipTutorial by lazy {
        (intent?.extras?.get(ARG_VIP_TUTORIAL) as? VipTutorial) ?: throw IllegalArgumentException(
            ARG_VIP_TUTORIAL
        )
    }

    companion object {
        private const val ARG_VIP_TUTORIAL = "VIP_TUTORIAL"

        /**
         * The Intent is built from the application context held by ContextRegistry, not from the
         * caller's context. The tutorial goes in under the same key that vipTutorial reads back.
         */
        fun createIntent(vipTutorial: VipTutorial): Intent {
            val intent = Intent(ContextRegistry.getApplicationContext(), VipTutorialActivity::class.java)
            intent.putExtra(ARG_VIP_TUTORIAL, vipTutorial)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                // Skip and the action button both report RESULT_OK, so a caller reading the result
                // cannot tell them apart.
                Screen(
                    vipTutorial,
                    onBackPress = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    },
                    onActionButtonClick = {
                        setResult(Activity.RESULT_OK)
                        finish()
                        if (!SubscriptionManager.isSubscribed()) SubscriptionManager.openSubscriptionPage(this)
                        Tracker.logEvent(
                            VipBannerTap.create(
                                VipBannerTap.Page.Home,
                                vipTutorial.actionButtonText,
                                VipBannerTap.BannerType.Rich
                            )
                        )
                    })
            }
        }
    }
}

/**
 * Holds no state of its own apart from the pager. All exits go through the two callbacks, which is
 * why Preview can pass no-ops.
 */
@Composable
private fun Screen(tutorial: VipTutorial, onBackPress: () -> Unit, onActionButtonClick: () -> Unit) {

    Scaffold(
        containerColor = StockTheme.colors.backgroundLevel2
    ) { padding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 16.dp, end = 24.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {

                Text(
                    text = stringResource(R.string.action_skip),
                    modifier = Modifier.clickable { onBackPress() },
                    color = StockTheme.colors.textSecondary,
                    fontSize = 14.sp
                )
            }

            // The lambda reads the list size each time the pager needs a page count. An empty
            // items list gives zero pages and no indicator dots.
            val pagerState = rememberPagerState(pageCount = {
                tutorial.items.size
            })
            HorizontalPager(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = pagerState,
            ) {

                // The pager only asks for indices from 0 to size-1, so indexing the list directly
                // stays in range.
                val item = tutorial.items[it]

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 36.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // weight(1f) gives the image whatever height the title and the fixed-height
                    // description leave over. The placeholder matches the screen background, so a
                    // page with an image still loading shows as blank until the crossfade.
                    AsyncImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(item.imageUrl)
                            .crossfade(true)
                            .build(),
                        placeholder = ColorPainter(
                            StockTheme.colors.backgroundLevel2
                        ),
                        contentDescription = null
                    )

                    // Limited to one line, so a long title is cut off instead of pushing the image
                    // up.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        text = item.title,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        color = StockTheme.colors.textPrimary
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // A fixed 80.dp height keeps the image area the same size on every page,
                    // whatever the length of each description.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp),
                        text = item.description,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = StockTheme.colors.textPrimary
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Page indicator: the current page's dot is larger and highlighted
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                for (i in tutorial.items.indices) {

                    // currentPage is read during composition, so the dots update as the user
                    // swipes. For example, on page 2 of 6, dot 2 is drawn at 6.dp in tabIndicator
                    // and the other five at 4.dp in iconDisabled.
                    val (size, color) = if (i == pagerState.currentPage) {
                        6.dp to StockTheme.colors.tabIndicator
                    } else {
                        4.dp to StockTheme.colors.iconDisabled
                    }

                    Canvas(
                        modifier = Modifier.size(size),
                        onDraw = {
                            drawCircle(color)
                        })

                    // Adds gaps only between dots, never after the last one. Six dots therefore
                    // get five 10.dp gaps, which keeps the row centered on the dots themselves.
                    if (i != tutorial.items.size - 1) {
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // tutorial.actionButtonText is both the button label and the label sent in the
            // VipBannerTap event.
            StockButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp),
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                text = tutorial.actionButtonText,
                onClick = onActionButtonClick
            )

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Renders Screen with six sample items and empty callbacks, so tapping Skip or the button does
 * nothing here.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {

    val tutorial = VipTutorial(
        listOf(
            VipTutorialItem(
                "https://images.example/vip-tutorial/page1.png",
                "VIP 功能正式登場",
                "加入範例股市VIP，獲得三十種以上的選股指標找出潛力價值股；運用股價淨值比、本益比和現金股利等估價法評估合理價位；六大健診指標排除體質不佳的地雷股。"
            ),
            VipTutorialItem(
                "https://images.example/vip-tutorial/page2.png",
                "自選股行事曆掌握重大事件",
                "掌握關注個股近期除權息、股東會、承銷公告等動態，讓您更輕鬆投資，做出更好的決策"
            ),
            VipTutorialItem(
                "https://images.example/vip-tutorial/page3.png",
                "智慧選股快速找出好股票",
                "從獲利能力、成長性、安全性等面向，精選超過30種指標進行篩選"
            ),
            VipTutorialItem(
                "https://images.example/vip-tutorial/page4.png",
                "個股PK秒懂公司體質差異",
                "超過30種比較欄位，協助您做出客觀且明智的投資決策"
            ),
            VipTutorialItem(
                "https://images.example/vip-tutorial/page5.png",
                "個股估價找到合理價",
                "透過多重指標如股價淨值比、本益比與現金股利等，來衡量每檔股票的安全合理價格，挑對買賣時機"
            ),
            VipTutorialItem(
                "https://images.example/vip-tutorial/page6.png",
                "個股健診透析公司體質",
                "6大面向、35個衡量指標，協助您全方位透析公司體質，全面了解公司整體狀況和潛在風險"
            )
        ), "升級 VIP"
    )

    StockTheme(true) {
        Screen(
            tutorial,
            {},
            {}
        )
    }
}
