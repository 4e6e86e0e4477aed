/*
 * Each nested builder targets one activity: manage accounts, account info, account key or QR
 * scanner. Settings are gathered on the builder first, and build needs the context only to name
 * the component. The extra keys are literal strings here, so a key renamed on either side no
 * longer reaches the screen.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/** The intents that open the account screens, with the extras those screens read. */
public class IntentBuilder {

    public static class ManageAccountsActivityIntent {
        /**
         * False unless enableDismissOnAddAccount was called. build always writes it, so the screen
         * gets an explicit false rather than a missing extra.
         */
        private boolean dismissOnAddAccount;

        /** Closes the screen once an account is added. */
        public ManageAccountsActivityIntent enableDismissOnAddAccount() {
            dismissOnAddAccount = true;
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // internal_launch_gate is set to true on every intent this builder makes.
            return new Intent(context, ManageAccountsActivity.class)
                    .putExtra("internal_launch_gate", true)
                    .putExtra("dismiss_when_new_account_added", dismissOnAddAccount);
        }
    }

    public static class AccountInfoActivityIntent {
        private final String userName;

        public AccountInfoActivityIntent(@NonNull String userName) {
            this.userName = userName;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // This key carries the package prefix, while the account key screen below reads its
            // user name from the plain key "userName".
            return new Intent(context, AccountInfoActivity.class)
                    .putExtra("com.quatador.mobile.platform.phoenix.core_account_user_name", userName);
        }
    }

    public static class AccountKeyActivityIntent {
        private final String userName;

        public AccountKeyActivityIntent(@NonNull String userName) {
            this.userName = userName;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, AccountKeyActivity.class).putExtra("userName", userName);
        }
    }

    public static class QrActivityIntent {
        @NonNull
        public Intent build(@NonNull Context context) {
            // Carries no extras.
            return new Intent(context, QrScannerActivity.class);
        }
    }
}
