/*
 * Shows the signed-in accounts from the auth manager in a list and answers taps by finishing,
 * opening per-account screens, or starting the sign-in and manage-accounts flows. onCreate builds
 * one mutable accountList and hands that same instance to the adapter. updateAccountList refills
 * it in place on every resume and on each matching broadcast, clears the stored current account
 * when it no longer matches, and then pushes the list to the adapter. The receiver is registered
 * in onStart and unregistered in onStop, so broadcasts only arrive while the activity is started.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountInfoActivityIntent
import com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountKeyActivityIntent
import com.quatador.mobile.platform.phoenix.core.IntentBuilder.ManageAccountsActivityIntent
import com.quatador.mobile.switcher.R

/**
 * An activity that displays the list of signed in accounts.
 */
class AccountSwitcherActivity : BasePhoenixActivity(),
    AccountSwitcherAdapterListener {

    /**
     * Built in createAdapter around the same accountList instance, so later in-place changes to
     * that list are what the adapter is given on refresh.
     */
    internal lateinit var adapter: AccountSwitcherAdapter
    /**
     * A copy of authManager.getAllAccounts(), so clear() and addAll() in updateAccountList never
     * touch the manager's own collection.
     */
    internal lateinit var accountList: ArrayList<IAccount>
    private lateinit var recyclerView: RecyclerView
    private lateinit var authManager: IAuthManager
    /**
     * Created once in onCreate; show and dismiss are skipped while finishing so a closing activity
     * never touches the dialog.
     */
    private lateinit var progressDialog: Dialog
    @VisibleForTesting
    lateinit var toolbar: Toolbar

    @VisibleForTesting
    lateinit var accountBroadcastReceiver: BroadcastReceiver

    @VisibleForTesting
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_cancelled", null)
            finish()
        }
    }

    private fun createAdapter(accountList: ArrayList<IAccount>): AccountSwitcherAdapter {
        return AccountSwitcherAdapter(
            accountList,
            AccountSwitcherAdapter.AdapterType.ACCOUNT_SWITCHER,
            applicationContext
        )
    }

    private fun registerAccountReceiver() {
        // A new receiver is created on each onStart and overwrites the field, so onStop always
        // unregisters the one most recently registered.
        accountBroadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.quatador.mobile.phoenix.accounts.sso.finished" && !isFinishing) {
                    updateAccountList()
                }
            }
        }
        // On API 33 and above an export flag is required; RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(accountBroadcastReceiver, IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(accountBroadcastReceiver, IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"))
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.phoenix_toolbar)
        setSupportActionBar(toolbar)
        // Navigation finishes directly, so no cancellation event is logged on this path.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    /**
     * If the accountlist is empty, clear the current account in CurrentAccount store and return from the activity.
     * If the current account is not blank and not included in the accountlist, clear the current account.
     */
    internal fun clearCurrentAccountWhenNeeded() {
        val authManager = AuthManager.getInstance(applicationContext) as AuthManager
        if (accountList.isEmpty()) {
            CurrentAccount.set(applicationContext, "")
            finish()
        }
        // Looks up the stored name through the auth manager and clears it when the lookup result
        // is not in accountList, e.g. list holds accounts a and b while the store says c.
        if (currentAccount.isNotBlank() && !accountList.contains(authManager.getAccount(currentAccount))) {
            CurrentAccount.set(applicationContext, "")
        }
    }

    override fun dismissProgressDialog() {
        if (!isFinishing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Read from the CurrentAccount store on every access, so it reflects any set() made just
     * before.
     */
    internal val currentAccount: String
        get() = CurrentAccount.get(applicationContext)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9000 is the request code used by onTapSignIn; a successful sign-in closes the switcher,
        // and every other result, including code 4321 from manage accounts, only goes to the base
        // class.
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        setContentView(R.layout.phoenix_switcher_activity)
        setupToolbar()
        recyclerView = findViewById(R.id.phoenix_account_switcher_recycler)
        authManager = AuthManager.getInstance(this)
        // Must come after authManager is assigned and before createAdapter, which wraps this list.
        accountList = ArrayList(authManager.getAllAccounts())
        adapter = createAdapter(accountList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setAccountSwitcherAdapterListener(this)
        progressDialog = CustomDialogHelper.generateProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
        }
        AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_shown", null)

        val onBackPressedDispatcher: OnBackPressedDispatcher = this.onBackPressedDispatcher
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up changes made in the sign-in or manage-accounts
        // screens this activity launched.
        updateAccountList()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop; registering here rather than in onCreate keeps the
        // two calls balanced across repeated start and stop cycles.
        registerAccountReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(accountBroadcastReceiver)
    }

    override fun onTapAccount(account: IAccount) {
        finish()
    }

    override fun onTapAccountInfo(account: IAccount) {
        startActivity(account.getUserName()?.let { AccountInfoActivityIntent(it).build(this) })
    }

    override fun onTapAccountKey(account: IAccount) {
        startActivity(account.getUserName()?.let { AccountKeyActivityIntent(it).build(this) })
    }

    override fun onTapInvalidAccount(username: String) {
        ActivityDialogs.showInvalidAccountDialog(this, username)
    }

    override fun onTapManageAccount() {
        AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_manage_accounts_selected", null)
        val intent = ManageAccountsActivityIntent().enableDismissOnAddAccount().build(this)
        // 4321 has no case of its own in onActivityResult.
        startActivityForResult(intent, 4321)
    }

    override fun onTapSignIn() {
        val intent = Auth.SignIn().build(this)
        startActivityForResult(intent, 9000)
    }

    override fun showProgressDialog() {
        if (!isFinishing) {
            progressDialog.show()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun updateAccountList() {
        accountList.run {
            clear()
            val allAccounts = authManager.getAllAccounts()
            addAll(allAccounts)
        }
        clearCurrentAccountWhenNeeded()
        adapter.updateAccountList(accountList)
    }

    class IntentBuilder {
        /**
         * A single Intent per builder; build sets its target class and returns that same instance
         * on each call.
         */
        private val intent = Intent()

        fun build(context: Context): Intent {
            intent.setClass(context, AccountSwitcherActivity::class.java)
            return intent
        }

    }
}
