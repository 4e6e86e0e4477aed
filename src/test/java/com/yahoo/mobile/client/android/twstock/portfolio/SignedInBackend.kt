package com.yahoo.mobile.client.android.twstock.portfolio

import android.os.Looper
import android.util.Base64
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test set-up: a user is signed in to the back-end stand-in, as a finished sign-in leaves it. */
object SignedInBackend {

    /** Signs the user in; the application's start has started the stand-in (TestJalnoRelApplication). */
    fun start() {
        val application = RuntimeEnvironment.getApplication()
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
