package com.yahoo.mobile.client.android.twstock

import android.os.Looper
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.model.toTickerEntityList
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** For tests of screens whose data comes from the back-end stand-in. */
object BackendTestSupport {

    /**
     * Fills the app's ticker list from the back-end stand-in, which the application's start has
     * started and named (TestJalnoRelApplication), the way the app's ticker list update does.
     */
    fun start() {
        runBlocking {
            if (DatabaseHelper.hasTickerListData() != true) {
                val url = checkNotNull(ApiClient.getTickerListVersion().url)
                DatabaseHelper.updateTickerListDatabase(ApiClient.getTickerList(url).toTickerEntityList())
            }
        }
    }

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
}
