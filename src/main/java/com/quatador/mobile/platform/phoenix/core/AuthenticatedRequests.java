package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Helper to perform common network requests that use a logged in account.
 */

public class AuthenticatedRequests {
    private static final long TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(1);

    private AuthenticatedRequests(){
        //no-op
    }

    /**
     * Query parameters are appended in the map's iteration order and encoded. The endpoint is
     * appended as given, already encoded.
     */
    public static String buildUrl(Context ctx, AuthConfig config, String endpoint, Map<String, String> queryParams) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(config.getHost())
                .appendEncodedPath(endpoint);
        for(Map.Entry<String, String> entry : queryParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Uri uri = new BaseUri(builder).Builder(ctx).build();
        return uri.toString();
    }

    /**
     * A missing account reports error 1 and sends nothing. refreshOnAuthError allows one refresh
     * and retry on 401/403.
     */
    static void executeWithAccount(@NonNull final Context context,
                                   @NonNull final String userName,
                                   final String endpoint,
                                   final Map<String, String> params,
                                   @Nullable final ResponseCallback responseCallback,
                                   final boolean refreshOnAuthError) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account2 account = (Account2) authManager.getAccount(userName);

        if (account == null) {
            if (responseCallback != null) {
                responseCallback.onFailure(1, null);
            }
            return;
        }
        //Refresh token first if needed, then execute the request
        if(account.isCredentialsExpiring(context)) {
            // The request is sent from the refresh callback, after a needed refresh completes.
            account.refreshToken(context, createRetryCallback(context, account, endpoint, params, responseCallback, refreshOnAuthError));
        } else {
            requestWithCallback(context, account, endpoint, params, responseCallback, refreshOnAuthError);
        }
    }

    static AuthenticatedRequests newInstance() {
        return new AuthenticatedRequests();
    }

    private static OnRefreshTokenResponse createRetryCallback(final Context context,
                                                              final Account2 account,
                                                              final String endpoint,
                                                              final Map<String, String> params,
                                                              @Nullable final ResponseCallback responseCallback,
                                                              final boolean refresh)  {
        return new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                requestWithCallback(context, account, endpoint, params, responseCallback, refresh);
            }

            @Override
            public void onError(int error) {
                if (responseCallback != null) {
                    responseCallback.onFailure(error, null);
                }
            }
        };
    }

    /**
     * Refresh access token, then retry request previously sent
     */
    @VisibleForTesting
    static void refreshAndRetry(final Context ctx,
                                String userName,
                                final String endpoint,
                                final Map<String, String> params,
                                @Nullable final ResponseCallback responseCallback) {
        final AuthManager authMgr = (AuthManager) AuthManager.getInstance(ctx);
        final Account2 account = (Account2)authMgr.getAccount(userName);
        // The retry passes false, so a second 401/403 is reported instead of refreshing again.
        account.refreshToken(ctx, createRetryCallback(ctx, account, endpoint, params, responseCallback, false));
    }

    /**
     * Executes the request again without further retries, using fresh authorization headers
     * @param ctx A valid context
     * @param account A valid Account instance for retrieving authorization headers
     * @param endpoint API endpoint to send request to
     * @param params Parameters to send to endpoint
     * @return the response status code
     */
    private int retryAfterAuthError(final Context ctx,
                                    final Account2 account,
                                    final String endpoint,
                                    final Map params) {
        // Headers are rebuilt here, after the refresh, so the retry carries the new token. The
        // false flag stops any further retry.
        Map<String, String> headers = buildAuthHeaders(ctx, account);
        return executeWithRetry(ctx, account, endpoint, headers, params, false);
    }

    private int retryAfterServerError(final Context ctx,
                                      final Account2 account,
                                      final String endpoint,
                                      final Map params) {
        Map<String, String> headers = buildAuthHeaders(ctx, account);
        return executeWithRetry(ctx, account, endpoint, headers, params, false);
    }

    /**
     * Generic proxy method to execute a request then trigger callback once complete.
     *
     * @param ctx          A valid context
     * @param account      A valid Account instance for retrieving authorization headers
     * @param endpoint     API endpoint to send request to
     * @param params       Parameters to send to endpoint
     * @param responseCallback Optional callback to trigger when request completes
     */
    static void requestWithCallback(final Context ctx,
                                    final Account2 account,
                                    final String endpoint,
                                    Map<String, String> params,
                                    @Nullable final ResponseCallback responseCallback,
                                    final boolean refreshOnAuthError) {
        if (params == null) {
            params = new HashMap<>();
        }
        // headers is the same map object as params. The auth and cookie entries are written into
        // the caller's map, so that map must be mutable.
        Map<String, String> headers = params;
        headers.put("Authorization", "Bearer " + account.getToken());

        //Add GUID cookie to each request
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(ctx, account.getGUID()));

        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
        network.executeAsync(ctx, endpoint, headers, new AccountNetworkAPI.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(responseCallback != null) {
                    responseCallback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException e) {
                if (e != null) {
                    final int respCode = e.getRespCode();
                    if (refreshOnAuthError && (403 == respCode || 401 == respCode)) {
                        //access token expired, issue refresh then retry
                        refreshAndRetry(ctx, account.getUserName(), endpoint, headers, responseCallback);
                    } else if (responseCallback != null) {
                        //abandon attempt
                        responseCallback.onFailure(errorCode, e);
                    }
                } else if (responseCallback != null) {
                    //abandon attempt without checking
                    responseCallback.onFailure(errorCode, null);
                }
            }
        });
    }

    /**
     * Generic method to make network request using caller's context. Catches all possible HTTP
     * response codes. Retry just once if there is auth or service outage error.
     *
     * @param ctx          A valid context
     * @param account      A valid Account instance for authorization headers
     * @param endpoint     Endpoint to send requests to
     * @param headers      Request header values
     * @param params       Parameters to send to endpoint
     * @param retry        true to execute retry logic upon failure, false for just abandoning
     * @return the response status code
     */
    @WorkerThread
    int executeWithRetry(final Context ctx,
                         final Account2 account,
                         final String endpoint,
                         Map<String, String> headers,
                         final Map<String, String> params,
                         final boolean retry) {
        account.waitForFreshCredentials(ctx, 0);
        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);

        try {
            // A 500 arrives as a returned status, while 401/403 arrive as HttpConnectionException.
            // Each case gets one blocking refresh and retry when retry is true.
            int status = network.executePostForStatus(ctx, endpoint, headers, params);
            if (retry && status == 500) {
                return awaitRefreshThenRetry(ctx, account, status,
                        () -> retryAfterServerError(ctx, account, endpoint, params));
            } else {
                // Any other status is returned unchanged, without retry.
                return status;
            }
        } catch (HttpConnectionException e) {
            final int respCode = e.getRespCode();
            if (retry && (403 == respCode || 401 == respCode)) {
                return awaitRefreshThenRetry(ctx, account, respCode,
                        () -> retryAfterAuthError(ctx, account, endpoint, params));
            } else {
                return respCode;
            }
        }
    }

    /**
     * Basic network fetch request to endpoint
     *
     * @param ctx          Valid context that can make network request
     * @param userName     A valid account
     * @param endpoint     Endpoint to send requests to
     * @param responseCallback Optional callback to trigger when request completes
     */
    @WorkerThread
    void getRequest(final @NonNull Context ctx,
                    final @NonNull String userName,
                    final String endpoint,
                    final @Nullable ResponseCallback responseCallback){
        AuthManager authManager = (AuthManager) AuthManager.getInstance(ctx);
        final Account2 account = (Account2) authManager.getAccount(userName);

        if (account == null) {
            if (responseCallback != null) {
                responseCallback.onFailure(1, null);
            }
            return;
        }

        account.waitForFreshCredentials(ctx, 0);

        Map<String, String> headerMap = buildAuthHeaders(ctx, account);
        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
        Headers headers = Headers.of(headerMap);
        try {
            String response = network.executeGet(ctx, endpoint, headers);
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        } catch (HttpConnectionException e) {
            final int respCode = e.getRespCode();
            // Only 401/403 trigger a forced refresh and a single retry. Other errors go straight
            // to the callback.
            if (403 == respCode || 401 == respCode) {
                //trying to refresh access token to retry
                account.refreshToken(ctx, new OnRefreshTokenResponse() {
                    @Override
                    public void onError(int error) {
                        //if refresh attempt fails, report the refresh error.
                        if (responseCallback != null) {
                            responseCallback.onFailure(error, null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        //refresh success, retry after updating headers
                        Account2 account = (Account2) AuthManager.getInstance(ctx).getAccount(userName);
                        if (account == null) {
                            if (responseCallback != null) {
                                responseCallback.onFailure(1, null);
                            }
                            return;
                        }
                        Map<String, String> braveNewHeaders = buildAuthHeaders(ctx, account);
                        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
                        Headers retryHeaders = Headers.of(braveNewHeaders);
                        try {
                            String result = network.executeGet(ctx, endpoint, retryHeaders);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(result);
                            }
                        } catch (HttpConnectionException ex) {
                            if (responseCallback != null) {
                                responseCallback.onFailure(ex.getRespCode(), ex);
                            }
                        }
                    }
                });
            } else {
                if (responseCallback != null) {
                    responseCallback.onFailure(e.getRespCode(), e);
                }
            }
        }
    }

    /**
     * Network post request with JSON payload
     *
     * @param ctx          Active activity or fragment capable of making network calls
     * @param userName     Valid account name
     * @param endpoint     Endpoint to send requests to
     * @param params       Parameters to send to endpoint
     * @param responseCallback Optional callback to trigger when request completes
     */
    @WorkerThread
    void postJsonRequest(final @NonNull Context ctx,
                         final @NonNull String userName,
                         final String endpoint,
                         final JSONObject params,
                         final @Nullable ResponseCallback responseCallback){
        AuthManager authManager = (AuthManager) AuthManager.getInstance(ctx);
        final Account2 account = (Account2) authManager.getAccount(userName);

        if (account == null) {
            if (responseCallback != null) {
                responseCallback.onFailure(1, null);
            }
            return;
        }

        account.waitForFreshCredentials(ctx, 0);
        Map<String, String> headerMap = buildAuthHeaders(ctx, account);
        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
        try {
            String response = network.executeJsonPost(ctx, endpoint, headerMap, params.toString());
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        } catch (HttpConnectionException e) {
            final int respCode = e.getRespCode();
            if (403 == respCode || 401 == respCode) {
                //trying to refresh access token to retry
                account.refreshToken(ctx, new OnRefreshTokenResponse() {
                    @Override
                    public void onError(int error) {
                        //if refresh attempt fails, report the refresh error.
                        if (responseCallback != null) {
                            responseCallback.onFailure(error, null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        //refresh success, retry after updating headers
                        Account2 account = (Account2) AuthManager.getInstance(ctx).getAccount(userName);
                        if (account == null) {
                            if (responseCallback != null) {
                                responseCallback.onFailure(1, null);
                            }
                            return;
                        }
                        Map<String, String> braveNewHeaders = buildAuthHeaders(ctx, account);
                        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
                        try {
                            // The JSON body is serialized again from the same params object for
                            // the retry.
                            String result = network.executeJsonPost(ctx, endpoint, braveNewHeaders, params.toString());
                            if(responseCallback != null) {
                                responseCallback.onSuccess(result);
                            }
                        } catch (HttpConnectionException ex) {
                            if(responseCallback != null) {
                                responseCallback.onFailure(ex.getRespCode(), ex);
                            }
                        }
                    }
                });
            } else {
                if(responseCallback != null) {
                    responseCallback.onFailure(e.getRespCode(), e);
                }
            }
        }
    }

    @NonNull
    Map<String,String> buildAuthHeaders(Context ctx,
                                        Account2 account) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer " + account.getToken());

        //Add GUID cookie to each request
        headerMap.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(ctx, account.getGUID()));
        return headerMap;
    }

    @VisibleForTesting
    int awaitRefreshThenRetry(Context ctx, Account2 account, int defaultErrorCode, RetryAction retryAction) {
        // A one-element array lets the anonymous callback write the result. The -1 is always
        // replaced, because block() returns only after a callback has run.
        final int[] errorCodeHolder = { -1 };
        final ConditionVariable lock = new ConditionVariable();
        account.refreshToken(ctx, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                // The retry runs inside the refresh callback, and the caller stays blocked until
                // it returns.
                errorCodeHolder[0] = retryAction.execute();
                lock.open();
            }

            @Override
            public void onError(int i) {
                errorCodeHolder[0] = defaultErrorCode;
                lock.open();
            }
        });
        // Blocks with no timeout until the refresh callback opens the lock. ConditionVariable
        // synchronizes, so the callback's write is visible after block() returns. If the refresh
        // callback runs on this same thread, the lock never opens.
        lock.block();

        return errorCodeHolder[0];
    }

    interface RetryAction {
        /**
         * Returns the retried request's HTTP status code.
         */
        int execute();
    }

    interface ResponseCallback {
        void onSuccess(@Nullable String result);
        /**
         * error is an HTTP status, a refresh error code, or 1 for a missing account. exception is
         * null when no HTTP response caused the failure.
         */
        void onFailure(int error, @Nullable HttpConnectionException exception);
    }
}
