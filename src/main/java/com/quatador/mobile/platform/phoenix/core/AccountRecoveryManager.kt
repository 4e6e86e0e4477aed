/*
 * Tracks whether this app owns the account authenticator and whether the authenticator package has
 * changed since it was last recorded. A background task scans AccountManager's authenticator
 * types, compares the owning package with the name saved in preferences, logs analytics and stores
 * the new name. Both flags live only in memory and stay false until a check finds a matching
 * authenticator. shouldTriggerRecoveryFlow returns true only when the app caches accounts, the
 * uninstalled flag is set and no accounts remain.
 */
package com.quatador.mobile.platform.phoenix.core

import android.accounts.AccountManager
import android.accounts.AuthenticatorDescription
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils

import com.quatador.mobile.analytics.OathAnalytics

/**
 * class to manage auth recovery flow states
 */
object AccountRecoveryManager {
    // if current app is the authenticator app
    @JvmStatic
    var isAuthenticator: Boolean = false

    /**
     * Set true only when a previously stored authenticator package differs from the current one;
     * any other outcome of a check sets it false.
     */
    @JvmStatic
    var isAuthenticatorUninstalled: Boolean = false

    @JvmStatic
    fun checkAuthenticator(context: Context) {
        // Returns at once; the flags change only after the task's background work completes.
        CheckAuthenticatorTask().execute(context)
    }

    private fun updateAuthenticatorState(context: Context, description: AuthenticatorDescription) {
        // Three cases: nothing stored means first set, a different stored name is treated as
        // uninstalled, and the same name is unchanged. For example, with p1 stored and p2 found,
        // the flag becomes true and p2 is stored, so the next check finding p2 reports unchanged
        // and clears the flag.
        val previousAuthenticatorPackageName =
            PreferenceStore.getString(context, "phx_authenticator")
        if (description.packageName != previousAuthenticatorPackageName) {
            if (TextUtils.isEmpty(previousAuthenticatorPackageName)) {
                AnalyticsHelper.getInstance().logEvent("phnx_authenticator_set", null)
                OathAnalytics.logTelemetryEvent("phnx_authenticator_set", null, true)
                isAuthenticatorUninstalled = false
            } else { //uninstalled
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_authenticator_uninstalled", "Authenticator uninstalled")
                OathAnalytics.logTelemetryEvent("phnx_authenticator_uninstalled", null, true)
                isAuthenticatorUninstalled = true
            }
            //update authenticator pkg name
            PreferenceStore.putString(
                context, "phx_authenticator", description.packageName
            )
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_authenticator_unchanged", null)
            OathAnalytics.logTelemetryEvent("phnx_authenticator_unchanged", null, true)
            isAuthenticatorUninstalled = false
        }
    }

    private class CheckAuthenticatorTask : AsyncTask<Any?, Void?, Void?>() {
        override fun doInBackground(vararg params: Any?): Void? {
            // The context arrives as the first execute argument. Only the first authenticator
            // whose type equals account_type is used. If none matches, neither flag nor the stored
            // name changes.
            val context = params[0] as Context
            val types = AccountManager.get(context).authenticatorTypes
            for (authenticatorDescription in types) {
                if (authenticatorDescription.type == context.getString(R.string.account_type)) {
                    isAuthenticator = authenticatorDescription.packageName == context.packageName
                    updateAuthenticatorState(context, authenticatorDescription)
                    break
                }
            }
            return null
        }
    }

    /**
     * Determine whether auth recovery flow is needed
     *
     * @param context
     * @return true when need to trigger auth recovery flow, otherwise false
     */
    @JvmStatic
    fun shouldTriggerRecoveryFlow(context: Context): Boolean {
        //only apps storing accounts in cache trigger the auth recovery flow
        if (!context.resources.getBoolean(R.bool.store_account_in_cache)) {
            return false
        }

        //authenticator not uninstalled, no need to trigger auth recovery flow
        if (!isAuthenticatorUninstalled) {
            return false
        }

        return AuthManager.getInstance(context).allAccounts.isEmpty()
    }
}
