/*
 * The adapter keeps its own copy of the device's accounts, taken at construction and on
 * notifyAccountSetChanged. Rows map by position: indexes below the copy's size are accounts, the
 * next is add-account, and the last is the scanner when QR is on. User actions go out only through
 * Callback, and the host answers by calling removeItem, notifyAccountSetChanged or the edit mode
 * methods. onNoAccountsFound fires whenever loading or removing leaves the copy empty.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the manage accounts screen: each account on the device with its on/off switch (and
 * a remove button in edit mode), then a row to add an account and, when QR sign-in is on, a row to
 * scan a code.
 */
class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface Callback {
        void onNoAccountsFound();

        void onAddAccount();

        void onQrScannerClick();

        /**
         * revertCheckBox puts the switch back to its state at bind time, for when the host does
         * not carry out the toggle.
         */
        void onAccountToggled(int position, IAccount account, Runnable revertCheckBox);

        void onAccountAlertClick(String userName);

        void onAccountInfoClick(IAccount account);

        void onRemoveAccount(int position, IAccount account);
    }

    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_ADD_ACCOUNT = 1;
    private static final int TYPE_QR_SCANNER = 2;

    private final Callback callback;
    private final IAuthManager authManager;
    private final boolean qrScanningEnabled;
    private final List<IAccount> accounts = new ArrayList<>();
    private boolean editMode;

    ManageAccountsAdapter(Callback callback, IAuthManager authManager, boolean qrScanningEnabled) {
        this.callback = callback;
        this.authManager = authManager;
        this.qrScanningEnabled = qrScanningEnabled;
        loadAccounts();
    }

    /**
     * Runs from the constructor, so onNoAccountsFound can reach the host before the constructor
     * returns.
     */
    private void loadAccounts() {
        accounts.clear();
        accounts.addAll(authManager.getAllAccounts());
        if (accounts.isEmpty()) {
            callback.onNoAccountsFound();
        }
    }

    /** Reloads the accounts from the device after one was added, changed or removed. */
    void notifyAccountSetChanged() {
        loadAccounts();
        notifyDataSetChanged();
    }

    int getAccountCount() {
        return accounts.size();
    }

    IAccount getAccount(int position) {
        return accounts.get(position);
    }

    /**
     * Changes only this copy, not the device's accounts. notifyItemRemoved shifts the rows below
     * instead of rebinding every row.
     */
    void removeItem(int position) {
        accounts.remove(position);
        notifyItemRemoved(position);
        if (accounts.isEmpty()) {
            callback.onNoAccountsFound();
        }
    }

    void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 accounts with QR on give 5 rows: 0 to 2 are accounts, 3 is add-account
        // and 4 is the scanner. With QR off there are 4 rows.
        return accounts.size() + (qrScanningEnabled ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < accounts.size()) {
            return TYPE_ACCOUNT;
        }
        return position == accounts.size() ? TYPE_ADD_ACCOUNT : TYPE_QR_SCANNER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ACCOUNT) {
            return new AccountViewHolder(parent);
        }
        TextView textView = new TextView(parent.getContext());
        // Padding is a quarter of the platform icon size, matching the account rows.
        int padding = parent.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(viewType == TYPE_ADD_ACCOUNT ? R.string.phoenix_manage_accounts_add_account : R.string.phoenix_manage_accounts_scan_qr);
        textView.setOnClickListener(v -> {
            if (viewType == TYPE_ADD_ACCOUNT) {
                callback.onAddAccount();
            } else {
                callback.onQrScannerClick();
            }
        });
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(textView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only account rows change with the data; the text and click of action rows are fixed in
        // onCreateViewHolder.
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bind(accounts.get(position));
        }
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView userName;
        final SwitchCompat toggle;
        final Button remove;

        AccountViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            int padding = parent.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
            row.setPadding(padding, padding, padding, padding);
            userName = new TextView(parent.getContext());
            toggle = new SwitchCompat(parent.getContext());
            remove = new Button(parent.getContext());
            remove.setText(R.string.phoenix_remove_account);
            // Zero width with weight 1 gives the name all the width the switch and button leave.
            row.addView(userName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(toggle);
            row.addView(remove);
        }

        void bind(IAccount account) {
            userName.setText(account.getUserName());
            userName.setOnClickListener(v -> {
                if (account.isActive()) {
                    callback.onAccountInfoClick(account);
                } else {
                    callback.onAccountAlertClick(account.getUserName());
                }
            });
            // Every account is cast to Account2 here, so any other IAccount implementation throws
            // ClassCastException. The switch shows on only when the account both has a token and
            // is active.
            boolean signedIn = ((Account2) account).hasToken() && account.isActive();
            // A recycled holder still carries the previous account's listener, so it is detached
            // before setChecked.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(signedIn);
            toggle.setVisibility(editMode ? View.GONE : View.VISIBLE);
            // The position is read when the switch changes, not at bind time, because removals
            // shift rows after binding.
            toggle.setOnCheckedChangeListener((button, isChecked) ->
                    callback.onAccountToggled(getBindingAdapterPosition(), account, () -> toggle.post(() -> {
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(signedIn);
                        bind(account);
                    })));
            remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // Also reads the position at click time, for the same reason as the switch.
            remove.setOnClickListener(v -> callback.onRemoveAccount(getBindingAdapterPosition(), account));
        }
    }
}
