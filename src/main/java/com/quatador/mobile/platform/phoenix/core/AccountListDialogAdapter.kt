/*
 * Adapter for an account switcher list that shows the accounts and then an "add account" row, plus
 * a "manage accounts" row unless the list was opened by a QR code scan. Attaching to a
 * RecyclerView stores the application context and sorts the accounts. Sorting reads the stored
 * current account name, so the attach step must come first. Row taps go to a weakly held listener.
 * Tapping a non-current account first disassociates the signed-in account, then saves the tapped
 * account as current, re-sorts the list and reports the tap.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The account list is sorted later, on attach or on update, not here.
 */
class AccountListDialogAdapter(accountList: List<IAccount>, triggerEvent: AccountListDialogFragment.TriggerEvent) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every use goes through get()?., so taps do nothing once the listener has been collected.
     * Because it is lateinit, it must be set before any row is clicked, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountSwitcherAdapterListener: WeakReference<AccountSwitcherAdapterListener>
    private var accounts: List<IAccount>
    /**
     * When true, the current account is not pinned to the top, there is no manage row, and the
     * info and key icons are hidden.
     */
    private val fromQrCodeScan: Boolean
    /**
     * Set in onAttachedToRecyclerView. Any call that reaches getCurrentAccountName before that
     * throws, because the property is lateinit.
     */
    @VisibleForTesting
    lateinit var appContext: Context

    /**
     * Each constant picks one layout and view holder in onCreateViewHolder.
     */
    companion object {
        const val TYPE_CURRENT_ACCOUNT_ITEM = 0
        const val TYPE_NONCURRENT_ACCOUNT_ITEM = 1
        const val TYPE_ADD_ACCOUNT_ITEM = 3
        const val TYPE_MANAGE_ACCOUNTS_ITEM = 4
    }

    init {
        accounts = accountList
        this.fromQrCodeScan = triggerEvent == AccountListDialogFragment.TriggerEvent.QR_CODE_SCAN
    }

    private fun getCurrentAccountName(): String {
        return CurrentAccount.get(appContext)
    }

    @VisibleForTesting
    fun compareUserName(lhs: IAccount, rhs: IAccount): Int {
        // Lowercasing with Locale.ROOT makes the order case-insensitive and the same on every
        // device locale, so "Alice" comes before "bob". compareValues puts a null user name before
        // any non-null name.
        return compareValues(lhs.userName?.lowercase(Locale.ROOT), rhs.userName?.lowercase(Locale.ROOT))
    }

    @VisibleForTesting
    fun getSortedAccounts(accountList: List<IAccount>): List<IAccount> {
        // Unless opened from a QR scan, the current account sorts first and the rest sort by name.
        // With current "carol", the list [bob, carol, alice] becomes [carol, alice, bob]; from a
        // QR scan it becomes [alice, bob, carol]. isCurrentAccount reads the stored name on every
        // comparison.
        return accountList.sortedWith { lhs, rhs ->
            if (!fromQrCodeScan && isCurrentAccount(lhs)) {
                -1
            } else if (!fromQrCodeScan && isCurrentAccount(rhs)) {
                1
            } else {
                compareUserName(lhs, rhs)
            }
        }
    }

    @VisibleForTesting
    fun isCurrentAccount(account: IAccount): Boolean {
        val currentAccountName = getCurrentAccountName()
        // The match ignores case. A null user name never matches.
        return currentAccountName.equals(account.userName, true)
    }

    /**
     * This counts the account rows plus the footer rows. With 3 accounts the count is 5, or 4 from
     * a QR scan.
     */
    override fun getItemCount(): Int {
        return if (fromQrCodeScan) {
            accounts.size + 1
        } else {
            accounts.size + 2
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The footer rows follow the accounts: with 3 accounts, position 3 is "add" and position 4
        // is "manage". From a QR scan the count stops before position accounts.size + 1, so that
        // branch is never reached.
        return if (position == accounts.size) {
            TYPE_ADD_ACCOUNT_ITEM
        } else if (position == accounts.size + 1) {
            TYPE_MANAGE_ACCOUNTS_ITEM
        } else if (isCurrentAccount(accounts[position]) && !fromQrCodeScan) {
            TYPE_CURRENT_ACCOUNT_ITEM
        } else {
            TYPE_NONCURRENT_ACCOUNT_ITEM
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // appContext must be assigned before sorting, because the comparator reads the current
        // account through it.
        appContext = recyclerView.context.applicationContext
        accounts = getSortedAccounts(accounts)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only account rows need data. The footer rows are fully set up in their holders' init
        // blocks.
        when (holder.itemViewType) {
            TYPE_CURRENT_ACCOUNT_ITEM, TYPE_NONCURRENT_ACCOUNT_ITEM -> (holder as AccountItemViewHolder).bindData(accounts[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CURRENT_ACCOUNT_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_current_account, parent, false)
                AccountItemViewHolder(view)
            }
            TYPE_NONCURRENT_ACCOUNT_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_noncurrent_account, parent, false)
                AccountItemViewHolder(view)
            }
            TYPE_ADD_ACCOUNT_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_add_account, parent, false)
                AddAccountItemViewHolder(view, fromQrCodeScan)
            }
            TYPE_MANAGE_ACCOUNTS_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_manage_account, parent, false)
                ManageAccountsItemViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("view type not defined")
            }
        }
    }

    /**
     * The listener is wrapped in a WeakReference, so the adapter does not keep it alive.
     */
    fun setAccountSwitcherAdapterListener(accountSwitcherAdapterListener: AccountSwitcherAdapterListener) {
        this.accountSwitcherAdapterListener = WeakReference(accountSwitcherAdapterListener)
    }

    /**
     * This re-sorts, so the current account must already be saved for it to move to the top. It
     * then redraws every row.
     */
    fun updateAccountList(accountList: List<IAccount>) {
        accounts = getSortedAccounts(accountList)
        notifyDataSetChanged()
    }

    /**
     * Used for the add row. In QR mode it gets a white background, a different icon and margins
     * taken from dimension resources.
     */
    inner class AddAccountItemViewHolder(itemView: View, isTriggeredFromQRCodeScan: Boolean)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(view: View) {
            accountSwitcherAdapterListener.get()?.onTapSignIn()
        }

        init {
            if (isTriggeredFromQRCodeScan) {
                itemView.setBackgroundColor(Color.WHITE)
                val addAccountView = itemView.findViewById<ImageView>(com.quatador.mobile.switcher.R.id.phoenix_add_account)
                addAccountView.setImageResource(com.quatador.mobile.switcher.R.drawable.qr_accounts_add_account)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // getDimension returns pixels as a float, and toInt truncates it. For example,
                // 16.5 becomes 16.
                params.setMargins(itemView.context.resources.getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_left).toInt(),
                        itemView.context.resources.getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_top).toInt(),
                        itemView.context.resources.getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_right).toInt(),
                        itemView.context.resources.getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_bottom).toInt())
                itemView.layoutParams = params
            }
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Used for the manage row. A tap is only forwarded to the listener.
     */
    inner class ManageAccountsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(view: View) {
            accountSwitcherAdapterListener.get()?.onTapManageAccount()
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Used for the current and non-current account rows. The whole row, the info icon and the key
     * icon all share one click handler.
     */
    inner class AccountItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val displayNameView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_display_name)
        private val usernameView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_username)
        private val profileImageView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image)
        private val infoView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_info)
        private val keyView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_key)
        private val alertView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_alert)
        private val namesLayout: LinearLayout = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_names)
        /**
         * Null until bindData runs, and replaceable through setAccount. onClick reads it at tap
         * time.
         */
        private var account: IAccount? = null

        private fun dismissProgress() {
            accountSwitcherAdapterListener.get()?.dismissProgressDialog()
        }

        private fun notifyTapAccount(account: IAccount) {
            accountSwitcherAdapterListener.get()?.onTapAccount(account)
        }

        private fun notifyTapAccountInfo(account: IAccount) {
            accountSwitcherAdapterListener.get()?.onTapAccountInfo(account)
        }

        private fun notifyTapAccountKey(account: IAccount) {
            accountSwitcherAdapterListener.get()?.onTapAccountKey(account)
        }

        private fun bindNames(account: IAccount) {
            val username = account.userName
            val displayName = account.displayName
            // With a display name, both lines are shown. Without one, the user name moves to the
            // top line, and the second line goes INVISIBLE, which keeps its space in the layout.
            if (!displayName.isNullOrEmpty()) {
                displayNameView.text = displayName
                usernameView.text = username
                usernameView.visibility = View.VISIBLE
            } else {
                displayNameView.text = username
                usernameView.visibility = View.INVISIBLE
            }
        }

        private fun showProgress() {
            accountSwitcherAdapterListener.get()?.showProgressDialog()
        }

        /**
         * Posted to the main looper, where notifyDataSetChanged must run. The user name is read
         * from the passed account, and a null user name is stored as an empty string.
         * Re-sorting moves the newly current account to the top.
         */
        private fun switchAccount(account: IAccount?, position: Int) {
            Handler(Looper.getMainLooper()).post {
                AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_account_picked", null)
                CurrentAccount.set(appContext, account?.userName ?: "")
                updateAccountList(accounts)
                // The listener hears about the tap only after the new current account is saved and
                // the list is re-sorted, and only when an account was passed.
                account?.let { notifyTapAccount(it) }
            }
        }

        fun bindData(account: IAccount) {
            this.account = account
            bindNames(account)
            // The profile image is fetched with the account network client's OkHttp instance.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(appContext).okHttpClient,
                    appContext,
                    account.imageUri,
                    profileImageView)
            // This cast requires namesLayout to sit in a RelativeLayout; any other parent makes it
            // throw ClassCastException.
            val lp = namesLayout.layoutParams as RelativeLayout.LayoutParams
            // bindData never sets these views back to VISIBLE. That holds steady only because
            // fromQrCodeScan stays the same for the adapter's whole life.
            if (fromQrCodeScan) {
                infoView.visibility = View.GONE
                keyView.visibility = View.GONE
            }

            if (shouldHideAccountKey()) {
                keyView.visibility = View.GONE
            }

            // addRule with the same verb overwrites the earlier anchor. A recycled holder
            // therefore ends its names at the key icon for an active account, or at the alert icon
            // for an inactive one.
            if (account.isActive) {
                alertView.visibility = View.INVISIBLE
                lp.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_key)
            } else {
                alertView.visibility = View.VISIBLE
                lp.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_alert)
            }
            namesLayout.layoutParams = lp
        }

        @VisibleForTesting
        fun shouldHideAccountKey() : Boolean {
            // The key icon is hidden whenever the YAK module is not available.
            return !GlobalUtils.DependencyUtils.isYAKModuleAvailable()
        }

        override fun onClick(view: View) {
            // For an inactive account, any tap reports only the invalid account, even a tap on the
            // info or key icon. It does this only when the user name is non-null.
            if (account != null && !(account!!.isActive)) {
                account?.userName?.let { accountSwitcherAdapterListener.get()?.onTapInvalidAccount(it) }
                return
            }
            if (view === infoView && account != null) {
                notifyTapAccountInfo(account!!)
                return
            }
            if (view === keyView && account != null) {
                notifyTapAccountKey(account!!)
                return
            }
            // From a QR scan, a row tap is forwarded as-is, with no network check and no
            // disassociation.
            if (fromQrCodeScan) {
                if (account != null) {
                    notifyTapAccount(account!!)
                }
                return
            }

            // This is null when no account is bound and true for the current account. In both
            // cases the tap does nothing.
            val currentAccount = account?.let { isCurrentAccount(it) }

            if (currentAccount != null && !currentAccount) {
                // check network
                if (!AccountNetworkAPI.isNetworkAvailable(view.context)) {
                    ActivityDialogs.showTitledDialogUnchecked(view.context,
                            view.context.getString(R.string.phoenix_unable_to_use_this_account),
                            view.context.getString(R.string.phoenix_no_internet_connection_and_try_again))
                    return
                }
                // This shadows the Boolean above. It holds the signed-in Account2, or null when
                // there is no stored current name.
                val currentAccount = getCurrentAccountIfAvailable()
                // The tapped account is captured here, so the callbacks switch to it even if the
                // holder is rebound before disassociation finishes.
                val tappedAccount = account
                if (currentAccount != null) {
                    // The progress dialog is dismissed in both callbacks, before anything else
                    // happens in them.
                    showProgress()
                    currentAccount.disassociate(view.context, object : OnDisassociateCompleteListener {
                        override fun onSuccess() {
                            dismissProgress()
                            switchAccount(tappedAccount, adapterPosition)
                        }

                        override fun onError(errorCode: Int) {
                            dismissProgress()
                            // on 401 or 403 the account is switched anyway
                            if (errorCode == 401 || errorCode == 403) {
                                switchAccount(tappedAccount, adapterPosition)
                            } else {
                                // For other error codes, the account is not switched and an error
                                // dialog is shown on the main looper.
                                Handler(Looper.getMainLooper()).post {
                                    showUnableDialog(view)
                                }
                            }
                        }

                        private fun showUnableDialog(view: View) {
                            ActivityDialogs.showTitledDialogUnchecked(view.context,
                                    view.context.getString(R.string.phoenix_unable_to_use_this_account),
                                    view.context.getString(R.string.phoenix_try_again_error))
                        }
                    })
                } else {
                    // With no signed-in account, the switch happens at once, without
                    // disassociation or a progress dialog.
                    switchAccount(account, adapterPosition)
                }
            }
        }

        @VisibleForTesting
        fun getCurrentAccountNameIfAvailable(): String? {
            return AccountUtils.getCurrentAccountName(appContext)
        }

        @VisibleForTesting
        fun getCurrentAccountIfAvailable(): Account2? {
            val accountName = getCurrentAccountNameIfAvailable()
            // A null or empty stored name returns null without asking AuthManager.
            if (accountName.isNullOrEmpty()) return null
            val authManager = AuthManager.getInstance(appContext)
            // The account is looked up by name and cast to Account2, which supplies disassociate.
            return authManager.getAccount(accountName) as Account2
        }

        init {
            // onClick tells these three views apart by reference identity (===).
            itemView.setOnClickListener(this)
            infoView.setOnClickListener(this)
            keyView.setOnClickListener(this)
        }

        fun getAccount(): IAccount? {
            return account
        }

        /**
         * This replaces the account that onClick uses, without redrawing the row's views.
         */
        fun setAccount(account: IAccount?) {
            this.account = account
        }
    }
}
