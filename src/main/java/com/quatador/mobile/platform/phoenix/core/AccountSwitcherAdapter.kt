/*
 * Feeds a RecyclerView with the user's accounts plus action rows for managing accounts, the
 * account key and signing in, in one of two layouts picked by AdapterType. Accounts are sorted so
 * the account named by CurrentAccount comes first, then by case-insensitive user name. Row types
 * come from matching each account against that name, and from small int arrays for the action
 * rows. The sidebar layout starts collapsed and its active row toggles expansion; the switcher
 * layout is always expanded. View holders send taps to a weakly held listener.
 * onAttachedToRecyclerView must run before rows are counted, because it fills the collapsed type
 * array and sets the mode.
 */
package com.quatador.mobile.platform.phoenix.core

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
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
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherAdapter.AdapterType.ACCOUNT_SIDEBAR_FRAGMENT
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherAdapter.AdapterType.ACCOUNT_SWITCHER
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The list is stored as given and only sorted on attach or in updateAccountList. The context is
 * swapped for its application context in init, and again on attach.
 */
class AccountSwitcherAdapter(
        accountList: List<IAccount>,
        private val adapterType: AdapterType,
        context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * After sorting, index i here is adapter position i when expanded, and action rows follow the
     * last account.
     */
    private var accounts: List<IAccount>
    private var context: Context

    /**
     * Weakly held, so the adapter does not keep the listener alive. Callers read get() and skip
     * the call once it returns null. setAccountSwitcherAdapterListener must run before any tap
     * reads this property.
     */
    internal lateinit var accountSwitcherAdapterListener: WeakReference<AccountSwitcherAdapterListener>
    /**
     * Picks between the full list and the collapsed list in getItemCount and getItemViewType.
     * onAttachedToRecyclerView overwrites it according to adapterType.
     */
    var isExpanded: Boolean = false
    /**
     * Applied to the active row's arrow in bindData. It is VISIBLE in the sidebar and GONE in the
     * switcher, always the opposite of checkMarkVisibility.
     */
    private var arrowVisibility: Int = 0
    private var checkMarkVisibility: Int = 0
    /**
     * Row types shown while collapsed. They are set only in onAttachedToRecyclerView, so collapsed
     * counting depends on attach having run.
     */
    private lateinit var itemsForCollapsedList: IntArray
    /**
     * Row types added after the account rows when expanded. Rebuilt in init, on attach and on
     * update, because the result depends on whether the current account is in the list.
     */
    private lateinit var extraItemsForExpandedList: IntArray

    /**
     * compareValues ranks null before non-null, so accounts with no user name sort ahead of named
     * ones. Lowercasing with Locale.ROOT makes "bob" and "Bob" compare equal.
     */
    private fun compareUserName(lhs: IAccount, rhs: IAccount): Int {
        val lUserName = lhs.userName?.lowercase(Locale.ROOT)
        val rUserName = rhs.userName?.lowercase(Locale.ROOT)
        return compareValues(lUserName, rUserName)
    }

    private fun containsCurrentAccount(accountList: List<IAccount>): Boolean {
        // Resolves the current name to an account object and checks membership with the list's
        // contains, which uses IAccount equality. With no current name this returns false.
        val account = AuthManager.getInstance(context).getAccount(currentAccountName ?: return false)
        return accountList.contains(account)
    }

    private val currentAccountName: String?
        get() = CurrentAccount.get(context)

    /**
     * Row type lookup for expanded mode. Example: with 3 accounts and extras [MANAGE, KEY],
     * positions 0–2 are account rows, 3 maps to MANAGE and 4 to KEY. An account row is active only
     * if its non-empty user name equals the current name, ignoring case.
     */
    private fun resolveViewType(position: Int): Int {
        return if (position < accounts.size) {
            if (accounts[position].userName.isNullOrEmpty() || !accounts[position].userName.equals(currentAccountName, ignoreCase = true)) {
                TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER
            } else {
                TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER
            }
        } else {
            extraItemsForExpandedList[position - accounts.size]
        }
    }

    /**
     * Recomputed on every read, so each getItemCount and getItemViewType call repeats the
     * AuthManager lookup.
     */
    private val isCurrentAccountAbsent: Boolean
        get() = !containsCurrentAccount(accounts)

    private fun isCurrentAccount(account: IAccount): Boolean {
        // Kotlin's nullable equals returns true when both sides are null. So with no current name
        // set, an account whose userName is null counts as current.
        return currentAccountName.equals(account.userName, ignoreCase = true)
    }

    override fun getItemCount(): Int {
        // Shows only the sign-in row when there are no accounts, or in the sidebar when the
        // current account is not in the list. Example for the sidebar with the account key
        // available: collapsed gives 2 rows, and expanded with 3 accounts gives 3 + 2 = 5 rows.
        return if (accounts.isNotEmpty() && !(adapterType == ACCOUNT_SIDEBAR_FRAGMENT && isCurrentAccountAbsent)) {
            if (isExpanded) accounts.size + extraItemsForExpandedList.size else itemsForCollapsedList.size
        } else {
            defaultItemTypes.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Must use the same branches as getItemCount so that every counted position gets a type
        // from the same source.
        return if (accounts.isNotEmpty() && !(adapterType == ACCOUNT_SIDEBAR_FRAGMENT && isCurrentAccountAbsent)) {
            if (isExpanded) resolveViewType(position) else itemsForCollapsedList[position]
        } else {
            defaultItemTypes[position]
        }
    }

    /**
     * The current account always sorts first; all others sort by case-insensitive user name. Both
     * updateAccountList and attach rely on this so that position 0 holds the current account.
     */
    @VisibleForTesting
    fun getSortedAccounts(accountList: List<IAccount>) = accountList.sortedWith(Comparator { lhs, rhs ->
        when {
            isCurrentAccount(lhs) -> -1
            isCurrentAccount(rhs) -> 1
            else -> compareUserName(lhs, rhs)
        }
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The order of these steps matters. The type arrays depend on the sorted list and on the
        // current account being present, and the mode flags are set last so the first layout uses
        // them.
        context = recyclerView.context.applicationContext
        accounts = getSortedAccounts(accounts)
        setCollapsedItemsList()
        setExtraItemsList()
        if (adapterType == ACCOUNT_SWITCHER) {
            isExpanded = true
            arrowVisibility = View.GONE
            checkMarkVisibility = View.VISIBLE
        } else {
            isExpanded = false
            arrowVisibility = View.VISIBLE
            checkMarkVisibility = View.GONE
        }
    }

    /**
     * Account rows use position as an index into accounts. This holds because account rows take
     * positions 0 to size−1 when expanded, and the collapsed active row is position 0, where
     * sorting puts the current account. The account key row always binds accounts[0]. Manage and
     * sign-in rows need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER -> {
                val activeAccountViewHolder = holder as ActiveAccountViewHolder
                activeAccountViewHolder.bindData(accounts[position])
            }
            TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER -> {
                val inactiveAccountViewHolder = holder as InactiveAccountViewHolder
                inactiveAccountViewHolder.bindData(accounts[position])
            }
            TYPE_ACCOUNT_KEY_VIEW_HOLDER -> {
                val accountKeyViewHolder = holder as AccountKeyViewHolder
                accountKeyViewHolder.bindData(accounts[0])
            }
        }

    }

    /**
     * Each type inflates either the sidebar or the switcher layout. Manage and account key rows
     * share the action item layout, and their holders set its text and icon in init. Unknown types
     * throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER -> {
                val view = inflater.inflate(if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_active else com.quatador.mobile.switcher.R.layout.phoenix_viewholder_active, parent, false)
                viewHolder = ActiveAccountViewHolder(view)
            }
            TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER -> {
                val view = inflater.inflate(if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_inactive else com.quatador.mobile.switcher.R.layout.phoenix_viewholder_inactive, parent, false)
                viewHolder = InactiveAccountViewHolder(view)
            }
            TYPE_MANAGE_ACCOUNT_VIEW_HOLDER -> {
                val view = inflater.inflate(if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_action_item else com.quatador.mobile.switcher.R.layout.phoenix_viewholder_action_item, parent, false)
                viewHolder = ManageAccountViewHolder(view)
            }
            TYPE_ACCOUNT_KEY_VIEW_HOLDER -> {
                val view = inflater.inflate(if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_action_item else com.quatador.mobile.switcher.R.layout.phoenix_viewholder_action_item, parent, false)
                viewHolder = AccountKeyViewHolder(view)
            }
            TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER -> {
                val view = inflater.inflate(if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_signin else com.quatador.mobile.switcher.R.layout.phoenix_viewholder_signin, parent, false)
                viewHolder = SignInViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid View Type")
        }
        return viewHolder
    }

    fun setAccountSwitcherAdapterListener(listener: AccountSwitcherAdapterListener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly for taps to
        // reach it.
        accountSwitcherAdapterListener = WeakReference(listener)
    }

    @VisibleForTesting
    fun setCollapsedItemsList() {
        // Collapsed mode shows the active row alone, or the active row followed by the account key
        // row when the module is available.
        itemsForCollapsedList = if (shouldHideAccountKey()) intArrayOf(TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER) else intArrayOf(TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER, TYPE_ACCOUNT_KEY_VIEW_HOLDER)
    }

    @VisibleForTesting
    fun setExtraItemsList() {
        // The account key row is dropped when the current account is missing from the list or the
        // module is unavailable, leaving only the manage row.
        extraItemsForExpandedList = if (isCurrentAccountAbsent || shouldHideAccountKey()) {
            intArrayOf(TYPE_MANAGE_ACCOUNT_VIEW_HOLDER) //exclude account key menu item
        } else {
            intArrayOf(TYPE_MANAGE_ACCOUNT_VIEW_HOLDER, TYPE_ACCOUNT_KEY_VIEW_HOLDER)
        }
    }

    @VisibleForTesting
    fun shouldHideAccountKey(): Boolean {
        return !GlobalUtils.DependencyUtils.isYAKModuleAvailable()
    }

    /**
     * Only flips the flag. The caller must notify the adapter, as onArrowTapped does.
     */
    fun toggleExpandState() {
        isExpanded = !isExpanded
    }

    /**
     * Sorting uses the current account name at call time. The collapsed array is left as is
     * because it does not depend on the list. notifyDataSetChanged rebinds every row.
     */
    fun updateAccountList(accountList: List<IAccount>) {
        accounts = getSortedAccounts(accountList)
        setExtraItemsList()
        notifyDataSetChanged()
    }

    enum class AdapterType {
        ACCOUNT_SWITCHER,
        ACCOUNT_SIDEBAR_FRAGMENT
    }

    /**
     * Binds the current account's row. The arrow toggles expansion, the info view forwards to
     * onTapAccountInfo, and a flagged (not isActive) account reports itself as invalid.
     */
    inner class ActiveAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Created on the first animateArrow call and then reused with new values for this holder.
         */
        private var arrowAnimator: ObjectAnimator? = null
        @VisibleForTesting
        var account: IAccount? = null
        @VisibleForTesting
        var context: WeakReference<Context> = WeakReference(itemView.context)
        private val nameView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_name)
        private val emailView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_email)
        private val profileImageView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image)
        private val namesLayout: LinearLayout = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_names)
        private val checkMarkView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_check_mark)
        private val alertView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_alert)
        private val arrowView: ImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_arrow)
        private val infoView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_info)
        private val rootView: View = itemView

        private fun animateArrow() {
            // Rotates 180 degrees starting from the state. Expanded animates 0→180 and collapsed
            // animates 180→360. onArrowTapped toggles before calling this, so the start value
            // matches the new state.
            val start = if (isExpanded) 0f else 180f
            if (arrowAnimator == null) {
                arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", start, 180 + start)
                arrowAnimator!!.setDuration(200)
            } else {
                arrowAnimator!!.setFloatValues(start, 180 + start)
            }
            arrowAnimator!!.start()
        }

        /**
         * The title falls back from displayName to nickname to userName. When the user name is
         * already the title, the second line is made INVISIBLE, so it keeps its space in the
         * layout.
         */
        private fun bindAccountText(account: IAccount) {
            val userName = account.userName
            emailView.visibility = View.VISIBLE
            val accountName = account.displayName
            if (!accountName.isNullOrEmpty()) {
                nameView.text = accountName
                emailView.text = userName
            } else {
                val nickname = account.nickname
                if (!nickname.isNullOrEmpty()) {
                    nameView.text = account.nickname
                    emailView.text = userName
                } else {
                    nameView.text = userName
                    emailView.visibility = View.INVISIBLE
                }
            }
        }

        private fun onArrowTapped() {
            // Toggle first so notifyDataSetChanged recounts rows in the new mode, then animate the
            // arrow.
            toggleExpandState()
            notifyDataSetChanged()
            animateArrow()
        }

        fun bindData(account: IAccount) {
            val userName = account.userName
            // With no user name, or once the context reference is cleared, the bind returns early
            // and the recycled view keeps its previous content.
            if (userName.isNullOrEmpty() || context.get() == null) {
                return
            }

            checkMarkView.visibility = checkMarkVisibility
            arrowView.visibility = arrowVisibility
            arrowView.setOnClickListener(this)
            this.account = account
            bindAccountText(account)
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context.get()).okHttpClient, context.get(), this.account?.imageUri, profileImageView)
            // These layout params are changed in place. Each branch sets the same START_OF rule,
            // so a rebind replaces the earlier anchor instead of adding to it.
            val layoutParams = namesLayout.layoutParams as RelativeLayout.LayoutParams
            rootView.setOnClickListener(this)
            // The user name is joined with the localized "select account" phrase for accessibility
            // services.
            rootView.contentDescription = account.userName + "," + itemView.context.getString(R.string.phoenix_accessibility_select_account)
            animateArrow()
            // A not-isActive account shows the alert icon, and the names end before it. Otherwise
            // the names end before the arrow in the sidebar or before the check mark in the
            // switcher.
            if (!account.isActive) {
                alertView.visibility = View.VISIBLE
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_alert)
            } else if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT) {
                alertView.visibility = View.GONE
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_arrow)
            } else {
                alertView.visibility = View.GONE
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_check_mark)
            }
            alertView.setOnClickListener(this)
        }

        @Override
        override fun onClick(v: View) {
            // The arrow always toggles. For an active or unbound account, an info tap forwards the
            // account, and a root tap toggles only in the sidebar, so it does nothing in the
            // switcher. A flagged account with a user name reports onTapInvalidAccount for any
            // other view.
            if (v === arrowView) {
                onArrowTapped()
            } else if (account == null || account!!.isActive) {
                if (v === infoView && account != null) {
                    val listener = accountSwitcherAdapterListener.get()
                    listener?.onTapAccountInfo(account!!)
                } else if (adapterType == ACCOUNT_SIDEBAR_FRAGMENT && v === rootView) {
                    onArrowTapped()
                }
            } else if (account != null && account!!.userName != null) {
                val listener = accountSwitcherAdapterListener.get()
                listener?.onTapInvalidAccount(account!!.userName!!)
            }
        }

        init {
            // The info listener is set once here; the arrow, root and alert listeners are set on
            // every bind.
            infoView.setOnClickListener(this)
        }
    }

    /**
     * Row for each account that is not current. Tapping it makes that account the current one,
     * after disassociating the previous current account.
     */
    inner class InactiveAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        @VisibleForTesting
        var account: IAccount? = null
        @VisibleForTesting
        var context: WeakReference<Context> = WeakReference(itemView.context)
        private val nameView: TextView
        private val emailView: TextView
        private val alertView: ImageView
        private val profileImageView: ImageView
        private val namesLayout: LinearLayout
        private val rootView: View

        private fun hideProgress() {
            // Does nothing once the listener has been collected.
            accountSwitcherAdapterListener.get()?.dismissProgressDialog()
        }

        private fun bindAccountText(account: IAccount) {
            val userName = account.userName
            emailView.visibility = View.VISIBLE
            val accountName = account.displayName
            if (!accountName.isNullOrEmpty()) {
                nameView.text = accountName
                emailView.text = userName
            } else {
                val nickname = account.nickname
                if (!nickname.isNullOrEmpty()) {
                    nameView.text = account.nickname
                    emailView.text = userName
                } else {
                    nameView.text = userName
                    emailView.visibility = View.INVISIBLE
                }
            }
        }

        private fun showProgress() {
            accountSwitcherAdapterListener.get()?.showProgressDialog()
        }

        fun bindData(account: IAccount) {
            val userName = account.userName
            // Uses the same skip rule as the active row: no user name or a cleared context leaves
            // the view unbound.
            if (userName.isNullOrEmpty() || context.get() == null) {
                return
            }
            this.account = account
            bindAccountText(account)
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context.get()).okHttpClient, context.get(), this.account?.imageUri, profileImageView)
            rootView.setOnClickListener(this)
            rootView.contentDescription = account.userName + "," + itemView.context.getString(R.string.phoenix_accessibility_select_account)
            val layoutParams = namesLayout.layoutParams as RelativeLayout.LayoutParams
            // Flagged accounts show the alert icon with the names ending before it. Otherwise the
            // names align to the end of the row holder.
            if (!account.isActive) {
                alertView.visibility = View.VISIBLE
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_alert)
            } else {
                alertView.visibility = View.GONE
                layoutParams.addRule(RelativeLayout.ALIGN_END, com.quatador.mobile.switcher.R.id.inactive_account_holder)
            }
            alertView.setOnClickListener(this)
        }

        @VisibleForTesting
        fun getCurrentAccountIfAvailable(): Account2? {
            val currentAccountName = getCurrentAccountNameIfAvailable()
            return if (!currentAccountName.isNullOrEmpty()) {
                AuthManager.getInstance(this@AccountSwitcherAdapter.context).getAccount(currentAccountName) as Account2
            } else null
        }

        @VisibleForTesting
        fun getCurrentAccountNameIfAvailable(): String? {
            return AccountUtils.getCurrentAccountName(this@AccountSwitcherAdapter.context)
        }

        private fun handleAccountPicked(v: View, adapter: AccountSwitcherAdapter, position: Int, accountObject: IAccount?) {
            // Runs on the main thread. It sets the current account from the position captured at
            // tap time, using an empty string if the user name is null. updateAccountList then
            // re-sorts so the picked account moves to position 0. The listener hears about it only
            // if an account was bound.
            AnalyticsHelper.getInstance().logEvent("phnx_account_switcher_account_picked", null)
            CurrentAccount.set(v.context, adapter.accounts[position].userName ?: "")
            adapter.updateAccountList(adapter.accounts)
            if (accountObject == null) {
                return
            }
            val listener = adapter.accountSwitcherAdapterListener.get()
            listener?.onTapAccount(accountObject)
        }

        private fun postAccountPicked(v: View, position: Int, accountObject: IAccount?) {
            // Posting moves the pick onto the main looper, even when it is called from
            // disassociate callbacks.
            val handler = Handler(Looper.getMainLooper())
            val adapter = this@AccountSwitcherAdapter
            handler.post {
                handleAccountPicked(v, adapter, position, accountObject)
            }
        }

        @Override
        override fun onClick(v: View) {
            // Order of checks: a flagged account reports invalid and stops. A row no longer in the
            // adapter stops. No network shows a dialog. Otherwise, if a current account exists it
            // is disassociated behind a progress dialog before the pick; if not, the pick runs
            // directly.
            val position = adapterPosition
            if (account != null && !account!!.isActive) {
                if (account != null && account!!.userName != null) {
                    val listener = accountSwitcherAdapterListener.get()
                    listener?.onTapInvalidAccount(account!!.userName!!)
                }
                return
            }
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            if (!AccountNetworkAPI.isNetworkAvailable(v.context)) {
                ActivityDialogs.showTitledDialogUnchecked(v.context, v.context.getString(R.string.phoenix_unable_to_use_this_account), v.context.getString(R.string.phoenix_no_internet_connection_and_try_again))
                return
            }
            val currentAccount = getCurrentAccountIfAvailable()
            if (currentAccount != null) {
                GlobalUtils.Log.d("DISASSOCIATE", "In Switcher: " + currentAccount.userName)
                showProgress()
                currentAccount.disassociate(v.context, object : OnDisassociateCompleteListener {
                    override fun onError(errorCode: Int) {
                        hideProgress()
                        // 401 and 403 let the pick go ahead as if disassociation had succeeded.
                        // Any other code shows a retry dialog on the main thread and keeps the
                        // current account.
                        if (errorCode == 401 || errorCode == 403) {
                            postAccountPicked(v, position, account)
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                ActivityDialogs.showTitledDialogUnchecked(v.context, v.context.getString(R.string.phoenix_unable_to_use_this_account), v.context.getString(R.string.phoenix_try_again_error))
                            }
                        }
                    }

                    override fun onSuccess() {
                        hideProgress()
                        postAccountPicked(v, position, account)
                    }
                })
            } else {
                postAccountPicked(v, position, account)
            }
        }

        init {
            nameView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_name)
            emailView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_email)
            alertView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_alert)
            profileImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image)
            namesLayout = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_names)
            rootView = itemView
        }
    }

    /**
     * Any tap on the row calls onTapManageAccount.
     */
    inner class ManageAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        @Override
        override fun onClick(v: View) {
            val listener = accountSwitcherAdapterListener.get()
            listener?.onTapManageAccount()
        }

        init {
            (itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_txt_menu_item) as TextView).text = context.getString(com.quatador.mobile.switcher.R.string.phoenix_manage_accounts)
            val icon = itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_img_icon) as ImageView
            icon.setImageResource(R.drawable.phoenix_manage_account_icon)
            itemView.setOnClickListener(this)
            val color = UiUtils.ThemeUtils.resolveThemeAttribute(icon.context, R.attr.phoenixSwitcherDividerColor).data
            val dividerBottom = itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_divider_bottom)
            dividerBottom.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Only the sign-up view gets the click listener, and it calls onTapSignIn.
     */
    inner class SignInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView: TextView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_sign_in)
        private val signUpView: View = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_sign_in_sign_up)

        @Override
        override fun onClick(v: View) {
            val listener = accountSwitcherAdapterListener.get()
            listener?.onTapSignIn()
        }

        init {
            val signIn = context.getString(com.quatador.mobile.switcher.R.string.phoenix_sign_in)
            // Non-breaking spaces keep the sign-up label on one line
            val signUp = context.getString(com.quatador.mobile.switcher.R.string.phoenix_sign_up).trim { it <= ' ' }.replace("\\s".toRegex(), "\u00A0")
            // Example: "Sign in" and "Sign up" give "Sign in / Sign up", with a non-breaking space
            // inside "Sign up".
            val titleText = String.format("%1\$s / %2\$s", signIn, signUp)
            titleView.text = titleText
            // Screen readers get both labels joined by a plain space, without the slash.
            titleView.contentDescription = signIn + " " + signUp
            signUpView.setOnClickListener(this)
            signUpView.setBackgroundResource(R.drawable.phoenix_sidebar_ripple)
        }
    }

    /**
     * Always bound to accounts[0], the current account after sorting.
     */
    inner class AccountKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var account: IAccount? = null

        fun bindData(account: IAccount) {
            this.account = account
        }

        @Override
        override fun onClick(v: View) {
            // Stops early once the listener has been collected.
            if (accountSwitcherAdapterListener.get() == null) {
                return
            }
            // An active account calls onTapAccountKey. A flagged account with a user name calls
            // onTapInvalidAccount. Nothing is called before the row has been bound.
            if (account == null || account!!.isActive) {
                if (account != null) {
                    val listener = accountSwitcherAdapterListener.get()
                    listener?.onTapAccountKey(account!!)
                }
            } else if (account != null && account!!.userName != null) {
                val listener = accountSwitcherAdapterListener.get()
                listener?.onTapInvalidAccount(account!!.userName!!)
            }
        }

        init {
            (itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_txt_menu_item) as TextView).text = context.getString(com.quatador.mobile.switcher.R.string.phoenix_account_key)
            val icon = itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_img_icon) as ImageView
            icon.setImageResource(R.drawable.phoenix_account_key_icon)
            itemView.setOnClickListener(this)
            val color = UiUtils.ThemeUtils.resolveThemeAttribute(icon.context, R.attr.phoenixSwitcherDividerColor).data
            val dividerBottom = itemView.findViewById<View>(com.quatador.mobile.switcher.R.id.yahoo_account_divider_bottom)
            // The switcher hides the bottom divider; the sidebar tints it like the manage row.
            if (adapterType == ACCOUNT_SWITCHER) {
                dividerBottom.visibility = View.GONE
            } else {
                dividerBottom.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    init {
        // The list is kept unsorted here. Only the extra items are built now; the collapsed array
        // waits for attach.
        this.accounts = accountList
        this.context = context.applicationContext
        setExtraItemsList()
    }

    companion object {
        const val TAG = "AccountSwitcherAdapter"
        const val TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER = 1
        const val TYPE_MANAGE_ACCOUNT_VIEW_HOLDER = 2
        const val TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER = 3
        const val TYPE_ACCOUNT_KEY_VIEW_HOLDER = 4
        const val TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER = 5
        /**
         * The single sign-in row shown whenever getItemCount finds nothing to list.
         */
        private val defaultItemTypes = intArrayOf(TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER)
    }
}
