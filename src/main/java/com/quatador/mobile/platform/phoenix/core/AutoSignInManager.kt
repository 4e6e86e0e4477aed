/*
 * When no current account name is stored and a resource flag allows it, the active account with
 * the latest active timestamp becomes the current account, an analytics event is logged, and a
 * dialog naming that account may be shown. The shared shouldShowAutoSignInMessage flag is set from
 * remote config at pick time, and autoSignInMessageCheck later reads it to show the dialog on the
 * UI thread for the saved username. A dialog appears only over a top FragmentActivity that is not
 * AppLockActivity and was not started with the defer extra.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.share.util.UiThreadUtils

import java.util.concurrent.atomic.AtomicBoolean

object AutoSignInManager {
    @JvmStatic
    fun autoSetCurrentAccountIfIsEmpty(
        context: Context,
        isShowSignInMessage: Boolean
    ) {
        val email = AccountUtils.getCurrentAccountName(context)

        // Auto-pick runs only when the resource flag is on and no current account name is stored,
        // so an existing choice is never overwritten.
        val shouldAutoPickCurrentAccount = (isAutoPickEnabled(context)
                && TextUtils.isEmpty(email))
        if (shouldAutoPickCurrentAccount) {
            val authManager = AuthManager.getInstance(context) as AuthManager
            val accounts: Set<IAccount> = authManager.allAccounts
            // Most recent account first, ties broken by display name
            val latestAccount = accounts
                .toList().filter { account -> account.isActive }
                .sortedWith(
                    compareBy(
                        { -(it as Account2).getLatestActiveTimestamp() },
                        { it.displayName }
                    )
                )
                .firstOrNull()

            // With no active accounts, firstOrNull yields null and nothing is set, logged or
            // shown.
            if (latestAccount != null) {
                AccountUtils.setCurrentAccountName(context, latestAccount.userName)
                AnalyticsHelper.getInstance().logEvent("phnx_auto_sign_in_current_account_set", null)

                // The flag is recorded even when isShowSignInMessage is false, so
                // autoSignInMessageCheck can show the message later.
                shouldShowAutoSignInMessage.set(
                    PhoenixRemoteConfigManager.getInstance(context).isAutoSignInMessageEnabled())

                if (isShowSignInMessage) {
                    showAutoSignInMessage(context, latestAccount)
                }
            }
        }
    }

    /**
     * The account may be null because getAccount can find no match, and then nothing is shown.
     */
    private fun showMessageOnUiThread(context: Context, account: IAccount?) {
        if (account != null) showAutoSignInMessage(context, account)
    }

    /**
     * @return boolean - true if user should be automatically logged in to the most recently used account
     */
    @JvmStatic
    private fun isAutoPickEnabled(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.enable_auto_pick_current_account)
    }

    private fun canShowMessage(currentActivity: Activity): Boolean {
        // A missing DEFER_SIGNIN_PROMPT extra defaults to false and does not block the message.
        return (currentActivity !is AppLockActivity && !currentActivity.intent.getBooleanExtra("DEFER_SIGNIN_PROMPT", false))
    }

    /**
     * Displays a dialog to notify the user of the account that was
     * automatically signed in.
     * @param context  the ApplicationContext
     */
    @JvmStatic
    fun showAutoSignInMessage(context: Context, account: IAccount) {
        val authManager = AuthManager.getInstance(context) as AuthManager
        val currentActivity = authManager.getActivityLifecycleCallbacks().getCurrentTopActivity()
        // With no top activity the call does nothing; the remote config check is repeated because
        // callers can reach this public method directly.
        if (currentActivity != null && canShowMessage(currentActivity)) {
            if (PhoenixRemoteConfigManager.getInstance(context).isAutoSignInMessageEnabled()) {
                showMessage(currentActivity, account)
            }
        }
    }

    @JvmStatic
    fun showMessage(currentTopActivity: Activity, account: IAccount) {
        val dialog = AutoSignInDialogFragment()

        val args = Bundle()
        args.putString("displayUsername", account.userName)
        args.putString("displayImageUri", account.imageUri)
        dialog.arguments = args
        try {
            // A top activity that is not a FragmentActivity throws here, and the dialog is skipped
            // in favour of an analytics event.
            val manager = (currentTopActivity as FragmentActivity).supportFragmentManager
            dialog.show(
                manager,
                "AutoSignInDialogFragment",
                PhoenixRemoteConfigManager.getInstance(currentTopActivity).getDialogShowOption()
            )
        } catch (e: ClassCastException) {
            AnalyticsHelper.getInstance().logEvent("phnx_auto_sign_in_class_cast_error", null)
        }
    }

    /**
     * Checks if we should be displaying the auto-signin message.
     */
    fun autoSignInMessageCheck(mAppContext: Context) {
        // This method does not clear the flag, so each call while it is true can show the dialog
        // again.
        if (shouldShowAutoSignInMessage.get()) {
            val username = AccountUtils.getSavedUsername(mAppContext)
            if (!TextUtils.isEmpty(username)) {
                val authManager = AuthManager.getInstance(mAppContext)
                val account: IAccount? = authManager.getAccount(username)
                UiThreadUtils.runOnUiThread(Runnable { showMessageOnUiThread(mAppContext, account) })
            }
        }
    }

    /**
     * Written by autoSetCurrentAccountIfIsEmpty and read by autoSignInMessageCheck, possibly from
     * different threads.
     */
    var shouldShowAutoSignInMessage: AtomicBoolean = AtomicBoolean(false)
}
