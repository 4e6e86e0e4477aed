package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The token requests of the account SDK to the sign-in service. Stand-in: the sign-in service is
 * not rebuilt, so every request answers on a background thread with the network error (-24), as
 * a device without a reachable sign-in service would. An account is signed in only by handing its
 * tokens to AuthManager.addAccountWithTokens.
 */
final class AuthHelper {

    /** ErrorMapper's "Network error". */
    static final int ERROR_NO_SIGN_IN_SERVICE = -24;

    private AuthHelper() {
    }

    interface GetTokenAPIResponseListener {
        void onSuccess(@NonNull TokenResponse response);

        void onFailure(int errorCode);
    }

    interface TpaCrumbResponseListener {
        void onSuccess(@NonNull String crumb);

        void onFailure(int errorCode);
    }

    interface RevokeTokenResponseListener {
        void onSuccess();

        void onError(RevokeTokenError error);

        enum RevokeTokenError {
            GENERAL_ERROR,
            PRECONDITION_REQUIRED
        }
    }

    static void refreshToken(Context context, IAuthHelperInfo account, AuthConfig authConfig, String deviceSecret,
                             @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchSsoTokens(Context context, IAuthHelperInfo account, AuthConfig authConfig, String deviceSecret,
                               @Nullable Map<String, String> params, @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchTokensWithSharedCredentials(Context context, IAuthHelperInfo account, AuthConfig authConfig,
                                                 String deviceSecret, @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchTokensWithDeviceSecret(Context context, IAuthHelperInfo account, AuthConfig authConfig,
                                            String deviceSecret, @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchAsdkSsoTokens(Context context, IAuthHelperInfo account, AuthConfig authConfig, String deviceSecret,
                                   @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void exchangeIdentityCredentials(Context context, IAuthHelperInfo account, String deviceSecret,
                                            @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void exchangeCookiesForTokens(Context context, IAuthHelperInfo account, AuthConfig authConfig,
                                         @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchAppInstanceToken(Context context, IAuthHelperInfo account, AuthConfig authConfig,
                                      String deviceSecret, @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchIdTokenHint(Context context, IAuthHelperInfo account, AuthConfig authConfig, String clientId,
                                 @NonNull GetTokenAPIResponseListener listener) {
        fail(listener);
    }

    static void fetchTpaCrumb(Context context, String userName, AuthConfig authConfig,
                              @NonNull TpaCrumbResponseListener listener) {
        new Thread(() -> listener.onFailure(ERROR_NO_SIGN_IN_SERVICE)).start();
    }

    /** Without the service no token can be revoked; the account is signed out on this device only. */
    static void revokeToken(Context context, AuthConfig authConfig, String refreshToken, @Nullable String deviceSecret,
                            @NonNull RevokeTokenResponseListener listener, Boolean failOnPreconditionRequired) {
        new Thread(listener::onSuccess).start();
    }

    private static void fail(GetTokenAPIResponseListener listener) {
        new Thread(() -> listener.onFailure(ERROR_NO_SIGN_IN_SERVICE)).start();
    }
}
