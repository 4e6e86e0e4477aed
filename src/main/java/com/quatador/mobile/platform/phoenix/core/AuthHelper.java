package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The token requests of the account SDK to the sign-in service. Stand-in: the sign-in service is
 * not rebuilt, so every request answers on a background thread with the network error (-24), as
 * a device without a reachable sign-in service would. An account is signed in only by handing its
 * tokens to AuthManager.addAccountWithTokens. An instance builds the sign-in page's authorization
 * request from AuthConfig with AppAuth; the code that page returns cannot be exchanged for tokens,
 * so the response is reported as a failed sign-in (result 9001, the network error).
 */
final class AuthHelper {

    /** ErrorMapper's "Network error". */
    static final int ERROR_NO_SIGN_IN_SERVICE = -24;

    /** The result code of a failed sign-in. */
    static final int RESULT_SIGN_IN_FAILED = 9001;

    private static final String KEY_QUERY_PARAMS = "com.quatador.mobile.platform.phoenix.core.AuthHelper.queryParams";

    private final Map<String, String> queryParams;
    @Nullable
    private Context context;
    @Nullable
    private Activity activity;

    private AuthHelper() {
        queryParams = new HashMap<>();
    }

    AuthHelper(@NonNull Context context, @NonNull Map<String, String> queryParams) {
        this.context = context.getApplicationContext();
        this.queryParams = new HashMap<>(queryParams);
    }

    /** Restores the helper that saveInstanceState wrote into the bundle. */
    AuthHelper(@NonNull Bundle savedInstanceState) throws JSONException {
        queryParams = new HashMap<>();
        JSONObject saved = new JSONObject(savedInstanceState.getString(KEY_QUERY_PARAMS, "{}"));
        for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            queryParams.put(key, saved.getString(key));
        }
    }

    interface AuthResponseListener {
        void onAuthResponse(int resultCode, @Nullable Intent data, @Nullable SignInException exception);
    }

    void initialize(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    void saveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_QUERY_PARAMS, new JSONObject(queryParams).toString());
    }

    void dispose() {
        activity = null;
    }

    /** The authorization request of the sign-in page, with the caller's extra query parameters. */
    @NonNull
    AuthorizationRequest.Builder getAuthorizationRequestBuilder() {
        AuthConfig authConfig = new AuthConfig(context);
        AuthorizationServiceConfiguration serviceConfiguration =
                new AuthorizationServiceConfiguration(authConfig.buildAuthUri(context), authConfig.buildTokenUri());
        return new AuthorizationRequest.Builder(serviceConfiguration, authConfig.getClientId(),
                ResponseTypeValues.CODE, authConfig.getRedirectUri())
                .setScopes(authConfig.getScopes())
                .setAdditionalParameters(queryParams);
    }

    /** The sign-in page's answer cannot be exchanged for tokens without the service: it fails. */
    void handleAuthorizationResponse(@NonNull Context context, @NonNull Uri responseUri,
                                     @NonNull AuthResponseListener listener) {
        new Thread(() -> listener.onAuthResponse(RESULT_SIGN_IN_FAILED, null,
                new SignInException(ERROR_NO_SIGN_IN_SERVICE, "The sign-in service is not available", false))).start();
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
