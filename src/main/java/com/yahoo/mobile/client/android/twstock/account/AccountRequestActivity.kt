/*
 * A trampoline activity for account flows: the companion launchers start it with one of three
 * action strings. onCreate maps that action to a Phoenix manage-accounts, sign-in or
 * account-switcher intent and starts it through a result launcher. The launcher callback reports
 * the outcome to AccountHelper and then finishes this activity, so it only lives for the length of
 * one account screen.
 */
package com.yahoo.mobile.client.android.twstock.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

class AccountRequestActivity : AppCompatActivity() {

    companion object {
        private val ACTION_ACCOUNT_MANAGEMENT = "action.management"
        private val ACTION_SIGN_IN = "action.sign.in"
        private val ACTION_ACCOUNT_SWITCHER = "action.account.switcher"

        /**
         * Builds an explicit intent to this activity that carries the action. The caller activity
         * is the context, so the new screen opens in the caller's task.
         */
        private fun launchWithAction(action: String, activity: Activity) {
            val intent = Intent(activity, AccountRequestActivity::class.java)
            intent.action = action
            activity.startActivity(intent)
        }

        fun launchForAccountManagement(activity: Activity) {
            launchWithAction(ACTION_ACCOUNT_MANAGEMENT, activity)
        }

        fun launchForAccountSwitcher(activity: Activity) {
            launchWithAction(ACTION_ACCOUNT_SWITCHER, activity)
        }

        fun launchForSignIn(activity: Activity) {
            launchWithAction(ACTION_SIGN_IN, activity)
        }

        /**
         * For callers with no activity at hand. The application context is not an Activity, so
         * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed; assigning flags replaces
         * any other flags on the intent.
         */
        fun launchForSignInFromApplication() {
            val context: Context = ContextRegistry.getApplicationContext()
            val intent = Intent(context, AccountRequestActivity::class.java)
            intent.action = ACTION_SIGN_IN
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED. RESULT_OK publishes the account change, while any other code,
     * including a user cancel, resets the pending AccountHelper callback.
     */
    private val accountIntentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            AccountHelper.updateAccountEvent()
        } else {
            AccountHelper.resetCallback()
        }
        finish()
    }

    /**
     * The switcher result code is ignored: an account event is published on every return, whether
     * or not the user changed anything.
     */
    private val accountSwitcherIntentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        AccountHelper.updateAccountEvent()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the account screen started earlier is still open, and its result returns
        // to the re-registered launcher, so launching again here would stack a second copy.
        if (savedInstanceState != null) return

        // A missing intent, a null action or an unknown action finishes at once, so the activity
        // never sits empty on screen.
        when (intent?.action) {
            ACTION_ACCOUNT_MANAGEMENT -> {
                val intent: Intent = IntentBuilder.ManageAccountsActivityIntent().enableDismissOnAddAccount().build(this)
                accountIntentLauncher.launch(intent)
            }
            ACTION_SIGN_IN -> {
                val intent = Auth.SignIn().build(this)
                accountIntentLauncher.launch(intent)
            }
            ACTION_ACCOUNT_SWITCHER -> {
                AccountSwitcherActivity.IntentBuilder().build(this)

                val launchIntent = AccountSwitcherActivity.IntentBuilder().build(this)
                accountSwitcherIntentLauncher.launch(launchIntent)
            }
            else -> finish()
        }
    }

}
