package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** For tests of screens whose data comes from the back-end stand-in. */
object BackendTestSupport {

    /**
     * Waits for the ticker list that the application's start fills (TickerListManager.checkTickerListDatabase,
     * run by JalnoRelApplication), so that no test reads it half filled or fills it beside the application.
     */
    fun start() = awaitTrue { runBlocking { DatabaseHelper.hasTickerListData() } == true }

    /**
     * Runs the main looper until [read] gives a value (answers come from background threads), for
     * at most 30 s: on a loaded machine they come late.
     */
    fun <T> awaitValue(read: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            read()?.let { return it }
            Thread.sleep(25)
        }
        error("no value within 30 s: ${read()}")
    }

    /** Runs the main looper until [condition] holds. */
    fun awaitTrue(condition: () -> Boolean) {
        awaitValue { true.takeIf { condition() } }
    }

    /** Marks the first run (onboarding, disclaimer, notification prompt) as done. */
    fun firstRunDone() {
        with(StockPreferenceManager) {
            hasShownOnboarding = true
            hasShownDisclaimer = true
            hasShownNotificationPermissionPromptAfterOnboarding = true
        }
    }

    /** Opens [link] in the main screen after the first run. */
    fun openLink(link: String): MainActivityV2 {
        firstRunDone()
        return Robolectric.buildActivity(MainActivityV2::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
    }
}
