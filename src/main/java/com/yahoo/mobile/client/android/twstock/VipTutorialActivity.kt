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

@AndroidEntryPoint
class VipTutorialActivity : Hilt_VipTutorialActivity() {

    /**
     * Read on first use, which happens inside setContent in onCreate. A missing extra, or one that
     * is not a VipTutorial, throws IllegalArgumentException naming the key, so start this screen
     * only through createIntent.
     */
    private val vipTutorial by lazy {
        (intent?.extras?.get(ARG_VIP_TUTORIAL) as? VipTutorial) ?: throw IllegalArgumentException(
            ARG_VIP_TUTORIAL
        )
    }

    companion object {
        private const val ARG_VIP_TUTORIAL = "VIP_TUTORIAL"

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
                // Both callbacks set RESULT_OK, so the caller cannot tell closing from tapping the
                // button. The button opens the subscription page only for non-subscribers but
                // always logs the tap.
                Screen(
                    vipTutorial,
                    onClose = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    },
                    onClickButton = {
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
