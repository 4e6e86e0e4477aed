/*
 * Fetches authentication traps for accounts along two paths: the account traps API, run through
 * TrapsRequestTask with results stored on the Account, and the privacy SDK, whose result is
 * announced by a local broadcast. The account path is posted to a main-looper handler, and task
 * results are posted back to that handler. As a result, requestsInProgress is only touched on that
 * thread, and it blocks a second fetch for the same user name until the first one finishes.
 * Privacy calls share the parameter map from createParamsMapForPrivacyTrap, and they use
 * createPrivacyAccount to pass an account only when it has an identity access token.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.annotation.VisibleForTesting
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quatador.mobile.privacy.IPrivacyAccount
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback

import java.util.Date
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

@OpenForTesting
open class TrapsHandler {

    companion object {
        const val ACTION_SIGN_IN = "signIn"
    }

    /**
     * Main-looper handler that serializes every read and write of requestsInProgress; tests may
     * replace it.
     */
    @VisibleForTesting
    var threadHandler = Handler(Looper.getMainLooper())
    /**
     * User names with an account traps request outstanding; a name is added before the task starts
     * and removed by the listener on success or failure.
     */
    @VisibleForTesting
    var requestsInProgress = mutableSetOf<String>()

    /**
     * Get traps from API request (http) for a given Account.
     * @param account Account to get new traps for
     */
    fun fetchAccountTraps(context: Context, account: Account) {
        // The due and in-progress check runs on the main thread, so it cannot interleave with the
        // listener's removals.
        threadHandler.post {
            requestTrapsForAccount(account, this@TrapsHandler, context)
        }
    }

    private fun requestTrapsForAccount(account: Account, handler: TrapsHandler, context: Context) {
        val userName = account.userName
        // A request starts only when the account reports that a check is due and none is running
        // for this user name; otherwise the call does nothing.
        if (account.isAccountTrapsCheckDue && !handler.requestsInProgress.contains(userName)) {
            AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_account_fetch_start", null);
            // The name is marked before execute, so a second fetch posted in the meantime sees it
            // and is skipped.
            handler.requestsInProgress.add(userName ?: "")
            handler.getTrapsRequestTask(handler.getTrapsRequestTaskListener(account))
                .execute(context, userName, account.accountType)
        }
    }

    /**
     * Get the first stored trap for an account.
     * @param account selected account for trap information
     * @return the next trap if present (null otherwise)
     */
    fun getCachedAccountTrap(account: Account): AccountTraps.Trap? {
        // Returns null when there are no stored traps, the list is null, or the list is empty.
        return account.accountTraps?.traps?.getOrNull(0)
    }

    /**
     * Get traps from Privacy SDK for a given Account.
     * @param privacyAccount Account to get new traps for
     */
    fun fetchTrap(context: Context, privacyAccount: IPrivacyAccount?, account: IAccount?) {
        val diagnostics = HashMap<String, Any?>()
        val callback = object: TrapsCallback {
            override fun success(uri: Uri?) {
                // Only a non-null, non-empty URI triggers the broadcast, and the intent carries
                // the user name but not the URI. Both outcomes are logged as success, with p_code
                // 0 or 1.
                if (uri != null && uri != Uri.EMPTY) {
                    val intent = TrapBroadcastBuilder().apply {
                        setUserName(account?.userName ?: "")
                    }.build()

                    diagnostics["p_code"] = 0
                    diagnostics["p_msg"] = "Valid URI Fetched"

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    diagnostics["p_code"] = 1
                    diagnostics["p_msg"] = "Empty URI Fetched"
                }
                AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_success", diagnostics);
            }

            override fun failure(e: Exception) {
                diagnostics["p_e_msg"] = e.message
                AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_failure", diagnostics);
            }
        }
        // The same diagnostics map is filled by whichever callback runs, and it is sent with that
        // callback's analytics event.
        val params = createParamsMapForPrivacyTrap(context)
        PrivacyTrapsManager.with(context).fetchTrap(privacyAccount, params, callback)
    }

    /**
     * Looks up the account by user name and forwards the dismissal with the caller's params; an
     * account without an identity token is passed on as null.
     */
    fun onDismissPrivacyTrap(context: Context, userName: String, params: Map<String, String>) {
        val account = AuthManager.getInstance(context).getAccount(userName)
        PrivacyTrapsManager.with(context).onDismissTrap(createPrivacyAccount(account), params)
    }

    /**
     * Returns the same object, typed as IPrivacyAccount, only when it is an Account with a
     * non-blank identity access token; any other input, including null, gives null.
     */
    fun createPrivacyAccount(account: IAccount?): IPrivacyAccount?
            = if ((account as? Account)?.identityAccessToken?.isNotBlank() == true) account as? Account? else null

    fun refreshConsentRecordIfNeeded(context: Context, account: IAccount?) {
        val privacyAccount = createPrivacyAccount(account)
        val params = createParamsMapForPrivacyTrap(context)
        val privacyManager = PrivacyTrapsManager.with(context)
        // The consent record is fetched only after the trap fetch succeeds, whatever URI comes
        // back; failures are ignored.
        val callback = object: TrapsCallback {
            override fun success(uri: Uri?) {
                privacyManager.fetchConsentRecord(privacyAccount, false)
            }

            override fun failure(exception: Exception) {
            }
        }
        privacyManager.fetchTrap(privacyAccount, params, callback)
    }

    @VisibleForTesting
    internal open fun getTrapsRequestTaskListener(account: Account) = object : TrapsRequestTask.Listener {
        override fun onSuccess(traps: AccountTraps) {
            threadHandler.post {
                handleTrapsFetchSuccess(this@TrapsHandler, account, traps)
            }
        }

        override fun onFailure(code: Int) {
            threadHandler.post {
                handleTrapsFetchFailure(this@TrapsHandler, account, code)
            }
        }

        private fun handleTrapsFetchSuccess(handler: TrapsHandler, account: Account, traps: AccountTraps) {
            handler.requestsInProgress.remove(account.userName)
            account.saveAccountTraps(traps)
            AnalyticsHelper.getInstance().logEvent("phnx_trap_retrieval_account_fetch_success", null)
        }

        private fun handleTrapsFetchFailure(handler: TrapsHandler, account: Account, code: Int) {
            handler.requestsInProgress.remove(account.userName)
            // Sets the next-check timestamp to now plus the error interval, in milliseconds; for
            // example, a failure at time t with a 60000 ms interval stores t + 60000.
            account.setAccountTrapsCheckTimestamp(Date(System.currentTimeMillis() + AccountTraps.DEFAULT_TIME_INTERVAL_FOR_ERROR_IN_MS).time)
            AnalyticsHelper.getInstance().logError("phnx_trap_retrieval_account_fetch_failure", code, "fetch account traps api call failed");
        }
    }

    @VisibleForTesting
    internal open fun getTrapsRequestTask(listener: TrapsRequestTask.Listener) = TrapsRequestTask(listener)

    @VisibleForTesting
    open fun createParamsMapForPrivacyTrap(context: Context): Map<String, String> = mapOf("signInUrl" to "${BaseWebViewActivity.getBaseUrl(
        context
    )}/$ACTION_SIGN_IN",
        "doneUrl" to BaseWebViewActivity.getDismissUrl(context))

    /**
     * Builds a broadcast intent with action com.quatador.mobile.phoenix.trap and a username extra,
     * which is an empty string when setUserName is never called.
     */
    class TrapBroadcastBuilder {
        private var userName: String = ""
        fun setUserName(userName: String): TrapBroadcastBuilder {
            this.userName = userName
            return this
        }

        fun build(): Intent {
            val intent = Intent("com.quatador.mobile.phoenix.trap")
            intent.putExtra("username", this.userName)
            return intent
        }
    }
}
