package com.yahoo.mobile.client.android.twstock.portfolio

import android.os.Looper
import android.util.Base64
import backend.BackendServer
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import java.lang.ref.WeakReference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test set-up: the back-end stand-in runs and a user is signed in, as a finished sign-in leaves it. */
object SignedInBackend {

    /** Starts the stand-in once: the app builds its services with its address on first use. */
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(application))
        BackendServer.start()
        val claims = Base64.encodeToString("""{"alias":"tester","sub":"guid-tester"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        (AuthManager.getInstance(application) as AuthManager).addAccountWithTokens("e30.$claims.sig", "access", "refresh", emptyMap())
        CurrentAccount.set(application, "tester")
        // The application's start sets the account helper up on the main thread.
        check(AccountHelper.isUserLoggedIn())
    }

    /** Runs the main looper until [done] holds (answers come back on background threads). */
    fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
