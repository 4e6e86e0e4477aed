/*
 * Lists the picker accounts' user names with a trailing "sign in another" row. A tap on a name
 * stores that name as the current account and returns it. A tap on the last row starts a sign-in,
 * whose result is passed straight back to this screen's caller.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the accounts still signed in on this device, and another sign-in below them. A picked
 * account becomes the current one and is handed back as "username", as a sign-in hands it back.
 */
public class AccountPickerActivity extends BasePhoenixActivity {
    /**
     * The request code of the sign-in this screen starts; only results carrying it are forwarded.
     */
    static final int REQUEST_SIGN_IN = 1;

    private final List<String> userNames = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phoenix_account_picker);
        for (IAccount account : ((AuthManager) AuthManager.getInstance(this)).getPickerAccounts()) {
            userNames.add(account.getUserName());
        }
        List<String> rows = new ArrayList<>(userNames);
        rows.add(getString(R.string.phoenix_account_picker_sign_in_another));
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The rows are the names in picker order plus one, so with two accounts positions 0
            // and 1 pick an account and position 2 starts a sign-in.
            if (position < userNames.size()) {
                pickAccount(userNames.get(position));
            } else {
                signInAnotherAccount();
            }
        });
        setContentView(listView);
    }

    void pickAccount(String userName) {
        AccountUtils.setCurrentAccountName(getApplicationContext(), userName);
        setResult(RESULT_OK, new Intent().putExtra("username", userName));
        finish();
    }

    void signInAnotherAccount() {
        Auth.SignIn signIn = new Auth.SignIn().skipAccountPicker(true);
        String specId = getIntent().getStringExtra("specIdPassThrough");
        // The caller's spec id is passed on only when it is present and non-empty.
        if (!TextUtils.isEmpty(specId)) {
            signIn.setSpecId(specId);
        }
        startActivityForResult(signIn.build(this), REQUEST_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN) {
            // Any result, a cancel included, is relayed unchanged, and this screen then closes.
            setResult(resultCode, data);
            finish();
        }
    }
}
