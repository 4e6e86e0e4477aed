/*
 * Runs one sign-in attempt and returns its outcome to the caller. On a fresh start, startSignIn
 * merges any stored app-authenticator deeplink query params with the custom query params from the
 * launching intent, builds an AuthHelper from them, and launches AuthWebViewActivity with the
 * authorization URL. The response comes back through onActivityResult or onNewIntent, and
 * handleAuthResponse passes the redirect URI to AuthHelper. AuthHelper then calls
 * reportResultAndFinish, which logs analytics, clears the deeplink and either finishes with the
 * result or, for 9001, shows a failure dialog first. The fields originData, phoenixAttribute,
 * flowType and regType feed every analytics event, and some of them are saved so they survive
 * recreation.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;

import org.json.JSONException;

public class AuthActivity extends BasePhoenixActivity {
    /**
     * onActivityResult never checks the request code, so every result is handled as if it came
     * from this web view launch.
     */
    public static final int AUTH_WEBVIEW_REQUEST_CODE = 3333;

    /**
     * Set in handleRedirect and read in reportResultAndFinish to compute p_dur.
     */
    private long startTime;
    @VisibleForTesting
    String originData;
    /**
     * Holds the "prompt" custom query param. It is not written in onSaveInstanceState, so after
     * recreation it is null and p_flow_type is left out of events.
     */
    private String flowType;
    @VisibleForTesting
    String phoenixAttribute;

    @VisibleForTesting
    String regType;

    AuthHelper authHelper;

    /**
     * Set to true by handleAuthResponse, then saved and restored with the instance state.
     */
    @VisibleForTesting
    boolean redirected;
    /**
     * Set by both onPause and onStop, then saved and restored with the instance state.
     */
    @VisibleForTesting
    boolean activityStopped;

    /**
     * Read again from each response intent; setResultAndFinish copies it into the result data as
     * "federatedIdp".
     */
    boolean federatedIdp = false;

    /**
     * Taken from the stored deeplink in startSignIn. completeLoginFromDeeplink prefers this value
     * and re-parses the deeplink only when it is empty. It is not saved with the instance state.
     */
    private String desktopSessionId = "";
    private String username = "";
    private AuthManager authManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);

        authManager = (AuthManager) AuthManager.getInstance(this);
        // On recreation startSignIn is not called again, so the web view is not relaunched. The
        // fields and the AuthHelper are rebuilt from the bundle, and the pending result then
        // arrives through onActivityResult.
        if (savedInstanceState != null) {
            originData = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.OriginData");
            phoenixAttribute = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.xphxattr");
            redirected = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected");
            regType = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType");
            activityStopped = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped");

            try {
                authHelper = new AuthHelper(savedInstanceState);
                authHelper.attachActivity(this);
            } catch (JSONException e) {
                GlobalUtils.Log.e("AuthActivity", "Exception while parsing auth request as a json string:" + e);
                // A bundle that cannot be parsed becomes a 9001 failure with error code 15, which
                // goes through reportSignInFailure and its dialog.
                reportResultAndFinish(9001, null,
                        new SignInException(15, "AuthHelper init failed because of JSON Exception", false));
            }
        } else {
            startSignIn();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // authHelper can be null here, for example when restoring it failed with a JSON error.
        if (authHelper != null) {
            authHelper.saveInstanceState(outState);
        }
        outState.putString("com.quatador.mobile.platform.phoenix.core.OriginData", originData);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.xphxattr", phoenixAttribute);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected", redirected);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped", activityStopped);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType", regType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with null data takes the last branch, because RESULT_OK is not
        // RESULT_CANCELED. It is reported as an unknown result.
        if (resultCode == RESULT_OK && data != null) {
            handleAuthResponse(data);
        } else if (resultCode == RESULT_CANCELED) {
            reportResultAndFinish(RESULT_CANCELED, null, null);
        } else {
            // Any other result code is reported as an unknown result
            handleUnknownResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A response delivered as a new intent to this instance takes the same path as a web view
        // result.
        handleAuthResponse(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityStopped = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityStopped = true;
    }

    @Override
    protected void onDestroy() {
        // authHelper is null if restoring it failed; otherwise it is disposed before the activity
        // goes away.
        if (authHelper != null) {
            authHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the closing transition is a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    void signOutAccount() {
        final String username = getUsername();
        if (!TextUtils.isEmpty(username)) {
            // The account returned by getAccount is cast to Account2, and revoking is skipped when
            // no account matches the current name.
            Account2 account = (Account2) AuthManager.getInstance(getApplicationContext()).getAccount(username);
            if (account != null) {
                account.forceRevokeAccount(getApplicationContext(), null, false);
            }
        }
    }

    @VisibleForTesting
    String getUsername() {
        return AccountUtils.getCurrentAccountName(getApplicationContext());
    }

    // Completes a deeplink login on success and clears the stored deeplink
    // once at least one account exists.
    private void clearDeeplinkAfterResult(final int resultCode, final Intent data) {
        // Only a successful result can complete a deeplink login.
        if (resultCode == RESULT_OK) {
            completeLoginFromDeeplink(data);
        }

        // Clear deeplink in shared prefs once an account exists
        if ((authManager.getAllAccounts().size() > 0) && getPrefs().contains("app_authenticator_deeplink")) {
            // Clearing needs at least one account, not success. For example, a cancel while one
            // account already exists still removes both deeplink keys.
            getPrefs().edit()
                    .remove("app_authenticator_deeplink")
                    .remove("app_authenticator_deeplink_shown")
                    .apply();
        }
    }

    private SharedPreferences getPrefs() {
        return Utils.SharedPreferenceUtils.getPhoenixSharedPreference(this.getApplicationContext());
    }

    private void completeLoginFromDeeplink(final Intent data) {
        // Uses the values stored by startSignIn when present. The deeplink is parsed only when
        // username is empty, so a known username with an empty desktopSessionId leaves map empty
        // and desktopSessionId unrecovered.
        String username = this.username;
        final String deeplink = getPrefs().getString("app_authenticator_deeplink", "");

        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(deeplink)) {
            Uri uri = Uri.parse(deeplink);
            map = GlobalUtils.getQueryParamsFromUri(uri);
            username = map.get("username");
        }

        String desktopSessionId = this.desktopSessionId;
        if (TextUtils.isEmpty(desktopSessionId) && !map.isEmpty()) {
            desktopSessionId = map.get("desktopSessionID");
        }

        if (!TextUtils.isEmpty(username) && username != null && !TextUtils.isEmpty(desktopSessionId) && desktopSessionId != null) {
            // The worker is scheduled only when the signed-in username in data equals the
            // deeplink's username.
            if (username.equals(data.getStringExtra("username"))) {
                // User signed in with the same username as the one in deeplink
                AnalyticsHelper.getInstance().logEvent("phnx_completed_login_after_dynamic_link_download", null);
                AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(
                        this.getApplicationContext(), username, desktopSessionId);
            }
        }
    }

    void handleAuthResponse(Intent intent) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Set before the helper null check, so it is true even when the response fails with error
        // 14.
        redirected = true;
        Uri responseUri = intent.getData();
        federatedIdp = intent.getBooleanExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", false);

        // Without an AuthHelper the response cannot be processed, so it fails with error code 14.
        if (authHelper != null) {
            handleRedirect(responseUri);
        } else {
            reportResultAndFinish(9001, null,
                    new SignInException(14, "AuthHelper empty error: AuthHelper is null", false));
        }
    }

    /**
     * Logs the event and passes resultCode and data through unchanged. It does not clear the
     * deeplink or show a dialog.
     */
    void handleUnknownResult(int resultCode, Intent data) {
        Map<String, Object> extraAttributes = new HashMap<>();
        if (!TextUtils.isEmpty(phoenixAttribute)) {
            extraAttributes.put("c_str3", phoenixAttribute);
        }

        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_unknown_result_error", extraAttributes);
        setResultAndFinish(resultCode, data);
    }

    /**
     * Also passed to AuthHelper as the completion callback. The deeplink step runs before the
     * branch on resultCode, so it happens before any result is set.
     */
    void reportResultAndFinish(int resultCode, Intent data, SignInException e) {
        Map<String, Object> extraAttributes = AnalyticsHelper.addOrigin(null, originData);

        if (Utils.isAppLinksConfigured(this)) {
            extraAttributes.put("pl1", "useAppLink");
        }

        if (!TextUtils.isEmpty(flowType)) {
            extraAttributes.put("p_flow_type", flowType);
        }

        if (!TextUtils.isEmpty(regType)) {
            extraAttributes.put("regType", regType);
        }

        if (!TextUtils.isEmpty(phoenixAttribute)) {
            extraAttributes.put("c_str3", phoenixAttribute);
        }

        clearDeeplinkAfterResult(resultCode, data);

        if (resultCode == RESULT_OK) {
            // Assumes data is non-null on RESULT_OK.
            final String expn = data.getStringExtra("expn");

            if (!TextUtils.isEmpty(expn)) {
                extraAttributes.put("expn", expn);
            }

            AnalyticsHelper.getInstance().logEvent("phnx_sign_in_success", extraAttributes);

            // Measured from the redirect in handleRedirect. For example, a redirect at 1000 ms and
            // a result at 1750 ms give p_dur 750. It is added after the success event is logged,
            // so only the timing event carries it.
            long duration = System.currentTimeMillis() - startTime;
            extraAttributes.put("p_dur", duration);
            AnalyticsHelper.getInstance().logSampled("phnx_exchange_code_for_token_time", extraAttributes, 5);

            setResultAndFinish(resultCode, data);
        } else if (resultCode == 9001) {
            // 9001 does not finish here. The activity finishes only when the failure dialog's OK
            // button runs finishWithResult.
            reportSignInFailure(data, extraAttributes, e);
        } else if (resultCode == RESULT_CANCELED) {
            AnalyticsHelper.getInstance().logEvent("phnx_sign_in_user_canceled", extraAttributes);
            setResultAndFinish(resultCode, data);
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_sign_in_failure", extraAttributes);
            setResultAndFinish(resultCode, data);
        }
    }

    void setResultAndFinish(int resultCode, Intent data) {
        if (data != null) {
            final String username = data.getStringExtra("username");
            // Records the returned username as the current account name before finishing.
            if (!TextUtils.isEmpty(username)) {
                AccountUtils.setCurrentAccountName(getApplicationContext(), username);
            }
            data.putExtra("federatedIdp", federatedIdp);
        }

        setResult(resultCode, data);
        finish();
    }

    private void handleRedirect(Uri responseUri) {
        // Starts the timer that reportResultAndFinish uses for the token-exchange duration.
        startTime = System.currentTimeMillis();

        Map<String, Object> extraAttributes = AnalyticsHelper.addOrigin(null, originData);
        if (!TextUtils.isEmpty(flowType)) {
            extraAttributes.put("p_flow_type", flowType);
        }

        if (Utils.isAppLinksConfigured(this)) {
            extraAttributes.put("pl1", "useAppLink");
        }

        if (!TextUtils.isEmpty(phoenixAttribute)) {
            extraAttributes.put("c_str3", phoenixAttribute);
        }

        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_redirect", extraAttributes);
        // reportResultAndFinish receives the outcome of handling this response.
        authHelper.handleAuthorizationResponse(this, responseUri, this::reportResultAndFinish);
    }

    private void reportSignInFailure(Intent data, Map<String, Object> extraAttributes, SignInException e) {
        if (e != null) {
            int errorCode;
            String errorMessage;
            // AppAuth authorization request errors are mapped to codes 1 through 8. For example,
            // ACCESS_DENIED becomes 3, "Access denied". Any other AppAuth code becomes 9, with the
            // raw code and message formatted into the text.
            if (e.isAppAuthError()) {
                if (AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.code == e.getErrorCode()) {
                    errorCode = 1;
                    errorMessage = "Invalid request";
                } else if (AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.code == e.getErrorCode()) {
                    errorCode = 2;
                    errorMessage = "Unauthorized client";
                } else if (AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code == e.getErrorCode()) {
                    errorCode = 3;
                    errorMessage = "Access denied";
                } else if (AuthorizationException.AuthorizationRequestErrors.UNSUPPORTED_RESPONSE_TYPE.code == e.getErrorCode()) {
                    errorCode = 4;
                    errorMessage = "Unsupported response type";
                } else if (AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.code == e.getErrorCode()) {
                    errorCode = 5;
                    errorMessage = "Invalid scope";
                } else if (AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR.code == e.getErrorCode()) {
                    errorCode = 6;
                    errorMessage = "Server error";
                } else if (AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE.code == e.getErrorCode()) {
                    errorCode = 7;
                    errorMessage = "Temporarily unavailable";
                } else if (AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR.code == e.getErrorCode()) {
                    errorCode = 8;
                    errorMessage = "Client error";
                } else {
                    errorCode = 9;
                    errorMessage = String.format("code: %s, desc: %s", e.getErrorCode(), e.getErrorMsg());
                }
            } else {
                // Errors that are not from AppAuth keep their own code and message. When e is
                // null, no error attributes are added.
                errorCode = e.getErrorCode();
                errorMessage = e.getErrorMsg();
            }
            extraAttributes.put("error_code", errorCode);
            extraAttributes.put("p_e_msg", errorMessage);
        }
        if (Utils.isAppLinksConfigured(this)) {
            extraAttributes.put("pl1", "useAppLink");
        }
        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_failure", extraAttributes);
        // The dialog always carries 9001, whatever error was mapped above.
        showFailureDialog(e, 9001, data);
    }

    private void showFailureDialog(final SignInException exception, int resultCode, Intent intent) {
        AuthActivity hostActivity = this;
        // Pressing OK finishes with the original result code and intent.
        DialogCallback callback = () -> hostActivity.finishWithResult(resultCode, intent);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception carrying AppAuth's network error code gets the no-internet message.
                // Every other failure, including a null exception, gets the generic try-again
                // message.
                if (exception != null && AuthorizationException.GeneralErrors.NETWORK_ERROR.code == exception.getErrorCode()) {
                    AuthActivity.showDialogOn(AuthActivity.this, getString(R.string.phoenix_no_internet_connection), callback);
                } else {
                    AuthActivity.showDialogOn(AuthActivity.this, getString(R.string.phoenix_try_again_error), callback);
                }
            }
        });
    }

    static void showDialogOn(AuthActivity hostActivity, String msg, DialogCallback callback) {
        // Forwards to the host's private showDialog.
        hostActivity.showDialog(msg, callback);
    }

    private void showDialog(String msg, DialogCallback callback) {
        final Dialog customDialog = new Dialog(this);
        CustomDialogHelper.generateOneButtonDialog(
            customDialog, msg, getString(R.string.phoenix_ok), view -> onDialogOkClicked(customDialog, callback, view)
        );
        // Back and outside touches cannot close the dialog, so OK is the only way to reach the
        // callback and finish.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        // If the activity is already finishing, the dialog is not shown and the callback never
        // runs.
        if (!isFinishing()) {
            customDialog.show();
        }
    }

    private interface DialogCallback {
        void run();
    }

    private static void onDialogOkClicked(final Dialog customDialog, DialogCallback callback, View view) {
        // The dialog is dismissed before the callback finishes the activity.
        customDialog.dismiss();
        callback.run();
    }

    private void finishWithResult(int resultCode, Intent intent) {
        setResultAndFinish(resultCode, intent);
    }



    private void startSignIn() {
        // The launching intent is expected to carry the extras that Auth's builders put there.
        Intent startIntent = getIntent();
        String originExtra = startIntent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData");
        // This is an unchecked cast, and the map is null when the extra is absent. Later reads
        // guard it with Util.isEmpty.
        Map<String, String> map = (Map<String, String>) startIntent.getSerializableExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams");

        Map<String, Object> extraAttributes = AnalyticsHelper.addOrigin(null, originExtra);
        originData = originExtra;

        // The phoenix attribute is read from the custom query params and stays in queryParams, so
        // it is also sent with the auth request.
        if (!Util.isEmpty(map) && map.containsKey(Auth.SignIn.QUERY_PARAM_KEY_EXTRA_PHOENIX_ATTRIBUTE)) {
            phoenixAttribute = map.get(Auth.SignIn.QUERY_PARAM_KEY_EXTRA_PHOENIX_ATTRIBUTE);
        }

        if (!TextUtils.isEmpty(phoenixAttribute)) {
            extraAttributes.put("c_str3", phoenixAttribute);
        }

        final Map<String, String> queryParams = new HashMap<>();

        // Track if dynamic link hasn't returned before sign-in
        if (AppAuthenticatorStatusManager.isDynamicLinkProcessing()) {
            AnalyticsHelper.getInstance().logEvent("phnx_dynamic_link_not_processed_before_login", null);
        }

        // Mark the deeplink as shown when accounts already exist and read its query params
        final SharedPreferences lockPrefs = getPrefs();
        if (lockPrefs.contains("app_authenticator_deeplink")) {
            // The deeplink is marked as shown only when an account already exists. Its params are
            // read either way.
            if (authManager.getAllAccounts().size() > 0) {
                Utils.SharedPreferenceUtils.putBooleanToPhoenixSharedPreference(this.getApplicationContext(),
                        "app_authenticator_deeplink_shown", true);
            }

            String deeplink = getPrefs().getString("app_authenticator_deeplink", "");
            Uri uri = Uri.parse(deeplink);

            Map<String, String> deeplinkQueryParams = GlobalUtils.getQueryParamsFromUri(uri);

            desktopSessionId = deeplinkQueryParams.get("desktopSessionID");
            username = deeplinkQueryParams.get("username");
            // Deeplink params go in first, so on a duplicate key the custom params from map, added
            // below, overwrite them.
            queryParams.putAll(deeplinkQueryParams);
        }

        String regType = null;

        if (!Util.isEmpty(map)) {
            String prompt = map.get("prompt");
            if (!TextUtils.isEmpty(prompt)) {
                flowType = prompt;
                extraAttributes.put("p_flow_type", prompt);
            }

            // regType is null when the custom params have no specId.
            regType = map.get("specId");
            queryParams.putAll(map);
        }

        // Respect the default spec id if supplied to the lib
        if (!TextUtils.isEmpty(getString(R.string.spec_id)) && !queryParams.containsKey("specId")) {
            // The bundled default applies only when neither the deeplink nor the custom params
            // supplied specId. For example, with no specId anywhere and a non-empty
            // R.string.spec_id, both regType and the query param take that default.
            regType = getString(R.string.spec_id);
            queryParams.put("specId", regType);
        }

        if (Utils.isAppLinksConfigured(this)) {
            extraAttributes.put("pl1", "useAppLink");
        }

        // The pl2 attribute records the cookie setting as it was before the next line turns
        // acceptance on.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.acceptCookie()) {
            extraAttributes.put("pl2", "acceptCookie");
        } else {
            extraAttributes.put("pl2", "notAcceptCookie");
        }

        cookieManager.setAcceptCookie(true);

        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_start", extraAttributes);

        // Prepare auth request object to start auth server flow
        authHelper = new AuthHelper(this, queryParams);
        // The helper is created and attached before its request builder is used for the URL below.
        authHelper.attachActivity(this);

        // Stores the specId chosen above in the field, where the restore logic and
        // reportResultAndFinish read it.
        this.regType = regType;

        Intent startActivityForResultIntent = new Intent(this, AuthWebViewActivity.class);

        String username = null;
        if (!Util.isEmpty(map)) {
            // The login hint is forwarded to the web view as "userName".
            username = map.get("login_hint");
        }

        if (!TextUtils.isEmpty(regType)) {
            startActivityForResultIntent.putExtra("regType", regType);
        }

        if (!TextUtils.isEmpty(username)) {
            startActivityForResultIntent.putExtra("userName", username);
        }

        // The phone hint is copied as is, so the web view receives null when the caller set none.
        startActivityForResultIntent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint",
                startIntent.getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint"));

        // Pass the auth server url to the web view
        Uri authReqUri = authHelper.getAuthorizationRequestBuilder().build().toUri();
        // The web view loads this URL built from queryParams.
        startActivityForResultIntent.putExtra("url", authReqUri.toString());

        startActivityForResultIntent.setAction("phoenix_sign_in");
        // The result comes back through onActivityResult, or the response may arrive as a new
        // intent through onNewIntent.
        startActivityForResult(startActivityForResultIntent, AUTH_WEBVIEW_REQUEST_CODE);
    }
}
