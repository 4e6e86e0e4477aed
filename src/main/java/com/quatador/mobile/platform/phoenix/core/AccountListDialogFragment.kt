/*
 * Shows the account list in a dialog, in one of two modes chosen by the fragment arguments:
 * account switching, or choosing an account for a scanned QR code. Accounts are copied from
 * AuthManager into a list and handed to an AccountListDialogAdapter, which calls back into this
 * fragment when a row or button is tapped. The mode decides the layout, the title text and which
 * listener gets told about taps and dismissal. While the fragment is started, a broadcast receiver
 * refreshes the list when sign-on finishes, and onResume also refreshes it. onCreate must set the
 * mode before onCreateDialog builds the adapter, which uses it.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.switcher.R

/**
 * Dialog fragment that displays the account list for switching accounts or selecting an account
 */
class AccountListDialogFragment : DialogFragment(), AccountSwitcherAdapterListener {
    /**
     * Defaults to SWITCHER and only onCreate changes it. It is passed to the adapter when the
     * adapter is built, so later changes do not reach an existing adapter.
     */
    @VisibleForTesting
    var triggerEvent: TriggerEvent = TriggerEvent.SWITCHER
    /**
     * Set only in QR code scan mode, from the "url" argument; its host becomes the domain shown in
     * the title hint.
     */
    var url: String = String()
    /**
     * Built in onCreateDialog; accountsListChanged uses it, so a refresh before the dialog exists
     * fails on the uninitialized property.
     */
    internal lateinit var adapter: AccountListDialogAdapter
    private var accountSwitcherListener: AccountSwitcherListener? = null
    private var accountSelectorFromScanListener: AccountSelectorFromScanListener? = null
    /**
     * Set only in onCreate, at the same time triggerEvent becomes QR_CODE_SCAN; the rest of the
     * class branches on it.
     */
    private var fromQrCodeScan = false
    /**
     * A new receiver is created on every onStart and unregistered in onStop, so each start/stop
     * cycle has exactly one registration.
     */
    private lateinit var accountBroadcastReceiver: BroadcastReceiver
    private lateinit var progressDialog: Dialog
    /**
     * Snapshot of the accounts; each refresh replaces it, and clearCurrentAccountWhenNeeded checks
     * the current account against it.
     */
    private var accounts = ArrayList<IAccount>()

    fun setAccountSwitcherListener(accountSwitcherListener: AccountSwitcherListener) {
        this.accountSwitcherListener = accountSwitcherListener
    }

    fun setAccountSelectorFromScanListener(accountSelectorFromScanListener: AccountSelectorFromScanListener) {
        this.accountSelectorFromScanListener = accountSelectorFromScanListener
    }

    private fun currentAccountName(): String {
        return CurrentAccount.get(requireContext())
    }

    private fun registerAccountReceiver() {
        // Ignores every action except the sign-on finished one it is filtered for.
        accountBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.quatador.mobile.phoenix.accounts.sso.finished") {
                    accountsListChanged()
                }
            }
        }

        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from this app;
        // older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(
                accountBroadcastReceiver,
                IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"),
                Context.RECEIVER_NOT_EXPORTED,
            )
        } else {
            activity?.registerReceiver(
                accountBroadcastReceiver,
                IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"),
            )
        }
    }

    /**
     * This function is triggered on resume, when an account is tapped, or
     * when the broadcast "com.quatador.mobile.phoenix.accounts.sso.finished" is received
     *
     */
    fun accountsListChanged() {
        activity?.let {
            // Copies allAccounts so the adapter and the membership check work on the same fixed
            // list.
            accounts = ArrayList((AuthManager.getInstance(it) as AuthManager).allAccounts)
            adapter.updateAccountList(accounts)

            // In QR code scan mode the stored current account is left unchanged.
            if (!fromQrCodeScan) {
                clearCurrentAccountWhenNeeded()
            }
        }
    }

    /**
     * This function clears current account when
     * 1. The account list is empty
     * 2. Current account is not blank but does not exist in the accounts
     *
     */
    @VisibleForTesting
    fun clearCurrentAccountWhenNeeded() {
        val authManager = AuthManager.getInstance(requireContext()) as AuthManager
        // Example: accounts [a, b] with current "c" clears it, because the account returned for
        // "c" is not in the list. A blank current name with a non-empty list is kept. An empty
        // list clears it whatever the name is.
        if (accounts.isEmpty() ||
            (
                currentAccountName().isNotBlank() &&
                    !accounts.contains(authManager.getAccount(currentAccountName()))
                )
        ) {
            CurrentAccount.set(requireContext(), String())
        }
    }

    /**
     * This enum is used to differentiate between triggering account switcher through the switcher
     * and through QR code scan
     *
     */
    enum class TriggerEvent {
        QR_CODE_SCAN,
        SWITCHER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are read before super.onCreate. Any triggerEvent value other than the
        // QR_CODE_SCAN name keeps switcher mode, and a missing url becomes an empty string.
        val arguments = arguments
        if (arguments != null) {
            val triggerEvent = arguments.getString("triggerEvent")
            val url = arguments.getString(OOB_SWITCHER_HINT_TRIGGER_URL_KEY)

            if (triggerEvent == TriggerEvent.QR_CODE_SCAN.name) {
                this.triggerEvent = TriggerEvent.QR_CODE_SCAN
                fromQrCodeScan = true
                this.url = url ?: String()
            }
        }

        super.onCreate(savedInstanceState)

        // Logged on every creation, including when the fragment is recreated.
        AnalyticsHelper.getInstance()
            .logEvent("phnx_account_switcher_shown", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A resource id of 0 means ThemeManager has no theme set, so the built-in DayNight default
        // is applied.
        if (ThemeManager.getThemeResId() == 0) {
            setUpThemeByDefault()
        } else {
            setUpThemeByThemeManager()
        }

        // Runs after the theme is applied, so the logged theme is the one now in effect.
        val phoenixTheme = UiUtils.ThemeUtils.resolveThemeAttribute(requireContext(), R.attr.phoenixTheme).string.toString()
        AnalyticsHelper.getInstance()
            .logEvent(
                AnalyticsHelper.ThemeMapper.mapThemeToResource(
                    phoenixTheme,
                ),
                null,
            )

        val activity = activity
        val inflater = activity?.layoutInflater
        // Inflated with no parent. If there is no activity, the view is null and every view lookup
        // below is skipped.
        val dialog = inflater?.inflate(R.layout.phoenix_account_list_dialog, null)
        if (fromQrCodeScan) {
            val title = dialog?.findViewById<TextView>(R.id.title)
            val titleHint = dialog?.findViewById<TextView>(R.id.title_hint)
            val list = dialog?.findViewById<RecyclerView>(R.id.phnx_account_inset_recycler)

            // In scan mode the title gets MATCH_PARENT height, while the list wraps its content;
            // both use their own margin dimensions.
            var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(
                resources.getDimension(R.dimen.oob_account_switcher_title_margin_left).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_title_margin_top).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_title_margin_right).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_title_margin_bottom).toInt(),
            )
            title?.layoutParams = params

            params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(
                resources.getDimension(R.dimen.oob_account_switcher_margin_left).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_margin_top).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_margin_right).toInt(),
                resources.getDimension(R.dimen.oob_account_switcher_margin_bottom).toInt(),
            )
            list?.layoutParams = params
            title?.text = getString(R.string.phoenix_account_picker)
            titleHint?.text = getString(R.string.out_of_band_switcher_hint, getOOBSwitcherHint(url))
        } else {
            // Switcher mode has no hint or logo, so both are removed from the layout.
            val titleHint = dialog?.findViewById<TextView>(R.id.title_hint)
            titleHint?.visibility = View.GONE
            val logo = dialog?.findViewById<ImageView>(R.id.logo)
            logo?.visibility = View.GONE
        }

        val recyclerView = dialog?.findViewById<RecyclerView>(R.id.phnx_account_inset_recycler)

        progressDialog = CustomDialogHelper.generateProgressDialog(requireContext())

        // The list may be empty; the adapter still gets built, along with the mode chosen in
        // onCreate.
        accounts = ArrayList((AuthManager.getInstance(requireActivity()) as AuthManager).allAccounts) // It can be empty list
        adapter = createAdapter(accounts)

        recyclerView?.adapter = adapter
        // Registers this fragment as the adapter listener, so adapter taps arrive in the onTap
        // methods below.
        adapter.setAccountSwitcherAdapterListener(this)

        recyclerView?.layoutManager = LinearLayoutManager(activity)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(dialog)

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Logs the cancel only; dismissal handling stays in onDismiss.
        AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_cancelled", null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the scan listener hears about dismissal; the switcher listener does not.
        if (fromQrCodeScan) {
            accountSelectorFromScanListener?.onDismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        accountsListChanged()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the list refreshes after sign-on only while the
        // fragment is started.
        registerAccountReceiver()
    }

    override fun onStop() {
        super.onStop()
        activity?.unregisterReceiver(accountBroadcastReceiver)
    }

    override fun onTapAccount(account: IAccount) {
        // In scan mode the tapped account goes to the scan listener and the dialog closes. In
        // switcher mode the list refreshes first, then the switcher listener is notified and told
        // to hide.
        if (fromQrCodeScan) {
            accountSelectorFromScanListener?.onTapAccount(account)
            dismiss()
        } else {
            accountsListChanged()
            accountSwitcherListener?.onTapAccount()
            accountSwitcherListener?.hideView()
        }
    }

    override fun onTapAccountInfo(account: IAccount) {
        if (context == null) return
        accountSwitcherListener?.hideView()
        // Hides the switcher, then opens account info using the account's userName.
        startActivity(account.userName?.let { IntentBuilder.AccountInfoActivityIntent(it).build(requireContext()) }!!)
    }

    override fun onTapAccountKey(account: IAccount) {
        if (context == null) return
        accountSwitcherListener?.hideView()
        // Same flow as account info, but opens the account key screen.
        startActivity(account.userName?.let { IntentBuilder.AccountKeyActivityIntent(it).build(requireContext()) }!!)
    }

    override fun onTapInvalidAccount(username: String) {
        // Returns early when detached, because the dialog needs a host activity.
        if (context == null || activity == null) return
        ActivityDialogs.showInvalidAccountDialog(activity, username)
    }

    override fun onTapManageAccount() {
        AnalyticsHelper.getInstance()
            .logEvent("phnx_account_switcher_manage_accounts_selected", null)
        if (context == null || activity == null) return
        accountSwitcherListener?.hideView()
        // The activity, not this fragment, receives the result under request code 4321. The manage
        // screen is set to dismiss once an account is added.
        activity?.startActivityForResult(
            IntentBuilder.ManageAccountsActivityIntent().enableDismissOnAddAccount()
                .build(requireContext()),
            ACCOUNT_SWITCHER_DIALOG_MANAGE_ACCOUNT_REQUEST_CODE,
        )
    }

    override fun onTapSignIn() {
        if (context == null || activity == null) return
        accountSwitcherListener?.hideView()
        // The sign-in result also comes back to the activity, under request code 9000.
        activity?.startActivityForResult(
            Auth.SignIn().buildIntent(context),
            ACCOUNT_SWITCHER_DIALOG_AUTH_REQUEST_CODE,
        )
    }

    /**
     * Show progress dialog
     */
    override fun showProgressDialog() {
        // Shows the progress dialog only while this dialog is on screen and the fragment is not
        // being removed.
        if (isDialogFragmentVisible()) {
            progressDialog.show()
        }
    }

    /**
     * Dismiss progress dialog
     */
    override fun dismissProgressDialog() {
        // Uses the same visibility check as showProgressDialog.
        if (isDialogFragmentVisible()) {
            progressDialog.dismiss()
        }
    }

    @VisibleForTesting
    fun setUpThemeByDefault() {
        context?.let { context ->
            val theme = context.theme
            // Forced, so the style overrides attributes already set on the context theme.
            theme?.applyStyle(R.style.Theme_Phoenix_DayNight_Default, true)
        }
    }

    @VisibleForTesting
    fun setUpThemeByThemeManager() {
        context?.let { context ->
            val theme = context.theme
            // Applies the ThemeManager style with force, in the same way as the default branch.
            theme?.applyStyle(ThemeManager.getThemeResId(), true)
        }
    }

    private fun createAdapter(accountList: List<IAccount>): AccountListDialogAdapter {
        return AccountListDialogAdapter(accountList, triggerEvent)
    }

    /**
     * Get the OOB Switcher Hint custom message for OOB Switcher Title_Hint message
     * @return String
     */
    fun getOOBSwitcherHint(url: String?): String {
        // A null url, or one that Uri parses with no host, gives an empty string.
        val hostnameAsArray = url?.let { Uri.parse(it).host }?.split(".") ?: return String()
        // Hosts with fewer than two labels come back whole; for example, "localhost" stays
        // "localhost".
        return hostnameAsArray.takeLast(2).joinToString(".")
    }

    @VisibleForTesting
    fun isDialogFragmentVisible(): Boolean {
        // True only when the dialog exists, is showing, and the fragment is not being removed.
        return (dialog?.isShowing == true && !isRemoving)
    }

    companion object {
        /**
         * Request codes the host activity uses to tell sign-in results from manage-accounts
         * results.
         */
        const val ACCOUNT_SWITCHER_DIALOG_AUTH_REQUEST_CODE = 9000
        const val ACCOUNT_SWITCHER_DIALOG_MANAGE_ACCOUNT_REQUEST_CODE = 4321
        /**
         * Argument key for the scanned url that onCreate reads in QR code scan mode.
         */
        const val OOB_SWITCHER_HINT_TRIGGER_URL_KEY = "url"
    }
}
