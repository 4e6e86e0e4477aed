/*
 * Shows the switchable account list and routes taps on it to the host's AccountSwitcherListener,
 * to the account info and key screens, or to sign-in and account management started through the
 * host activity. onStart binds the RecyclerView, builds the progress dialog, loads accounts from
 * the activity-scoped AccountModel into accountList, and registers a receiver for the SSO-finished
 * broadcast, which onStop unregisters. onResume, account taps and that broadcast all go through
 * accountsListChanged. It refreshes the model, refills accountList in place, hands it to the
 * adapter and clears the stored current account name if it no longer matches a listed account.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.quatador.mobile.switcher.R

class AccountListFragment : Fragment(), AccountSwitcherAdapterListener {
    /**
     * Optional; every use goes through a safe call, so with no listener set the taps still do
     * their own work but notify no one.
     */
    private var accountSwitcherListener: AccountSwitcherListener? = null
    private lateinit var adapter: AccountSwitcherAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressDialog: Dialog
    private lateinit var accountModel: AccountModel
    private lateinit var accountList: ArrayList<IAccount>
    @VisibleForTesting
    lateinit var accountBroadcastReceiver: BroadcastReceiver

    /**
     * Request codes passed to the host activity's startActivityForResult, so its onActivityResult
     * can tell a sign-in result from a manage-accounts result.
     */
    companion object {
        const val ACCOUNT_FRAGMENT_AUTH_REQUEST_CODE = 9000

        const val ACCOUNT_FRAGMENT_MANAGE_ACCOUNT_REQUEST_CODE = 4321
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // A theme resource id of 0 means none was set, so the default DayNight style is applied;
        // with force false the style does not override attributes the theme already defines.
        if (ThemeManager.getThemeResId() == 0) {
            requireContext().theme.applyStyle(R.style.Theme_Phoenix_DayNight_Default, /* force */false)
        } else {
            requireContext().theme.applyStyle(ThemeManager.getThemeResId(), /* force */false)
        }

        // Logs an analytics event whose name is mapped from the string of the resolved
        // phoenixTheme attribute.
        AnalyticsHelper.getInstance()
            .logEvent(
                AnalyticsHelper.ThemeMapper.mapThemeToResource(
                    UiUtils.ThemeUtils.resolveThemeAttribute(
                        requireContext(),
                        R.attr.phoenixTheme).string.toString()
                ), null
            )
        return inflater.inflate(R.layout.phoenix_account_fragment, container, /* attachToRoot */false)
    }

    override fun onResume() {
        super.onResume()
        // onStart has already run by this point, so accountModel, accountList and adapter are
        // initialized; this picks up account changes made while the fragment was paused.
        accountsListChanged()
    }

    override fun onStart() {
        super.onStart()

        // Must come before setUpAccountList, which assigns the adapter to recyclerView.
        bindRecyclerView()

        progressDialog = CustomDialogHelper.generateProgressDialog(requireContext())
        progressDialog.setCanceledOnTouchOutside(false)

        setUpAccountList()
        registerAccountReceiver()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with registerAccountReceiver in onStart; each start registers a new receiver
        // object, so each stop releases the current one.
        activity?.unregisterReceiver(accountBroadcastReceiver)
    }

    override fun onTapAccount(account: IAccount) {
        // The tapped account itself is not used here; the list is reloaded from the model before
        // the listener is told and the view hidden.
        accountsListChanged()
        accountSwitcherListener?.onTapAccount()
        accountSwitcherListener?.hideView()
    }

    override fun onTapAccountInfo(account: IAccount) {
        // Returns early when detached, because requireContext below would throw.
        if (context == null) {
            return
        }
        accountSwitcherListener?.hideView()
        accountSwitcherListener?.onTapAccountInfo()

        val accountInfoActivityIntent = account.userName?.let {
            IntentBuilder.AccountInfoActivityIntent(it).build(requireContext())
        }
        startActivity(accountInfoActivityIntent!!)
    }

    override fun onTapAccountKey(account: IAccount) {
        if (context == null) {
            return
        }
        accountSwitcherListener?.onTapAccountKey()
        accountSwitcherListener?.hideView()

        val accountKeyActivityIntent = account.userName?.let {
            IntentBuilder.AccountKeyActivityIntent(it).build(requireContext())
        }
        startActivity(accountKeyActivityIntent!!)
    }

    override fun dismissProgressDialog() {
        // Touches the dialog only while the fragment is visible; progressDialog itself is created
        // in onStart.
        if (isVisible) {
            progressDialog.dismiss()
        }
    }

    override fun onTapInvalidAccount(username: String) {
        // The dialog is shown only when the fragment has both an activity and a context; otherwise
        // the tap is ignored.
        activity?.let { activity ->
            context?.let {
                ActivityDialogs.showInvalidAccountDialog(activity, username)
            }
        }
    }

    override fun onTapManageAccount() {
        AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_manage_accounts_selected", null)
        context?.let {
            activity?.let {
                accountSwitcherListener?.hideView()
                // Started from the activity rather than the fragment, so the result comes back to
                // the activity's onActivityResult under the manage-account request code.
                requireActivity()
                    .startActivityForResult(
                        IntentBuilder.ManageAccountsActivityIntent()
                            .enableDismissOnAddAccount()
                            .build(requireContext()),
                        ACCOUNT_FRAGMENT_MANAGE_ACCOUNT_REQUEST_CODE)
            }
        }
    }

    override fun onTapSignIn() {
        context?.let {
            activity?.let {
                accountSwitcherListener?.hideView()
                // As with manage accounts, the sign-in result goes to the host activity, under
                // ACCOUNT_FRAGMENT_AUTH_REQUEST_CODE.
                requireActivity()
                    .startActivityForResult(
                        Auth.SignIn().build(requireContext()),
                        ACCOUNT_FRAGMENT_AUTH_REQUEST_CODE)
            }
        }
    }

    fun setAccountSwitcherListener(accountSwitcherListener: AccountSwitcherListener) {
        this.accountSwitcherListener = accountSwitcherListener
    }

    override fun showProgressDialog() {
        if (isVisible) {
            progressDialog.show()
        }
    }

    private fun createAdapter(accountList: List<IAccount>) =
        AccountSwitcherAdapter(
            accountList,
            AccountSwitcherAdapter.AdapterType.ACCOUNT_SIDEBAR_FRAGMENT,
            requireContext()
        )

    private fun getCurrentAccountName(): String {
        return CurrentAccount.get(requireActivity())
    }

    /**
     * Resets the stored current account name when it cannot match a listed account. With accounts
     * [a, b] and current name c, getAccount(c) is not in the list, so the name is reset. With a
     * blank name and a non-empty list nothing changes. With an empty list the name is always
     * reset.
     */
    private fun clearCurrentAccountWhenNeeded() {
        val authManager = AuthManager.getInstance(requireActivity()) as AuthManager
        // clear current account name if it is not in account list any more
        if (accountList.isNotEmpty()) {
            if (getCurrentAccountName().isBlank()) {
                return
            } else if (accountList.contains(
                    authManager.getAccount(getCurrentAccountName())
                )) {
                return
            }
        }

        CurrentAccount.set(requireActivity(), "")
    }

    private fun setUpAccountList() {
        // Scoped to the activity, so the same AccountModel instance is shared with anything else
        // in that activity that requests it.
        accountModel = ViewModelProviders.of(requireActivity()).get(AccountModel::class.java)
        accountModel.refreshModel()
        // Copies the model's set into a mutable list that accountsListChanged later refills in
        // place rather than replacing.
        accountList = ArrayList(accountModel.accounts.value ?: emptyList())
        adapter = createAdapter(accountList)
        adapter.setAccountSwitcherAdapterListener(this)
        recyclerView.adapter = adapter
        clearCurrentAccountWhenNeeded()
    }

    private fun registerAccountReceiver() {
        // Only the SSO-finished action triggers a reload; the filter below already limits delivery
        // to it, and onReceive checks the action again.
        accountBroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == "com.quatador.mobile.phoenix.accounts.sso.finished") {
                        accountsListChanged()
                    }
                }
            }

        val intentFilter = IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished")
        // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(accountBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(accountBroadcastReceiver, intentFilter)
        }
    }

    private fun bindRecyclerView() {
        recyclerView = requireView().findViewById(R.id.phnx_account_inset_recycler)
    }

    @VisibleForTesting
    fun accountsListChanged() {
        // The receiver or a tap can reach this after detaching. Without an activity the refresh is
        // skipped, since clearCurrentAccountWhenNeeded needs requireActivity.
        if (activity == null) {
            return
        }

        accountModel.refreshModel()
        // The list is cleared and refilled while holding its own lock; a null model value leaves
        // it empty.
        synchronized(accountList) {
            accountList.clear()
            accountModel.accounts.value?.let { accountList.addAll(it) }
        }
        adapter.updateAccountList(accountList)
        clearCurrentAccountWhenNeeded()
    }
}
