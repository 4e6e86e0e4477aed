package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for the sign in and sign up builders. The private constructor means it is never
 * instantiated.
 */
public class Auth {
    private Auth() {}

    public static class SignIn extends AuthBuilder {
        public static final String QUERY_PARAM_KEY_EXTRA_PHOENIX_ATTRIBUTE = "xphxattr";

        public SignIn() {
            this.prompt = "login";
        }

        /**
         * Goes through AuthBuilder.build, so this may return the account picker intent instead of
         * the sign in page.
         */
        @Override
        @NonNull public Intent build(@NonNull Context context) {
            return super.build(context);
        }

        @NonNull public SignIn setLoginHint(@NonNull String loginHint) {
            this.loginHint = loginHint;
            return this;
        }

        @NonNull public SignIn setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        @NonNull
        public SignIn setCustomQueryParams(Map<String, String> customQueryParams) {
            // The map is kept by reference. createIntent copies it before adding login_hint,
            // specId and prompt, so the caller's own map is not modified.
            this.customQueryParams = customQueryParams;
            return this;
        }

        @NonNull public SignIn skipAccountPicker(boolean skipAccountPicker) {
            this.skipAccountPicker = skipAccountPicker;
            return this;
        }

        /**
         * @return default sign in intent, which can be launched with
         * {@code startActivityForResult}.
         */
        Intent buildIntent(Context context) {
            return createIntent(context);
        }

        /**
         * Marks the sign in flow as launched from settings.
         */
        SignIn enableSignInFromSettings() {
            signInFromSettings = true;
            return this;
        }
    }

    public static class SignUp extends AuthBuilder {
        public static final String SPEC_ID_PHONE_REG = "phonereg";
        public static final String SPEC_ID_PROG_REG_WITH_PHONE = "phoneregwithnodata";

        public static final String SPEC_ID_GPST = "usernameregpst";

        public SignUp() {
            this.prompt = "create";
        }

        @Override
        @NonNull public Intent build(@NonNull Context context) {
            // Unlike SignIn, this always returns the sign up page and never the account picker or
            // the deeplink handling in AuthBuilder.build.
            return createIntent(context);
        }

        @NonNull
        public SignUp setPhoneNumberHint(@NonNull String phoneNumberHint) {
            this.phoneNumberHint = phoneNumberHint;
            return this;
        }

        @NonNull
        public SignUp setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        SignUp setCustomQueryParams(HashMap<String, String> customQueryParams) {
            this.customQueryParams = customQueryParams;
            return this;
        }

        /**
         * @return default sign up intent, which can be launched with
         * {@code startActivityForResult}.
         */
        Intent buildIntent(Context context) {
            return createIntent(context);
        }
    }

    public static class SignUpOrAccountPicker extends AuthBuilder {
        boolean skipSingleAccount = false;

        public SignUpOrAccountPicker() {
            this.prompt = "create";
        }

        @Override
        public Intent build(@NonNull Context context) {
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

            // Returns null when there is exactly one account and it is also the only picker
            // account, so callers must handle a null intent.
            if (skipSingleAccount && authManager.getAllAccounts().size() == 1 && authManager.getPickerAccounts().size() == 1) {
                return null;
            }

            return super.build(context);
        }

        public SignUpOrAccountPicker setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        // When set, build() returns null if exactly one account exists and it is
        // the only account available to the account picker.
        public SignUpOrAccountPicker shouldSkipSingleAccount() {
            skipSingleAccount = true;
            return this;
        }
    }

    private static class AuthBuilder {
        String loginHint;
        // Specification id passed to the auth server as "specId".
        String specId;

        // Phone number hint passed on to the sign up page.
        String phoneNumberHint;

        String prompt;
        Map<String, String> customQueryParams;
        boolean skipAccountPicker = false;
        boolean signInFromSettings;

        /**
         * Throws IllegalArgumentException for an empty host, client id or redirect URI. It runs
         * before any intent is built, so a bad config never launches AuthActivity.
         */
        void validateConfig(Context context) {
            AuthConfig config = new AuthConfig(context);
            if (Util.isEmpty(config.getHost())) {
                throw new IllegalArgumentException("Identity provider is missing");
            }

            if (Util.isEmpty(config.getClientId())) {
                throw new IllegalArgumentException("Client Id is missing");
            }

            if (Util.isEmpty(config.getRedirectUri())) {
                throw new IllegalArgumentException("Redirect Uri is missing");
            }
        }

        @NonNull Intent createIntent(Context context) {
            validateConfig(context);
            Context applicationContext = context.getApplicationContext();

            Intent authComponent = new Intent(applicationContext, AuthActivity.class);

            authComponent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "app");

            // A fresh map is used when none was set or it is empty. Otherwise the builder's
            // existing entries are copied into a new map, which is then modified.
            if (Util.isEmpty(this.customQueryParams)) {
                this.customQueryParams = new HashMap<>();
            } else {
                this.customQueryParams = new HashMap<>(this.customQueryParams);
            }

            if (!TextUtils.isEmpty(loginHint)) {
                this.customQueryParams.put("login_hint", loginHint);
            }

            if (!TextUtils.isEmpty(specId)) {
                this.customQueryParams.put("specId", specId);
            }

            // Written last, so the builder's prompt replaces any "prompt" in the custom params.
            // For example, SignIn with {"prompt":"x"} sends "login". A non-empty login hint or
            // spec id likewise replaces the caller's entry with the same key.
            this.customQueryParams.put("prompt", this.prompt);

            // The custom query params are read by AuthActivity when it builds the auth request.
            authComponent.putExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams",
                    (Serializable) this.customQueryParams);

            // Whether the sign in was launched from settings
            authComponent.putExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", signInFromSettings);

            // Put optional phone number hint
            if (phoneNumberHint != null && !phoneNumberHint.isEmpty()) {
                authComponent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", phoneNumberHint);
            }

            return authComponent;
        }

        /**
         * The order matters. A login hint naming a known but inactive account goes straight to the
         * sign in page. Next comes the stored deeplink. The picker is shown last, unless it is
         * skipped or has no accounts.
         */
        public Intent build(@NonNull Context context) {
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

            if (!TextUtils.isEmpty(loginHint)) {
                IAccount account = authManager.getAccount(loginHint);
                // An unknown hint account (null) does not short-circuit here and falls through to
                // the deeplink and picker checks.
                if ((account != null) && !account.isActive()) {
                    return createIntent(context);
                }
            }

            // Fetch deeplink
            SharedPreferences lockPrefs = Utils.SharedPreferenceUtils.getPhoenixSharedPreference(context);
            if (lockPrefs.contains("app_authenticator_deeplink")) {
                String deeplink = lockPrefs.getString("app_authenticator_deeplink", "");
                Uri uri = Uri.parse(deeplink);

                Map<String, String> map = GlobalUtils.getQueryParamsFromUri(uri);
                final String username = map.get("username");
                final String desktopSessionId = map.get("desktopSessionID");

                // Both username and desktopSessionID must be present in the deeplink, or it is
                // ignored.
                if (username != null && desktopSessionId != null) {
                    IAccount account = authManager.findAccountByUsername(username);
                    if (account != null && account.isActive()) {
                        // For an active account the callback work is scheduled and the flow
                        // continues, so the picker can still be shown.
                        AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(
                                context, username, desktopSessionId);
                    } else {
                        // Skip the account picker and show the sign in page
                        skipAccountPicker = true;
                    }
                }
            }

            if (skipAccountPicker || authManager.getPickerAccounts().isEmpty()) {
                return createIntent(context);
            }

            // Only specId is passed on to the picker. Login hint and custom query params are not
            // forwarded.
            Intent accountPicker = new Intent(context, AccountPickerActivity.class);
            if (!TextUtils.isEmpty(specId)) {
                accountPicker.putExtra("specIdPassThrough", specId);
            }
            return accountPicker;
        }
    }

}
