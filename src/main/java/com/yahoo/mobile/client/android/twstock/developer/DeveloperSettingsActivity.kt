/*
 * Hosts the developer settings Compose UI. When its finish callback reports an environment change,
 * the activity closes and shows a toast. One second later it starts MainActivityV2 in a fresh task
 * and ends the process.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import dagger.hilt.android.AndroidEntryPoint
import kotlin.system.exitProcess

@AndroidEntryPoint
class DeveloperSettingsActivity : Hilt_DeveloperSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            DeveloperSettings { isEnvChanged ->
                finish()

                if (isEnvChanged) {
                    showToast("將重啟APP…")
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The application context is used because this activity has already called
                        // finish(). NEW_TASK together with CLEAR_TASK makes MainActivityV2 the
                        // root of a new, emptied task.
                        with(ContextRegistry.applicationContext) {
                            startActivity(
                                Intent(this, MainActivityV2::class.java).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        }
                        exitProcess(0)
                    }, 1000)
                }
            }
        }
    }
}
