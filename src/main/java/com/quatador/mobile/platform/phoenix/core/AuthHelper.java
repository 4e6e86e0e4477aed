/*
 * Stand-in for the sign-in service (its sign-in page and its token requests), which is not rebuilt.
 * A sign-in that the app's screens start is finished at once as a sign-in of one local account,
 * with no password and no service: the authorization request that AuthActivity builds is answered
 * on the main thread with the redirect of a finished sign-in (a code naming the account the request
 * hints at, else the local user), handed to AuthActivity as a redirect delivered as a new intent
 * would be, and the sign-in page that it opened is closed. The code is exchanged here for the tokens
 * the service would give (an unsigned id token with the account's claims, random access and refresh
 * tokens, a Y cookie naming the user), which AuthManager.addAccountWithTokens stores. Every other
 * token request answers on a background thread with the network error (-24); a revoke succeeds, so
 * sign-out works on this device.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

final class AuthHelper {

    /** ErrorMapper's "Network error". */
    static final int ERROR_NO_SIGN_IN_SERVICE = -24;

    /** The result code of a failed sign-in. */
    static final int RESULT_SIGN_IN_FAILED = 9001;

    /** The account signed in when the request hints at none. */
    static final String LOCAL_USER_NAME = "user";

    /** The lifetime of the tokens a sign-in gives, in seconds. */
    private static final String TOKEN_LIFETIME = "3600";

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

    /**
     * The authorization request of the sign-in page, with the caller's extra query parameters; the
     * prompt and login hint go through the builder's own setters. The request that AuthActivity
     * builds is answered as a finished sign-in.
     */
    @NonNull
    AuthorizationRequest.Builder getAuthorizationRequestBuilder() {
        AuthConfig authConfig = new AuthConfig(context);
        AuthorizationServiceConfiguration serviceConfiguration =
                new AuthorizationServiceConfiguration(authConfig.buildAuthUri(context), authConfig.buildTokenUri());
        Map<String, String> additionalParameters = new HashMap<>(queryParams);
        String prompt = additionalParameters.remove("prompt");
        String loginHint = additionalParameters.remove("login_hint");
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(serviceConfiguration, authConfig.getClientId(),
                ResponseTypeValues.CODE, authConfig.getRedirectUri())
                .setScopes(authConfig.getScopes())
                .setPrompt(TextUtils.isEmpty(prompt) ? null : prompt)
                .setLoginHint(TextUtils.isEmpty(loginHint) ? null : loginHint)
                .setAdditionalParameters(additionalParameters);
        if (activity instanceof AuthActivity) {
            answerWithFinishedSignIn((AuthActivity) activity, builder.build());
        }
        return builder;
    }

    /**
     * Once the activity has opened the sign-in page, hands it the page's redirect after a sign-in of
     * the hinted or the local account, and closes the page.
     */
    private static void answerWithFinishedSignIn(@NonNull AuthActivity authActivity, @NonNull AuthorizationRequest request) {
        String userName = TextUtils.isEmpty(request.loginHint) ? LOCAL_USER_NAME : request.loginHint;
        Uri redirect = request.redirectUri.buildUpon()
                .appendQueryParameter("code", userName)
                .appendQueryParameter("state", request.state)
                .build();
        new Handler(Looper.getMainLooper()).post(() -> {
            authActivity.handleAuthResponse(new Intent().setData(redirect));
            authActivity.finishActivity(AuthActivity.AUTH_WEBVIEW_REQUEST_CODE);
        });
    }

    /** Exchanges the redirect's code for the tokens of the account it names and stores the account. */
    void handleAuthorizationResponse(@NonNull Context context, @NonNull Uri responseUri,
                                     @NonNull AuthResponseListener listener) {
        String userName = responseUri.getQueryParameter("code");
        if (TextUtils.isEmpty(userName)) {
            listener.onAuthResponse(RESULT_SIGN_IN_FAILED, null,
                    new SignInException(ERROR_NO_SIGN_IN_SERVICE, "The sign-in service is not available", false));
            return;
        }
        try {
            TokenResponse tokens = TokenResponse.fromJson(tokenResponse(context, userName));
            Map<String, String> extras = new HashMap<>();
            extras.put("cookies", tokens.cookies);
            extras.put("device_secret", tokens.deviceSecret);
            extras.put("expires_in", tokens.expiresIn);
            IAccount account = ((AuthManager) AuthManager.getInstance(context))
                    .addAccountWithTokens(tokens.idToken, tokens.accessToken, tokens.refreshToken, extras);
            listener.onAuthResponse(Activity.RESULT_OK, new Intent().putExtra("username", account.getUserName()), null);
        } catch (JSONException e) {
            listener.onAuthResponse(RESULT_SIGN_IN_FAILED, null, new SignInException(15, e.getMessage(), false));
        }
    }

    /** The token endpoint's answer for a sign-in of the account named userName. */
    private static String tokenResponse(Context context, String userName) throws JSONException {
        JSONObject claims = new JSONObject()
                .put("iss", "https://" + new AuthConfig(context).getHost())
                .put("sub", UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString())
                .put("alias", userName)
                .put("iat", System.currentTimeMillis() / 1000);
        String idToken = base64Url("{\"alg\":\"none\"}") + "." + base64Url(claims.toString()) + ".";
        JSONArray cookies = new JSONArray().put(new JSONObject()
                .put("name", "Y").put("value", userName + "; Domain=" + new AuthConfig(context).getHost()));
        return new JSONObject()
                .put("id_token", idToken)
                .put("access_token", UUID.randomUUID().toString())
                .put("refresh_token", UUID.randomUUID().toString())
                .put("device_secret", UUID.randomUUID().toString())
                .put("cookies", cookies.toString())
                .put("expires_in", TOKEN_LIFETIME)
                .toString();
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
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
