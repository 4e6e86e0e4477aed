/*
 * Runs the network request for an account's traps on an AsyncTask thread and reports the result
 * through TrapsFetchCallback. doInBackground takes the context, the user name and the source,
 * waits up to a minute for fresh credentials, and then calls fetchTraps. fetchTraps checks whether
 * a user-verifying platform authenticator exists, builds the traps URL with that flag and sends an
 * authenticated GET. A 401 or 403 on the first attempt triggers refreshAndFetch, which refreshes
 * the token and fetches once more without a retry.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.tasks.Task;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.json.JSONException;

class TrapsFetchTask extends AsyncTask<Object, Void, Void> {
    interface TrapsFetchCallback {
        void onSuccess(TrapsResponse trapsResponse);
        void onFailure(int errorCode);
    }

    /**
     * 60 seconds, the longest that doInBackground waits for fresh credentials.
     */
    private final static long TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(1);

    private final TrapsFetchCallback callback;

    TrapsFetchTask(@NonNull TrapsFetchCallback callback) {
        this.callback = callback;

    }

    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String userName = (String) params[1];
        Object sourceObj = params[2];
        // A source that is not a String becomes the empty string.
        String source = sourceObj instanceof String ? (String) sourceObj : "";
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        Account2 account = (Account2) authManager.getAccount(userName);
        // A missing, inactive or token-less account fails with code 2 before any network call.
        if (account == null || !account.isActive() || TextUtils.isEmpty(account.getToken())) {
            callback.onFailure(2);
        } else {
            account.waitForFreshCredentials(context, TIMEOUT_SECONDS);

            fetchTraps(context, userName, true, source);
        }

        return null;
    }

    @VisibleForTesting
    void refreshAndFetch(Context context, String userName, String source) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        Account2 account = (Account2) authManager.getAccount(userName);
        if (account == null || !account.isActive() || TextUtils.isEmpty(account.getToken())) {
            callback.onFailure(2);
        } else {
            // The retry flag is false on this path, so a second 401 or 403 is reported instead of
            // triggering another refresh; a refresh error is passed on as its own code.
            account.refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onSuccess() {
                    fetchTraps(context, userName, false, source);
                }

                @Override
                public void onError(int errorCode) {
                    TrapsFetchTask.this.callback.onFailure(errorCode);
                }
            });
        }
    }

    @VisibleForTesting
    boolean isUserVerifyingAvailable() {
        return FidoCredentialProvider.hasNecessaryFidoLibraryApi("isUserVerifyingPlatformAuthenticatorAvailable");
    }

    @VisibleForTesting
    void fetchTraps(Context context, String userName, boolean retryOnAuthFailure, String source) {
        AuthConfig authConfig = AccountConnectors.INSTANCE.obtainAccountProvider(context, source);
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        Account2 account = (Account2) authManager.getAccount(userName);
        if (account == null || !account.isActive() || TextUtils.isEmpty(account.getToken())) {
            callback.onFailure(2);
        } else {
            if (retryOnAuthFailure) {
                // With retry on, this waits with a zero timeout; the path after a refresh skips
                // the wait.
                account.waitForFreshCredentials(context, 0L);
            }

            // A one-element array lets the completion listener write the result; it stays false if
            // the check fails or returns null.
            boolean[] isUserVerifyingPlatformAuthenticatorAvailable = new boolean[] {false};
            checkPlatformAuthenticator(context, isUserVerifyingPlatformAuthenticatorAvailable);

            try {
                String request = buildTrapsUrl(context, isUserVerifyingPlatformAuthenticatorAvailable[0], authConfig);
                String response = AccountNetworkAPI.getInstance(context).executeGet(context, request, buildHeaders(context, account));
                TrapsResponse trapsResponse = TrapsResponse.fromJson(response);
                callback.onSuccess(trapsResponse);
            } catch (HttpConnectionException e) {
                int errorCode = e.getRespCode();
                // Only a 401 or 403 on the first attempt leads to a refresh; any other status goes
                // straight to the callback.
                if (retryOnAuthFailure && (HttpURLConnection.HTTP_FORBIDDEN == errorCode || HttpURLConnection.HTTP_UNAUTHORIZED == errorCode)) {
                    refreshAndFetch(context, userName, source);
                } else {
                    callback.onFailure(errorCode);
                }
            } catch (JSONException e) {
                // Code 1 marks a response body that TrapsResponse could not parse.
                callback.onFailure(1);
            }
        }
    }

    @VisibleForTesting
    void checkPlatformAuthenticator(Context context, boolean[] isUserVerifyingPlatformAuthenticatorAvailable) {
        // Without the required FIDO library API the flag is left false and the gap is logged.
        if (!isUserVerifyingAvailable()) {
            isUserVerifyingPlatformAuthenticatorAvailable[0] = false;
            AnalyticsHelper.getInstance().logErrorMessage("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_trap");
            return;
        }
        Fido2ApiClient fido2Client = createFido2Client(context);
        Task<Boolean> task = fido2Client.isUserVerifyingPlatformAuthenticatorAvailable();
        final ConditionVariable conditionVariable = new ConditionVariable();
        task.addOnCompleteListener(task1 -> {
            onPlatformAuthenticatorChecked(isUserVerifyingPlatformAuthenticatorAvailable, conditionVariable, task1);
        });
        // Blocks until the listener opens the condition. The listener is added without an
        // executor, which the Tasks API runs on the main thread, so this method must be called off
        // the main thread.
        conditionVariable.block();
    }

    private static void onPlatformAuthenticatorChecked(boolean[] isUserVerifyingPlatformAuthenticatorAvailable, ConditionVariable conditionVariable, Task<Boolean> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            isUserVerifyingPlatformAuthenticatorAvailable[0] = task.getResult();
        }
        conditionVariable.open();
    }

    @VisibleForTesting
    Fido2ApiClient createFido2Client(Context context) {
        return Fido.getFido2ApiClient(context);
    }

    @VisibleForTesting
    Headers buildHeaders(Context context, Account2 account) {
        // Combines the account's request headers with the bucket header added by the URI builder
        // utilities.
        return GlobalUtils.UriBuilderUtils.appendBucketHeader(context, Headers.of(account.getRequestHeaders(context)).newBuilder());
    }

    private String buildTrapsUrl(Context context, boolean isUserVerifyingPlatformAuthenticatorAvailable, AuthConfig authConfig) {
        // Builds an https URL on the configured host with the traps path and the query parameters
        // context=mobile and isPaSupported=true or false, then passes it through BaseUri's
        // builder.
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                .appendQueryParameter("context", "mobile")
                .appendQueryParameter("isPaSupported", String.valueOf(isUserVerifyingPlatformAuthenticatorAvailable));
        return new BaseUri(builder).Builder(context).build().toString();
    }
}
