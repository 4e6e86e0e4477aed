package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.delight.DelightEvent;
import com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An activity that allows user to switch account and remove accounts.
 */
public class ManageAccountsActivity extends BasePhoenixActivity implements ManageAccountsAdapter.Callback, DialogInterface.OnDismissListener {
    public static class Results {
        private Results() {
        }

        /**
         * Key for sending changed accounts to ManageAccountsActivity caller.
         */
        public static final String KEY_ACCOUNT_CHANGE_RESULT = "account_change_result";
        /**
         * Key for sending removed accounts to ManageAccountsActivity caller.
         */
        public static final String KEY_REMOVED_ACCOUNTS_LIST = "removed_accounts_list";
        /**
         * Key for sending newly added accounts to ManageAccountsActivity caller.
         */
        public static final String KEY_ADDED_ACCOUNTS_LIST = "added_accounts_list";
        /**
         * Result code for account changed.
         */
        public static final int RESULT_ACCOUNT_CHANGED = 1;
    }

    // holds the screen state across configuration changes
    public static class ManageAccountsViewModel extends ViewModel {
        /**
         * Whether the manage account screen has accounts changed
         */
        private boolean accountChanged;
        /**
         * Receiver for sending account changes back to caller.
         */
        private ResultReceiver resultReceiver;

        /**
         * Whether should dismiss the manage account screen when users add a new account.
         */
        private boolean dismissOnAddAccount;

        ResultReceiver getResultReceiver() {
            return resultReceiver;
        }
        void setResultReceiver(ResultReceiver receiver) {
            resultReceiver = receiver;
        }

        public boolean hasAccountChanged() {
            return accountChanged;
        }

        public void setAccountChanged(boolean accountChanged) {
            this.accountChanged = accountChanged;
        }

        public void setShouldDismissOnAddAccount(boolean shouldDismissOnAddAccount) {
            this.dismissOnAddAccount = shouldDismissOnAddAccount;
        }

        public boolean shouldDismissOnAddAccount() {
            return dismissOnAddAccount;
        }
    }

    /**
     * These codes tell the two results apart in onActivityResult; any other code goes to the
     * superclass.
     */
    private static final int SIGNIN_REQUEST = 9000;
    private static final int DEVICE_LOCK_REQUEST = 10000;
    ManageAccountsViewModel viewModel;

    /**
     * AccountManager instance, used to remove or retrieve account info by the user name.
     */
    IAuthManager authManager;


    /**
     * Adapter for accounts list.
     */
    ManageAccountsAdapter adapter;

    /**
     * List of removed accounts.
     */
    ArrayList<String> removedAccounts;

    /**
     * List of added accounts.
     */
    ArrayList<String> addedAccounts;

    /**
     * The position in the adapter the last toggled account was.
     */
    int toggledAccountPosition;

    /**
     * Dialog shown when account is either revoking or restoring.
     */
    Dialog progressDialog;

    /**
     * Tooltip popup window used for edit accounts button.
     */
    ToolTipWindow toolTipWindow;

    /**
     * Edit mode button.
     */
    protected MenuItem mEditMenuItem;

    /**
     * Toolbar on the top.
     */
    Toolbar toolbar;

    /**
     * Edit mode flag.
     */
    private boolean editMode;

    /**
     * Handles a signIn result by calling relevant account state listeners
     * @param resultCode The result code of sign in
     * @param data The intent containing userName extra
     */
    private void handleSignInResult(final int resultCode, final Intent data) {
        // The intent extras are read only on success. A success without a username still marks the
        // list changed but adds no account and leaves the current account alone.
        if (resultCode == RESULT_OK) { // success
            // notify the caller that the account list has been changed.
            viewModel.setAccountChanged(true);

            String userName = data.getStringExtra("username");
            if (userName != null) {
                markAccountAdded(userName);
                refreshAccountList();

                sendResult(9002, data.getStringExtra("username"));

                // set the newly added account as current account
                AccountUtils.setCurrentAccountName(getApplicationContext(), userName);
            }

            AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_sign_in_success", null);

            // The caller asked for the screen to close once an account is added, so it closes even
            // if no username came back.
            if (viewModel.shouldDismissOnAddAccount()) {
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_sign_in_cancel", null);

            // no account is logged in.
            if (adapter.getAccountCount() == 0) {
                // notify the caller that the account list has been changed.
                viewModel.setAccountChanged(true);

                finish();
            }
        } else if (resultCode == 9001) {
            AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_sign_in_error", null);
        }
    }

    /**
     * Prompts user to authenticate to enable an account when the app lock is on.
     *
     * @param appLockManager The app lock manager responsible for enforcing this screen lock
     */
    private void promptDeviceLock(final AppLockManager appLockManager) {
        // Android Q and above use the biometric prompt, whose callback ends in onDeviceLockResult.
        // Older versions use the device credential screen, whose result comes back through
        // onActivityResult under DEVICE_LOCK_REQUEST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricPrompt.AuthenticationCallback bioPromptCallback = createBiometricCallback();
            appLockManager.showBiometricPromptDefault(this, bioPromptCallback);
        } else {
            appLockManager.showDeviceCredentialPrompt(this, DEVICE_LOCK_REQUEST);
        }
    }

    /**
     * Sets the main activity layout and initializes the view model
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize data objects and check if it is authorized to launch this activity.
        final boolean launchGate;
        if (savedInstanceState != null) {
            // The launch gate is read back from the saved state, not the intent, on recreation.
            // onSaveInstanceState always stores true, so a recreated screen passes the gate it
            // passed at first launch.
            launchGate = savedInstanceState.getBoolean("internal_launch_gate");
            // The position of the account being toggled survives recreation, so a device lock
            // result that arrives after a restart still enables the same row. On a fresh launch it
            // starts at 0.
            toggledAccountPosition = savedInstanceState.getInt("internal_toggled_account_position");
            removedAccounts = savedInstanceState.getStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST);
            addedAccounts = savedInstanceState.getStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST);
            // Saved state may lack either list, so each falls back to an empty list and later
            // contains/add calls never see null.
            if (removedAccounts == null) {
                removedAccounts = new ArrayList<>();
            }
            if (addedAccounts == null) {
                addedAccounts = new ArrayList<>();
            }
        } else {
            removedAccounts = new ArrayList<>();
            addedAccounts = new ArrayList<>();
            Intent intent = getIntent();
            launchGate = intent.getBooleanExtra("internal_launch_gate", false);
        }
        // Any launch without the internal_launch_gate extra set to true fails here, before the
        // layout or view model is set up.
        if (!launchGate) {
            throw new UnsupportedOperationException("Please initialize ManageAccountsActivity via IntentBuilder.ManageAccountsActivity");
        }

        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_start", null);

        setContentView(R.layout.activity_manage_accounts);

        viewModel = ViewModelProviders.of(this).get(ManageAccountsViewModel.class);

        // These values come from the launch intent on every onCreate, so a recreated activity
        // restores them from the same intent.
        viewModel.setShouldDismissOnAddAccount(getIntent().getBooleanExtra("dismiss_when_new_account_added", false));

        // The receiver is optional. When it is null, sendResult does nothing.
        viewModel.setResultReceiver(getIntent().getParcelableExtra("com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA"));

        toolbar = findViewById(R.id.phoenix_toolbar);
        setupToolbar();

        authManager = AuthManager.getInstance(this);

        toolTipWindow = new ToolTipWindow(this); // this toolTipWindow should be created before the OnStart()

        RecyclerView list = findViewById(R.id.phoenix_manage_accounts_list);

        setupAccountList(list);
    }

    // process handling of this menu in onOptionsItemSelected.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_accounts_menu, menu);
        mEditMenuItem = menu.findItem(R.id.account_edit_accounts);
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showEditTooltip();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // this element in menu is only for edit mode
        if (item.getItemId() == R.id.account_edit_accounts) {
            // The same menu item both enters and leaves edit mode, and its title shows which
            // action comes next.
            if (!editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onNoAccountsFound() {
        // Reached when the adapter finds no accounts. The caller is told the list changed and the
        // screen closes.
        viewModel.setAccountChanged(true);
        finish();
    }

    @Override
    public void onAddAccount() {
        // A null hint opens a plain sign-in with no prefilled user.
        onSignInWithLoginHint(null);
    }

    @Override
    public void onQrScannerClick() {
        Intent intent = (new IntentBuilder.QrActivityIntent()).build(this);

        startActivity(intent);
    }

    /**
     * Callback for when user enables/disables the account. If turning on, if user is
     * using an app lock they will be prompted to authenticate to enable the account. If
     * they are not using an app lock, they will be enabled immediately.
     * Navigates to phnx_delight if configured.
     *
     * @param position the position of the account in the list
     * @param userName the toggled account
     * @param revertCheckBox run after the account has been disabled
     */
    @Override
    public void onAccountToggled(int position, IAccount userName, Runnable revertCheckBox) {

        // turned something on or off
        viewModel.setAccountChanged(true);

        // save the position in the case we get locked out and need to re enable
        this.toggledAccountPosition = position;

        // set the the current account here so when we get back from device lock we know which account to enable
        if (((Account2) userName).hasToken() && userName.isActive()) {
            // A logged-in, active account is turned off. Any other state counts as turning it on,
            // which may first require the app lock prompt.
            disableAccount(userName, revertCheckBox);
        } else {
            // If App Lock is on, prompt device locks
            final AppLockManager appLockManager = AppLockManager.getInstance();
            if (appLockManager.isAccountLockEnabled(this)) {
                promptDeviceLock(appLockManager);
            } else {
                enableAccount(userName);
            }
        }
    }

    @Override
    public void onAccountAlertClick(String userName) {
        ActivityDialogs.showInvalidAccountDialog(this, userName);
    }

    @Override
    public void onAccountInfoClick(IAccount account_) {
        Intent intent = (new IntentBuilder.AccountInfoActivityIntent(account_.getUserName())).build(this);

        startActivity(intent);
    }

    @Override
    public void onRemoveAccount(int position, IAccount account) {
        // Without a network the removal is refused before any confirmation, and nothing is sent to
        // the receiver.
        if (!AccountNetworkAPI.isNetworkAvailable(this)) {
            ActivityDialogs.showConnectivityDialog(this, getString(R.string.phoenix_unable_to_remove_account));
            return;
        }
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_start", null);
        // show confirmation dialog first
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                getString(R.string.phoenix_remove_account_dialog_title),
                Html.fromHtml(getString(R.string.phoenix_remove_account_dialog, account.getUserName())),
                getString(R.string.phoenix_remove_account),
                v -> onRemoveConfirmed(position, account, dialog, v),
                getString(R.string.phoenix_cancel),
                v -> onRemoveCancelled(dialog, v)
        );
        showDialogIfNotShowing(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNIN_REQUEST) {
            handleSignInResult(resultCode, data);
        } else if (requestCode == DEVICE_LOCK_REQUEST) {
            onDeviceLockResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccountList();
        // Forces every visible row to rebind after the reload, so rows show the account state as
        // it is on return.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount()); //This makes the views invalidate what they are drawing so they can be recreated.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("internal_toggled_account_position", toggledAccountPosition);
        outState.putStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
        outState.putStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);
        // Without this flag a recreated activity would read false and throw in onCreate.
        outState.putBoolean("internal_launch_gate", true);
    }

    /**
     * Signs in with an optional login hint
     * @param loginHint optional login hint
     */
    void onSignInWithLoginHint(@Nullable String loginHint) {
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_sign_in_start", null);

        Auth.SignIn signInBuilder = new Auth.SignIn();
        if (loginHint != null) {
            signInBuilder.setLoginHint(loginHint);
        }
        // The device id goes to the sign-in flow as a custom query parameter, and the origin extra
        // tags the request as coming from this screen.
        final String deviceId = GlobalUtils.DeviceInfoUtils.getDeviceId(getApplicationContext());
        Map<String, String> customParamMap = new HashMap<>();
        customParamMap.put("xphxattr", deviceId);
        Intent intent = signInBuilder.setCustomQueryParams(customParamMap).buildIntent(this);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
        startActivityForResult(intent, SIGNIN_REQUEST);
    }

    /**
     * Displays the onboarding view if this is a users first time visiting the screen, otherwise shows edit tooltip
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (shouldShowOnboarding()) {
            showOnboarding();
        } else {
            showEditTooltip();
        }
    }

    /**
     * Dismisses the progress dialog and the tooltip
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The tooltip and progress dialog are closed whenever the screen leaves view; onStart
        // shows the tooltip again.
        safeDismissProgressDialog();
        toolTipWindow.dismiss();
    }

    /**
     * If a progress dialog is showing, it will be dismissed
     */
    protected void safeDismissProgressDialog() {
        // Does nothing while finishing; the dialog is left to go away with the window.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the progress dialog, creating it first if needed
     */
    protected void showProgressDialog() {
        // The dialog is created once, kept outside touches from closing it, and reused on later
        // calls. Nothing is shown while finishing.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * Called after account removal has been finished.
     * @param context context
     * @param userName username
     * @param isAccountLoggedIn passed on to the automatic sign in
     */
    private void finishAccountRemoval(final Context context, final String userName, final boolean isAccountLoggedIn) {
        // The current account is cleared first so that autoSetCurrentAccount finds it empty and
        // can pick another account. Refreshing last shows the final selection.
        if (isCurrentAccount(context, userName)) {
            AccountUtils.setCurrentAccountName(getApplicationContext(), null);
        }

        autoSetCurrentAccount(getApplicationContext(), isAccountLoggedIn);
        refreshAccountList();
    }

    /**
     * If no current account is set, set one automatically.
     * @param context context
     * @param shouldTriggerAutomaticSignIn If true, trigger automatic sign in when an account is verified successfully.
     */
    void autoSetCurrentAccount(final Context context, final boolean shouldTriggerAutomaticSignIn) {
        AutoSignInManager.autoSetCurrentAccountIfIsEmpty(context, shouldTriggerAutomaticSignIn);
    }

    /**
     * Creates the intent for the phnx_delight screen
     */
    Intent createDelightIntent() {
        return  (new DelightIntentBuilder()).build(this, DelightEvent.ACCOUNT_TOGGLE_ON);
    }

    /**
     * Sets up the adapter and layout manager of the account list
     *
     * @param list the RecyclerView used for viewing the elements we wish to handle
     */
    private void setupAccountList(RecyclerView list) {
        IAuthManager authManager1 = authManager;
        adapter = new ManageAccountsAdapter(this, authManager1, isQrScanningEnabled());

        list.setAdapter(adapter);
        // The list declares its size independent of its content, so item changes do not trigger a
        // relayout of the RecyclerView itself.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Configures the toolbar, in particular setting the 'up' carrot to navigate back
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    /**
     * Refreshes the state of an enabled account and reloads the list on success.
     * @param account Account2 object
     */
    private void enableAccountWithCallback(Account2 account) {
        AccountActionListener listener = new AccountActionListener() {
            @Override
            public void onSuccess() {
                // The callback may arrive off the main thread, so the list refresh is posted to
                // the UI thread.
                runOnUiThread(this::refresh);
            }

            private void refresh() {
                refreshAccountList();
            }

            @Override
            public void onError(int errorCode, String message) {
                // do nothing
            }
        };

        account.fetchUserProfile(this, listener);
    }

    /**
     * Disable target account for a user.
     * @param account The target account for disable operation.
     * @param revertCheckBox Runnable that is run after the account has been disabled.
     */
    @VisibleForTesting
    void disableAccount(IAccount account, Runnable revertCheckBox) {
        // The offline check comes before the progress dialog, so no dialog is left open when the
        // disable is refused.
        if (!AccountNetworkAPI.isNetworkAvailable(this)) {
            ActivityDialogs.showConnectivityDialog(this, getString(R.string.phoenix_unable_to_turn_off_account));
            // reset the toggle UI state back to enable if device didn't have connectivity.
            refreshAccountList();
            return;
        }
        showProgressDialog();

        AccountRevokeListener listener = new AccountRevokeListener() {
            @Override
            public void onUserConfirmationRequired(Runnable onConfirm) {
                runOnUiThread(() -> showConfirmation(onConfirm));
            }

            private void showConfirmation(Runnable onConfirm) {
                final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                        getString(R.string.phoenix_disable_account_dialog_title),
                        getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                        getResources().getString(R.string.phoenix_disable_account),
                        v -> confirmAndRun(dialog, onConfirm, v),
                        getString(R.string.phoenix_cancel),
                        v -> onCancel(dialog, v)
                );
                // The confirmation cannot be dismissed by back or an outside touch, so the flow
                // always ends through a button, either running onConfirm or tidying up.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            private void confirmAndRun(Dialog dialog, Runnable onConfirm, View v) {
                dialog.dismiss();
                onConfirm.run();
            }

            private void onCancel(Dialog dialog, View v) {
                dialog.dismiss();
                safeDismissProgressDialog();
                // Refreshing the list after a cancel puts the toggle back to its real state, since
                // the account was not disabled.
                refreshAccountList();
            }

            @Override
            public void onComplete() {
                runOnUiThread(() -> {
                    ManageAccountsActivity.this.safeDismissProgressDialog();
                    markAccountRemoved(account.getUserName());
                    revertCheckBox.run();
                    runAccountRemovalOnUiThread(account.getUserName(), ManageAccountsActivity.this.getApplicationContext(), true);
                });
            }
        };

        // The revoke runs on the shared executor. The listener may therefore be called from a
        // background thread, which is why its dialog work is posted with runOnUiThread.
        ThreadPoolExecutorSingleton.getInstance().execute(() -> revokeAccount(account, listener));
    }

    /**
     * Notifies the result receiver and disables the account.
     * @param account The account want to revoke.
     * @param listener Callbacks of account revoke.
     */
    private void revokeAccount(IAccount account, AccountRevokeListener listener) {
        // The receiver gets both codes with the same username before the disable call runs. This
        // happens on the executor thread, not the UI thread.
        sendResult(9003, account.getUserName());
        sendResult(9004, account.getUserName());
        ((Account2)account).forceRevokeAccount(this, listener, false);
    }

    /**
     * Notifies the result receiver and removes the account.
     * @param account The account to remove.
     * @param listener Callbacks of account revoke.
     */
    private void removeAccountInBackground(IAccount account, AccountRevokeListener listener) {
        // The same two notifications as revokeAccount are sent before the account is removed.
        sendResult(9003, account.getUserName());
        sendResult(9004, account.getUserName());
        ((Account2) account).revokeAccount(this, listener);
    }

    /**
     * Call result receiver of this activity to send back the result
     * @param errorCode code sent to the receiver
     * @param userName username of the account
     */
    void sendResult(int errorCode, String userName) {
        // Without a receiver in the launch intent, nothing is sent and the call does nothing.
        final ResultReceiver rr = viewModel.getResultReceiver();
        if (rr == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("username", userName);
        rr.send(errorCode, extra);

    }

    /**
     * For testing.
     * @param userName user name
     * @return whether the account is the current one
     */
    @OpenForTesting
    boolean isCurrentAccount(Context context, String userName) {
        // A null or empty name is never the current account.
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        return userName.equals(AccountUtils.getCurrentAccountName(context));
    }

    /**
     * After marking an account added, this account will be removed from removedAccounts list if existed,
     * and will be added to addedAccounts list if it doesn't exist.
     * @param userName user name
     */
    void markAccountAdded(String userName) {
        // Keeps addedAccounts and removedAccounts disjoint and free of duplicates. For example,
        // removing "a" and then adding it back turns removed [a], added [] into removed [], added
        // [a].
        if (removedAccounts.contains(userName)) {
            removedAccounts.remove(userName);
        }
        if (!addedAccounts.contains(userName)) {
            addedAccounts.add(userName);
        }
    }

    /**
     * After marking an account removed, this account will be removed from addedAccounts list if existed,
     * and will be added to removedAccounts list if it doesn't exist.
     * @param userName user name
     */
    void markAccountRemoved(String userName) {
        // The mirror of markAccountAdded. An account added and then removed in the same visit ends
        // up only in removedAccounts.
        if (addedAccounts.contains(userName)) {
            addedAccounts.remove(userName);
        }
        if (!removedAccounts.contains(userName)) {
            removedAccounts.add(userName);
        }
    }

    /**
     * Reloads the account list.
     */
    void refreshAccountList() {
        adapter.notifyAccountSetChanged();
    }

    /**
     * Callback from the device lock screen, used to enable the account
     * @param resultCode result code from the device lock screen
     */
    @VisibleForTesting
    void onDeviceLockResult(int resultCode) {
        // Any code other than RESULT_OK, including a cancel, leaves the account untouched and logs
        // the not-ok event.
        String deviceResult = "phnx_manage_accounts_device_lock_result_not_ok";
        if (resultCode == RESULT_OK) {
            // Turning an account on is changing the current account
            viewModel.setAccountChanged(true);
            // we have been authenticated now we can enable the account
            enableAccount(adapter.getAccount(toggledAccountPosition));
            deviceResult = "phnx_manage_accounts_device_lock_result_ok";
        }
        AnalyticsHelper.getInstance().logEvent(deviceResult, null);
    }

    /**
     * Creates biometric callback
     * @return promptbuilder callback
     */
    @RequiresApi(Build.VERSION_CODES.P)
    BiometricPrompt.AuthenticationCallback createBiometricCallback() {
        BiometricPrompt.AuthenticationCallback bioPromptCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A biometric error and a single failed attempt are both reported as a cancel, so
                // neither enables the account.
                onDeviceLockResult(RESULT_CANCELED);
            }

            @Override
            public void onAuthenticationFailed() {
                onDeviceLockResult(RESULT_CANCELED);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                onDeviceLockResult(RESULT_OK);
            }
        };
        return bioPromptCallback;
    }

    /**
     * Enables the account by updates the UI to show that it is logging in
     *
     * @param account the account to enable
     */
    @VisibleForTesting
    void enableAccount(IAccount account) {
        showProgressDialog();

        final AccountEnableListener listener = new AccountEnableListener() {
            @Override
            public void onSuccess() {
                // Order matters: the account is marked added, its state is refreshed and the
                // receiver is told before the UI work is posted.
                markAccountAdded(account.getUserName());
                enableAccountForListener(ManageAccountsActivity.this, (Account2) account);
                sendResult(9002, account.getUserName());
                runOnUiThread(this::handleSuccess);
            }

            private void handleSuccess() {
                ManageAccountsActivity.this.safeDismissProgressDialog();

                // set a current account if none is set
                autoSetCurrentAccount(getApplicationContext(), true);
                refreshAccountList();

                // shows delight if it is available and not yet shown for this event
                showDelightIfEnabled((Account2) account);
            }

            @Override
            public void onError(AccountEnableError errorCode) {
                runOnUiThread(() -> handleError(errorCode, account));
            }

            private void handleError(AccountEnableError errorCode, IAccount account) {
                ManageAccountsActivity.this.safeDismissProgressDialog();
                // Both branches refresh the list so the toggle matches the real state. Only a
                // network error gets the connectivity dialog; every other error offers to sign in
                // again.
                if (errorCode == AccountEnableError.NETWORK_ERROR) {
                    refreshAccountList();
                    ActivityDialogs.showConnectivityDialog(ManageAccountsActivity.this, getString(R.string.phoenix_unable_to_turn_on_account));
                } else {
                    refreshAccountList();

                    // invalid tokens, show appropriate dialog
                    showInvalidTokenDialog(account.getUserName());
                }
            }
        };

        ((Account2) account).enableAccount(this, listener);
    }

    // Shows the delight screen once after an account is toggled on, if delight is available
    void showDelightIfEnabled(Account2 account) {
        // The delight screen is optional and used only when its builder class is present at
        // runtime.
        if (GlobalUtils.DependencyUtils.isDependencyAvailable("com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder")) {
            final Intent intent = createDelightIntent();
            if (intent != null && account.isDelightEnabled(DelightEvent.ACCOUNT_TOGGLE_ON.toString())) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("p_delight_type", DelightEvent.ACCOUNT_TOGGLE_ON.toString());
                AnalyticsHelper.getInstance().logEvent("phnx_delight_present", data);
                // The flag is cleared before the screen starts, so the delight shows at most once
                // for this event on this account.
                account.setDelightEnabled(DelightEvent.ACCOUNT_TOGGLE_ON.toString(), false);
                startActivity(intent);
            }
        }
    }

    /**
     * Refreshes the state of the enabled account.
     */
    static void enableAccountForListener(ManageAccountsActivity manageAccountsActivity, Account2 account) {
        // A static entry point that forwards to enableAccountWithCallback for the given activity.
        manageAccountsActivity.enableAccountWithCallback((Account2) account);
    }

    // Navigates back to the previous screen
    private void onNavigateBack(View view) {
        finish();
    }

    // Called when the user confirms the removal of an account
    private void onRemoveConfirmed(int position, IAccount account, Dialog dialog, View v) {
        performRemoval(position, account, dialog);
    }

    private static void onRemoveCancelled(Dialog dialog, View v) {
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_cancel", null);
        dialog.dismiss();
    }

    /**
     * performRemoval starts the process of Removing an account by make a call to Phoenix to start the removal process
     *
     * @param position the position in the list for the account to be removed
     * @param account the account to remove
     */
    private void performRemoval(int position, IAccount account, Dialog dialog) {
        dialog.dismiss();
        final String userName = account.getUserName();
        // The login state is captured before removal starts, so the completion callback sees the
        // state as it was when the user confirmed.
        final boolean isAccountLoggedIn = ((Account2)account).hasToken();
        AccountRevokeListener listener = new AccountRevokeListener() {
            @Override
            public void onUserConfirmationRequired(Runnable onConfirm) {
                runOnUiThread(() -> showConfirmation(onConfirm));
            }

            private void showConfirmation(Runnable onConfirm) {
                final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                        getString(R.string.phoenix_remove_account_dialog_title),
                        getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                        getResources().getString(R.string.phoenix_remove_account),
                        v -> confirmAndRun(dialog, onConfirm, v),
                        getString(R.string.phoenix_cancel),
                        v -> onCancel(dialog, v)
                );
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            private void confirmAndRun(Dialog dialog, Runnable onConfirm, View v) {
                dialog.dismiss();
                onConfirm.run();
            }

            private void onCancel(Dialog dialog, View v) {
                dialog.dismiss();
                // On a cancelled removal only the dialogs are dismissed. The row stays, because
                // adapter.removeItem runs only on completion.
                safeDismissProgressDialog();
            }

            @Override
            public void onComplete() {
                // Only the UI work is posted. The analytics event is logged on whichever thread
                // delivers onComplete.
                runOnUiThread(() -> onRemovalFinished(isAccountLoggedIn, userName, position));

                AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_success", null);
            }

            private void onRemovalFinished(boolean isAccountLoggedIn, String userName, int position) {
                ManageAccountsActivity.this.safeDismissProgressDialog();

                // possible user ID is changed, so set the flag to tell the caller of this activity to reload accounts list.
                viewModel.setAccountChanged(true);

                // Only accounts that were logged in are reported to the caller as removed.
                if (isAccountLoggedIn) {
                    markAccountRemoved(userName);
                }
                if (!isFinishing()) { // avoid IllegalStateException thrown by "notifyItemRemoved(pos)" when the activity is finishing.
                    adapter.removeItem(position);
                }
                runAccountRemovalOnUiThread(userName, ManageAccountsActivity.this.getApplicationContext(), true);
            }

        };

        // The progress dialog is shown before the background removal starts, and each listener
        // path dismisses it.
        showProgressDialog();
        // removeAccountInBackground will run on another thread, then eventually pass the results onto the listener.
        ThreadPoolExecutorSingleton.getInstance().execute(() -> removeAccountInBackground(account, listener));
    }

    /**
     * Calls finishAccountRemoval on UI thread
     *
     * @param userName username
     * @param context context
     * @param isAccountLoggedIn passed on to the automatic sign in
     */
    void runAccountRemovalOnUiThread(final String userName, final Context context, final boolean isAccountLoggedIn) {
        runOnUiThread(() -> finishAccountRemoval(context, userName, isAccountLoggedIn));
    }

    /**
     * Shows the dialog if it is not already showing
     * @param dialog the dialog to show
     */
    private void showDialogIfNotShowing(Dialog dialog) {
        // A null dialog or one already on screen is ignored, so repeated taps do not show it
        // twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Displays a dialog containing the token error message
     */
    @VisibleForTesting
    void showInvalidTokenDialog(String email) {
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                getString(R.string.phoenix_unable_to_turn_on_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                v -> onContinueSignIn(dialog, email, v),
                getString(R.string.phoenix_cancel),
                v -> onDialogCancelled(dialog, v)
        );
        // Unlike the confirmation dialogs, this one may be dismissed by back or an outside touch,
        // which leaves the account off.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // Starts the sign in process with a login hint to try and get it resolved
    private void onContinueSignIn(Dialog dialog, String email, View v) {
        dialog.dismiss();
        // The failed account's name is passed as the login hint, so sign-in opens for that user.
        onSignInWithLoginHint(email);
    }

    private static void onDialogCancelled(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Checks preferences to see if the onboarding should be shown, if first time visiting the screen, returns true
     *
     * @return boolean value indicating if onboarding should be shown or not
     */
    boolean shouldShowOnboarding() {
        // The default is true, so the onboarding shows on the first visit, until showOnboarding
        // stores false.
        SharedPreferences sharedPrefs = getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("show_manage_accounts_onboarding", true);
    }

    /**
     * Build view and present tooltip for edit accounts button
     */
    void showEditTooltip() {
        toolTipWindow.showToolTip(toolbar, "Edit",
                Html.fromHtml(getResources().getString(R.string.phoenix_manage_accounts_edit_tooltip)),
                getResources().getInteger((R.integer.phoenix_manage_account_edit_tooltip_offset)));
    }
    /**
     * Check if QR Scanning is enabled in RC
     */
    boolean isQrScanningEnabled() {
        return PhoenixRemoteConfigManager.getInstance(this).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.QR_SCANNING);
    }

    /**
     * Creates and shows the ManageAccountsOnboardingView and records that it has been shown.
     */
    private void showOnboarding() {
        ManageAccountsOnboardingView manageAccountsOnboardingView = getManageAccountsOnboardingView();
        // The onboarding view is given this activity as its dismiss listener, so onDismiss shows
        // the edit tooltip once it closes.
        manageAccountsOnboardingView.setDismissListener(this);
        manageAccountsOnboardingView.show(getSupportFragmentManager(), "");
        SharedPreferences sharedPrefs = getSharedPreferences("phoenix_preferences", MODE_PRIVATE);
        // apply writes asynchronously; the flag is stored even if the onboarding is dismissed
        // straight away.
        sharedPrefs.edit().putBoolean("show_manage_accounts_onboarding", false).apply();
    }

    //getter for testing
    protected ManageAccountsOnboardingView getManageAccountsOnboardingView() {
        return new ManageAccountsOnboardingView();
    }

    // Enters the "edit mode" by updating the nav stack and removing back "<" carrot, and updating the title text to "done"
    void enterEditMode() {
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_edit_accounts_start", null);
        editMode = true;
        // The up arrow is hidden in edit mode, so leaving the screen needs "Done" first or the
        // back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_done));

        adapter.enterEditMode();

        // The tooltip points at the edit button, so it is closed when edit mode begins.
        toolTipWindow.dismiss();
    }

    // Exits "edit mode" and switches the title back to "Edit accounts"
    void exitEditMode() {
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_edit_accounts_end", null);

        // return to original state
        editMode = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_edit));

        adapter.exitEditMode();
    }

    /**
     * Updates the intent with to indicate whether account changes have been made or not. If changes have been made,
     * result code will be RESULT_ACCOUNT_CHANGED.
     */
    @Override
    public void finish() {
        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_end", null);
        // The result is set only when something changed. Otherwise the caller gets the default
        // Activity result, RESULT_CANCELED, with no data.
        if (viewModel.hasAccountChanged()) {
            Intent intent = new Intent();
            intent.putExtra(Results.KEY_ACCOUNT_CHANGE_RESULT, Results.RESULT_ACCOUNT_CHANGED);
            // The caller gets the net added and removed names as built by markAccountAdded and
            // markAccountRemoved.
            intent.putStringArrayListExtra(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
            intent.putStringArrayListExtra(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
