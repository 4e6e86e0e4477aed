package com.yahoo.mobile.client.android.twstock

import android.os.Looper
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.model.toTickerEntityList
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import java.lang.ref.WeakReference
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** For tests of screens whose data comes from the back-end stand-in. */
object BackendTestSupport {

    /**
     * Starts the back-end stand-in once (the app's services keep the address they were first built
     * with), and fills the app's ticker list from it the way the app's ticker list update does.
     * The account helper is first used here, on the main thread, as the application's start does
     * (its creation sets a LiveData); the requests' cookie interceptors use it on other threads.
     */
    fun start() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        AccountHelper.isUserLoggedIn()
        backend.BackendServer.start()
        runBlocking {
            if (DatabaseHelper.hasTickerListData() != true) {
                val url = checkNotNull(ApiClient.getTickerListVersion().url)
                DatabaseHelper.updateTickerListDatabase(ApiClient.getTickerList(url).toTickerEntityList())
            }
        }
    }

    /** Runs the main looper until [read] gives a value (answers come from background threads). */
    fun <T> awaitValue(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            read()?.let { return it }
            Thread.sleep(25)
        }
        error("no value: ${read()}")
    }

    /** Runs the main looper until [condition] holds. */
    fun awaitTrue(condition: () -> Boolean) {
        awaitValue { true.takeIf { condition() } }
    }
}
