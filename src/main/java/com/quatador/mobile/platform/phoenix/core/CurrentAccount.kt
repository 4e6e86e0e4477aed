/*
 * Tracks which signed-in account is current. The name is kept in app-private shared preferences
 * under "username", and a read returns it only while AuthManager still knows that account. Setting
 * a name first passes it to the privacy SDK, then creates the cookie provider if needed, and then
 * either saves or clears the account. Saving and clearing both read the previous name before they
 * write, so CurrentAccountTracker hears only about real changes. Both also give the cookie
 * provider the account's identifiers, or empty strings on a clear, and pick the call by namespace.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory

object CurrentAccount {
    /**
     * Assigned on the first set call and then reused, so saveAccount and clearAccount, which are
     * reached only through set, run after it has been assigned.
     */
    private var cookieProvider: BCookieProvider? = null

    /**
     * get and set lock on the same object, and saveAccount and clearAccount call get while set
     * holds that lock, which works because the lock is reentrant.
     */
    @JvmStatic
    @Synchronized
    operator fun get(context: Context): String {
        val username = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                .getString("username", "") ?: ""

        if (username.isBlank()) {
            return ""
        }
        val authManager = AuthManager.getInstance(context) as AuthManager
        // A stored name that AuthManager no longer finds gives "", so a removed account never
        // reads as current.
        return if (authManager.findAccount(username) == null) "" else username
    }

    @JvmStatic
    @Synchronized
    operator fun set(context: Context, username: String) {
        GlobalUtils.Log.d("Phoenix-ACookie", "Propagate current account: $username to Privacy SDK")
        setPrivacyCurrentAccount(context, username)

        if (cookieProvider == null) {
            cookieProvider = BCookieProviderFactory.getDefault(context)
        }
        if (username.isBlank()) {
            clearAccount(context)
        } else {
            saveAccount(context, username)
        }
    }

    private fun setPrivacyCurrentAccount(context: Context, username: String) {
        val privacyManager = PrivacyTrapsManager.with(context)
        // A blank name clears the privacy SDK's current account with null instead of looking up an
        // account.
        if (username.isBlank()) {
            privacyManager.setCurrentAccount(null)
        } else {
            val authManager = AuthManager.getInstance(context)
            val account = authManager.getAccount(username)
            privacyManager.setCurrentAccount((authManager as AuthManager).privacyMapper.toPrivacyAccount(account))
        }
    }

    // Saves currently logged in user. Relies on the calling function to check the arguments.
    private fun saveAccount(context: Context, username: String) {
        // The old name is read before anything is written, so the comparison below can tell a real
        // change from a repeated set.
        val oldCurrentAccountName = get(context)
        val authManager = AuthManager.getInstance(context)
        // For a name AuthManager does not know, nothing is stored or announced, even though set
        // has already passed the name to the privacy SDK.
        val account = authManager.getAccount(username) ?: return

        PreferenceStore.putString(context, "username", username)
        // Saves the username into a cache.
        PreferenceStore.putCachedString(context, "phnx_cached_username", username)
        // Attempts to update the last used time.
        (account as Account2).setLatestActiveTimestamp(System.currentTimeMillis())

        // Setting "alice" while "alice" is already current sends no notification, but the
        // timestamp and cookies are still updated.
        if (oldCurrentAccountName != username) {
            val userInfo = CurrentAccountUpdatedUserInfo(
                oldCurrentAccount = oldCurrentAccountName,
                newCurrentAccount = username
            )
            CurrentAccountTracker.notifyAccountChanged(userInfo)
        }

        if (GlobalUtils.isInYahooNamespace(context)) {
            cookieProvider?.setGuidWitheSid(account.getGUID(), account.getEsid(), null)
            // only the first B cookie is passed on
            for (cookie in account.getCookies()) {
                if (cookie.name == "B") {
                    cookieProvider?.setCookie(cookie, null)
                    break
                }
            }
        } else {
            cookieProvider?.setGuidWithElsid(account.getGUID(), account.getElsid(), null)
        }
    }

    private fun clearAccount(context: Context) {
        //store old active account
        val oldCurrentAccountName = get(context)

        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("username")
                .apply()
        if (GlobalUtils.isInYahooNamespace(context)) {
            cookieProvider?.setGuidWitheSid("", "", null)
        } else {
            cookieProvider?.setGuidWithElsid("", "", null)
        }

        // A notification is sent only if an account was current before, so clearing twice notifies
        // once.
        if (oldCurrentAccountName.isNotBlank()) {
            val userInfo = CurrentAccountUpdatedUserInfo(
                oldCurrentAccount = oldCurrentAccountName,
                newCurrentAccount = ""
            )
            CurrentAccountTracker.notifyAccountChanged(userInfo)
        }
    }

}
