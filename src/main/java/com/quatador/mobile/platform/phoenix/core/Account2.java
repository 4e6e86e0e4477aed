/*
 * Keeps one Android AccountManager account's state (tokens, cookies, expiry times, profile fields,
 * lock settings, flags) as string user data, and runs the network calls that renew or revoke it
 * through AuthHelper. Refresh, shared-credential fetch and identity exchange each merge calls made
 * at the same time: a caller's callback is queued in a pending list, an AtomicBoolean lets only
 * the first caller start a request, and the listener that finishes clears the flag and then calls
 * back the whole list. A stored device-session flag gates almost every network operation, and
 * deliverError can clear that flag on failure. The static key fields stay null until initKeys
 * runs, and the constructor already reads and writes through them, so initKeys must come first.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class Account2 implements IAccount, IAuthHelperInfo {

    /**
     * The platform account that every user-data read and write is scoped to; its type is also
     * reported by getAccountType and sent with each background task.
     */
    private final Account account;

    /**
     * Key names built by initKeys from the application package name. They are static, so every
     * instance in the process shares one set.
     */
    static String accessTokenKey;
    static String refreshTokenKey;
    static String appCookiesKey;
    static String credentialsExpiryTimeKey;
    static String credentialsExpiryDurationKey;
    static String enabledKey;
    static String reauthorizeUserKey;
    static String reauthorizeUserMigrateKey;
    static String appProtectedKey;
    static String delightKeyPrefix;
    static String accountLockEnabledKey;
    static String appLockEnabledKey;
    static String appLockIntervalKey;
    static String appLockBackgroundTimeKey;
    static String securityParamBackedUpKey;
    static String verifiedEmailsKey;
    static String verifiedPhoneNumbersKey;

    /**
     * 24 hours, which is 86400 seconds; refreshProfileIfStale compares profile age against this.
     */
    private static final long FETCH_PROFILE_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(24);

    /**
     * Claimed with getAndSet(true) in requestTokenRefresh, so only one refresh runs at a time.
     * onRefreshSuccess and failRefresh set it back to false.
     */
    @VisibleForTesting
    final AtomicBoolean refreshInProgress = new AtomicBoolean(false);
    /**
     * Callers waiting on the refresh in flight. Every access synchronizes on the list itself, and
     * the list is emptied after each outcome is delivered.
     */
    @VisibleForTesting
    final List<OnRefreshTokenResponse> pendingRefreshCallbacks = new ArrayList<>();
    /**
     * Callers waiting on refreshCredentialsInternal. fetchInProgress guards this list the same way
     * refreshInProgress guards the refresh list.
     */
    @VisibleForTesting
    final List<OnRefreshTokenResponse> pendingFetchCallbacks = new ArrayList<>();
    final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    /**
     * Drained by ExchangeCredentialsListener on success or by failExchange on failure. Both
     * synchronize on this list.
     */
    private final List<OnRefreshTokenResponse> pendingExchangeCallbacks = new ArrayList<>();
    /** Recovery-channel listeners kept until called; their task holds them only weakly. */
    private static final List<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> pendingRecoveryListeners = new ArrayList<>();
    /**
     * Only a call with allowRetry true claims this flag. The retry call, made with allowRetry
     * false, skips the check, so it can run while the first exchange still holds the flag.
     */
    final AtomicBoolean exchangeInProgress = new AtomicBoolean(false);

    private AccountManager accountManager;

    /**
     * Building an instance writes to AccountManager, because restoreTokens moves legacy entries to
     * the prefixed keys right away.
     */
    Account2(AccountManager accountManager, Account account) {
        this.account = account;
        this.accountManager = accountManager;
        restoreTokens();
    }

    /**
     * Returns null when the key has no entry. Most parsers below turn that null into a default
     * value.
     */
    @Nullable
    private String getUserData(String key) {
        return accountManager.getUserData(account, key);
    }

    /**
     * Hands out the live list, not a copy. Callers must synchronize on it, as
     * ExchangeCredentialsListener does.
     */
    List<OnRefreshTokenResponse> getPendingExchangeCallbacks() {
        return pendingExchangeCallbacks;
    }

    /**
     * Prefixing with the application context's package name gives every Context in the app the
     * same keys. For a package "com.example.app", the access token key is
     * "com.example.app_access_token" and enabledKey is "v2_com.example.app_enabled".
     */
    static void initKeys(@NonNull Context context) {
        String prefix = context.getApplicationContext().getPackageName() + "_";
        accessTokenKey = prefix + "access_token";
        refreshTokenKey = prefix + "refresh_token";
        appCookiesKey = prefix + "app_cookies";
        credentialsExpiryTimeKey = prefix + "credentials_expiry_time_epoch";
        credentialsExpiryDurationKey = prefix + "credentials_expiry_time_duration";
        enabledKey = "v2_" + prefix + "enabled";
        reauthorizeUserKey = prefix + "reauthorize_user";
        reauthorizeUserMigrateKey = prefix + "reauthorize_user_migrate_flag";
        appProtectedKey = prefix + "app_protected";
        delightKeyPrefix = prefix + "enable_delight_for_type_";
        accountLockEnabledKey = prefix + "is_account_lock_enabled";
        appLockEnabledKey = prefix + "is_app_lock_enabled";
        appLockIntervalKey = prefix + "app_lock_time_interval";
        appLockBackgroundTimeKey = prefix + "app_lock_background_time";
        securityParamBackedUpKey = prefix + "is_security_parameter_backedup";
        verifiedEmailsKey = prefix + "verified_emails";
        verifiedPhoneNumbersKey = prefix + "verified_phone_numbers";
    }

    /**
     * The last refresh time is stored in milliseconds, so it is compared against the cooldown in
     * milliseconds. If no refresh time is stored it reads as 0, the difference is the whole epoch
     * time, and the result is false.
     */
    private boolean isRefreshedRecently(Context context) {
        return (System.currentTimeMillis() - getLastRefreshTimestamp()) < PhoenixRemoteConfigManager.getInstance(context).getRefreshCooldownMillis();
    }

    /**
     * All fail helpers below report -21. Callers run them on the shared thread pool, so the error
     * arrives after the call returns, not on the caller's stack.
     */
    private static void failSsoCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failExchangeCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failRefreshCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failFetchCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failCookieExchangeCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failAsdkSsoCallback(OnRefreshTokenResponse callback) {
        callback.onError(-21);
    }

    private static void failFetchTpaCrumb(OnFetchTpaCrumbResponse callback) {
        callback.onError(-21);
    }

    private static void failFetchIdTokenHint(OnFetchIdTokenHintResponse callback) {
        callback.onError(-21);
    }

    private static void failGetToken(OnGetTokenResponse callback) {
        callback.onError(-21);
    }

    /**
     * Reads the token when the pooled task runs, not when it is queued.
     */
    private void deliverToken(OnGetTokenResponse callback) {
        callback.onTokenReceived(getToken());
    }

    /**
     * A SecurityException is wrapped with the AccountManager attached. Any other runtime failure
     * caused by a DeadObjectException is logged and swallowed, so that write is lost without an
     * exception. Every other runtime exception is rethrown. Callers pass null to clear an entry.
     */
    private void persistUserData(String key, String value) {
        try {
            accountManager.setUserData(account, key, value);
        } catch (SecurityException se) {
            throw new AuthenticatorSecurityException(se, accountManager);
        } catch (RuntimeException re) {
            if (UiUtils.hasCause(re, DeadObjectException.class)) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_dead_object_exception", "DeadObjectException in setUserData for key:" + key);
            } else {
                throw re;
            }
        }
    }

    /**
     * The marker is written before the copy, so the migration runs at most once per account. A
     * value under the unprefixed "reauthorize_user" key moves to the prefixed key, and the old
     * entry is cleared.
     */
    private void migrateReauthorizeFlag() {
        if (getUserData(reauthorizeUserMigrateKey) == null) {
            persistUserData(reauthorizeUserMigrateKey, "true");
            if (getUserData("reauthorize_user") != null) {
                setReauthorizeUser(getUserData("reauthorize_user"));
                persistUserData("reauthorize_user", null);
            }
        }
    }

    /**
     * Runs from the constructor. A null or empty legacy value is left alone. A legacy entry is
     * cleared only after its value has been written under the new key.
     */
    private void restoreTokens() {
        // Tokens stored under the legacy unprefixed keys
        String tokenStr = getUserData("access_token");
        String refreshToken = getUserData("refresh_token");

        // Move them to the package-prefixed keys and clear the legacy entries
        if (!TextUtils.isEmpty(tokenStr)) {
            setAccessToken(tokenStr);
            persistUserData("access_token", null);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            setRefreshToken(refreshToken);
            persistUserData("refresh_token", null);
        }

        // This runs on every construction, but the marker check inside makes it a one-time step.
        migrateReauthorizeFlag();
    }

    /**
     * The listener joins the static list before the task starts. The task keeps only a
     * WeakReference, so without the list the listener could be collected before either outcome
     * arrives. The task receives the username, the recovery param, the action and the account
     * type, in that order.
     */
    @Override
    public void addRecoveryChannel(@NonNull Context context,
                                   @NonNull String recoveryAction,
                                   @Nullable String recoveryParam,
                                   @NonNull OnAddRecoveryChannel callback) {
        AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener listener = createRecoveryListener(callback);
        synchronized (pendingRecoveryListeners) {
            pendingRecoveryListeners.add(listener);
        }
        newAddRecoveryChannelTask(new WeakReference<>(listener))
                .execute(context, getUserName(), recoveryParam, recoveryAction, getAccountType());
    }

    /**
     * Factory for the task, so the task that addRecoveryChannel runs can be swapped for another.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask newAddRecoveryChannelTask(
            @NonNull WeakReference<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> listenerReference) {
        return new AddRecoveryChannelAsyncTask(listenerReference);
    }

    /**
     * Each outcome first removes this listener from the static list, so the list does not keep it
     * after it finishes, and then forwards to the callback when one is given.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener createRecoveryListener(@NonNull OnAddRecoveryChannel callback) {
        return new AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener() {
            @Override
            public void onFailure(int errorCode) {
                synchronized (pendingRecoveryListeners) {
                    pendingRecoveryListeners.remove(this);
                }
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess() {
                synchronized (pendingRecoveryListeners) {
                    pendingRecoveryListeners.remove(this);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
    }


    @Override
    public void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse callback) {
        // Cookies and tokens share one refresh path; the type string only tags analytics and
        // reaches RefreshTokenListener.
        requestTokenRefresh(context, callback, "refresh_cookies");
    }

    @Override
    public void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse callback) {
        requestTokenRefresh(context, callback, "refresh_token");
    }

    void exchangeCredentials(@NonNull Context context, @Nullable OnRefreshTokenResponse callback) {
        // With allowRetry true, this call joins an exchange already in flight, and an exchange
        // failing with -21 gets one shared-credential fetch and a second try.
        exchangeIdentityCredentials(context, true, callback);
    }

    /**
     * Runs after any shared-credential sign-in. It marks the session valid and stores the tokens,
     * and replaces the device secret only when the response carries one. Push is enabled even when
     * the push token is empty; that case is only logged. The app-lock settings are copied from
     * AppLockManager just once, because the backed-up flag set at the end skips the copy on later
     * sign-ins.
     */
    @VisibleForTesting
    void onSignInWithSharedCredentials(final Context context, final TokenResponse response) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        setDeviceSessionValid(true);
        applyTokenResponse(response);

        if (!TextUtils.isEmpty(response.deviceSecret)) {
            authManager.updateDeviceSecret(this, response.deviceSecret);
        }

        if (TextUtils.isEmpty(authManager.getPushToken())) {
            AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials",
                    authManager.getPushToken());
        }
        authManager.setAccountPushEnabled(this, true);

        if (authManager.notificationManager != null) {
            authManager.notificationManager.subscribe(this);
        }

        if (!isSecurityParamBackedUp()) {
            AppLockManager appLockManager = AppLockManager.getInstance();
            setAccountLockEnabled(appLockManager.isAccountLockEnabled(context));
            setAppLockEnabled(appLockManager.isAppLockEnabled(context));
            setAppLockInterval(appLockManager.getLockInterval(context));
            setAppLockBackgroundTime(appLockManager.getBackgroundTime(context));
            setSecurityParamBackedUp(true);
        }
    }

    /**
     * Stores nothing on this account. The token response is only used to forward its idTokenHint.
     * When the session is invalid, the callback gets -21 from the pool, and no request or
     * analytics event is sent.
     */
    @Override
    public void fetchIdTokenHintForClientId(@NonNull final Context context,
                                            @NonNull String clientId,
                                            @NonNull final OnFetchIdTokenHintResponse callback) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failFetchIdTokenHint(callback));
            return;
        }

        final AnalyticsHelper analytics = AnalyticsHelper.getInstance();
        analytics.logEvent("phnx_fetch_id_token_hint", null);

        AuthHelper.fetchIdTokenHint(context, this, new AuthConfig(context), clientId, new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onFailure(int errorCode) {
                Map<String, Object> analyticsMap = ErrorMapper.putErrorInfo(null, errorCode);
                analytics.logEvent("phnx_fetch_id_token_hint_failure", analyticsMap);
                callback.onError(errorCode);
            }

            @Override
            public void onSuccess(@NonNull TokenResponse tokenRes) {
                analytics.logEvent("phnx_fetch_id_token_hint_success", null);
                callback.onSuccess(tokenRes.idTokenHint);
            }
        });
    }

    /**
     * Sends the username instead of this account object. The crumb goes back to the caller and is
     * not stored.
     */
    @Override
    public void fetchTpaCrumb(@NonNull final Context context,
                              @NonNull final OnFetchTpaCrumbResponse callback) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failFetchTpaCrumb(callback));
            return;
        }
        final AnalyticsHelper analytics = AnalyticsHelper.getInstance();
        analytics.logEvent("phnx_fetch_tpa_crumb", null);
        AuthHelper.fetchTpaCrumb(
                context, getUserName(), new AuthConfig(context), new AuthHelper.TpaCrumbResponseListener() {
                    @Override
                    public void onFailure(int errorCode) {
                        Map<String, Object> analyticsMap = ErrorMapper.putErrorInfo(null, errorCode);
                        analytics.logEvent("phnx_fetch_tpa_crumb_failure", analyticsMap);
                        callback.onError(errorCode);
                    }

                    @Override
                    public void onSuccess(@NonNull String crumb) {
                        analytics.logEvent("phnx_fetch_tpa_crumb_success", null);
                        callback.onSuccess(crumb);
                    }
                });
    }

    /**
     * Expiry is written from every response. The access token, refresh token and cookies are
     * replaced only when the response holds a non-empty value, so a response with no refresh token
     * keeps the stored one.
     */
    void applyTokenResponse(@NonNull final TokenResponse response) {
        setCredentialsExpiry(response.expiresIn);
        if (!TextUtils.isEmpty(response.accessToken)) {
            setAccessToken(response.accessToken);
        }
        if (!TextUtils.isEmpty(response.refreshToken)) {
            setRefreshToken(response.refreshToken);
        }
        if (!TextUtils.isEmpty(response.cookies)) {
            setAppCookies(response.cookies);
        }
    }

    /**
     * The tokens fetched here are not stored on this account. They go to
     * AuthManager.addAccountWithTokens as a separate account, tagged "add_account_by_sso". A
     * failure goes through deliverError with migration allowed, so any code but -24 or -25 marks
     * this account's session invalid.
     */
    void exchangeSsoCredentials(@NonNull final Context context,
                                @NonNull final OnRefreshTokenResponse callback) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failSsoCallback(callback));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        final AuthHelper.GetTokenAPIResponseListener responseListener = new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse response) {
                setDeviceSessionValid(true);

                Map<String, String> deviceExtraInfo = new HashMap<>();
                deviceExtraInfo.put("cookies", response.cookies);
                deviceExtraInfo.put("device_secret", response.deviceSecret);
                deviceExtraInfo.put("expires_in", response.expiresIn);
                deviceExtraInfo.put("add_account_flow", "add_account_by_sso");

                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
                authManager.addAccountWithTokens(
                        response.idToken, response.accessToken, response.refreshToken, deviceExtraInfo);
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                deliverError(errorCode, callback, true);
            }
        };

        AuthHelper.fetchSsoTokens(
                context, this, new AuthConfig(context),
                getDeviceSecret(), authManager.getSsoRequestParams(), responseListener);
    }

    /**
     * The GUID is passed in because revokeAccount reads it before removing the account. Privacy
     * data is cleared only when there is a GUID, while the account-change notice and onComplete
     * always happen.
     */
    @VisibleForTesting
    void clearAccountData(Context context, String guid, @NonNull AccountRevokeListener callback) {
        if (guid != null) {
            PrivacyTrapsManager.with(context).clearPrivacyDataForGuid(guid);
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.notifyAccountsChanged();
        callback.onComplete();
    }

    /**
     * Blocks the calling thread, with no timeout, until the exchange reports success or error. For
     * example, with an expiry of 1000, a current time of 900 and minRemainingSeconds of 300, the
     * 100 seconds left are at most 300, so it exchanges and waits. A missing expiry reads as 0, so
     * the method always exchanges.
     */
    void waitForFreshCredentials(final Context context, final long minRemainingSeconds) {
        long expires = getIdentityCredentialsExpiry() - (System.currentTimeMillis() / 1000);
        final ConditionVariable condition = new ConditionVariable();
        // If the session is invalid, the exchange still fails the callback from the pool, which
        // opens the condition, so block() returns.
        if (expires <= minRemainingSeconds) {
            OnRefreshTokenResponse callback = new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    condition.open();
                }

                @Override
                public void onSuccess() {
                    condition.open();
                }
            };
            exchangeCredentials(context, callback);
            condition.block();
        }
    }

    /**
     * Writes identity credentials under keys separate from the app token keys. Expiry comes first,
     * then the session is marked valid.
     */
    void applyExchangeResponse(@NonNull TokenResponse response) {
        setIdentityCredentialsExpiry(response.expiresIn);
        setDeviceSessionValid(true);
        setIdentityAccessToken(response.accessToken);
        setIdentityCookies(response.cookies);
        setTcrumb(response.crumb);
    }

    /**
     * The callback is queued before the in-flight check, so a caller that arrives during an
     * exchange still gets that exchange's outcome. On an invalid session the flag is reset and
     * only this caller is failed; callbacks already queued stay queued.
     */
    void exchangeIdentityCredentials(
            @NonNull final Context context, final boolean allowRetry,
            @Nullable final OnRefreshTokenResponse callback) {

        if (!isDeviceSessionValid()) {
            exchangeInProgress.set(false);
            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> failExchangeCallback(callback));
            }
            return;
        }

        if (callback != null) {
            synchronized (pendingExchangeCallbacks) {
                pendingExchangeCallbacks.add(callback);
            }
        }
        // With allowRetry false, this check is skipped and a request always starts.
        // ExchangeRetryCallback depends on that, because the first exchange still holds the flag.
        if (allowRetry && exchangeInProgress.getAndSet(true)) {
            return;
        }

        final AnalyticsHelper analytics = AnalyticsHelper.getInstance();
        analytics.logEvent("phnx_exchange_identity_credentials", null);

        final AuthHelper.GetTokenAPIResponseListener callbackListener = new ExchangeCredentialsListener(this, context, analytics, allowRetry);
        AuthHelper.exchangeIdentityCredentials(context, this, getDeviceSecret(), callbackListener);
    }

    /**
     * Clears the flag before calling back, then calls every queued callback in order while holding
     * the list lock, and empties the list. requestTokenRefresh also calls this on the cooldown
     * shortcut, with no network request.
     */
    @VisibleForTesting
    void onRefreshSuccess(final String refreshType) {
        refreshInProgress.set(false);
        AnalyticsHelper.getInstance().logEvent("phnx_refresh_token_success", AnalyticsHelper.addOrigin(null, refreshType));
        synchronized (pendingRefreshCallbacks) {
            for (OnRefreshTokenResponse callback : pendingRefreshCallbacks) {
                callback.onSuccess();
            }
            pendingRefreshCallbacks.clear();
        }
    }

    /**
     * allowMigration is passed to deliverError for each queued callback, and it decides whether
     * this failure may invalidate the device session.
     */
    @VisibleForTesting
    void failRefresh(int errorCode, final String refreshType, final boolean allowMigration) {
        refreshInProgress.set(false);
        AnalyticsHelper.getInstance().logEvent("phnx_refresh_token_failure", AnalyticsHelper.addOrigin(ErrorMapper.putErrorInfo(null, errorCode), refreshType));
        synchronized (pendingRefreshCallbacks) {
            for (OnRefreshTokenResponse callback : pendingRefreshCallbacks) {
                deliverError(errorCode, callback, allowMigration);
            }
            pendingRefreshCallbacks.clear();
        }
    }

    /**
     * Resets the exchange flag and fails every queued exchange callback with the same code,
     * logging the failure once.
     */
    void failExchange(int errorCode, final AnalyticsHelper analytics, final boolean allowMigration) {
        exchangeInProgress.set(false);
        analytics.logEvent("phnx_exchange_identity_credentials_failure", ErrorMapper.putErrorInfo(null, errorCode));
        synchronized (pendingExchangeCallbacks) {
            for (OnRefreshTokenResponse callback : pendingExchangeCallbacks) {
                deliverError(errorCode, callback, allowMigration);
            }
            pendingExchangeCallbacks.clear();
        }
    }

    /**
     * Steps: reject when the session is invalid, queue the callback, then let only the first
     * caller continue. If the last refresh is within the cooldown, every queued callback succeeds
     * at once with no network call. Otherwise RefreshTokenListener finishes the work.
     */
    void requestTokenRefresh(@NonNull final Context context, @Nullable final OnRefreshTokenResponse callback, final String refreshType) {
        if (!isDeviceSessionValid()) {
            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> failRefreshCallback(callback));
            }
            return;
        }
        if (callback != null) {
            synchronized (pendingRefreshCallbacks) {
                pendingRefreshCallbacks.add(callback);
            }
        }
        // Later callers return here after queueing. They are completed when the request already in
        // flight finishes.
        if (refreshInProgress.getAndSet(true)) {
            return;
        }
        if (isRefreshedRecently(context)) {
            onRefreshSuccess(refreshType);
            return;
        }

        AnalyticsHelper.getInstance().logEvent("phnx_refresh_token", AnalyticsHelper.addOrigin(null, refreshType));

        AuthHelper.refreshToken(
                context, this, new AuthConfig(context),
                getDeviceSecret(), new RefreshTokenListener(this, context, refreshType));
    }

    /**
     * For example, with allowMigration true, -21 sets the session to invalid before the callback
     * hears the error, while -24 leaves it valid. With allowMigration false, the session is never
     * changed here.
     */
    @VisibleForTesting
    void deliverError(int errorCode, OnRefreshTokenResponse callback, boolean allowMigration) {
        // Network and validation errors leave the device session valid
        if (allowMigration && errorCode != -24 && errorCode != -25) {
            setDeviceSessionValid(false);
        }
        callback.onError(errorCode);
    }

    /**
     * When credentials are expiring, the token is read only after a refresh succeeds, so the
     * caller gets the new token. Otherwise the current token is delivered from the pool, so the
     * callback always runs after this method returns.
     */
    @Override
    public void getToken(@NonNull final Context context,
                         @NonNull final OnGetTokenResponse callback) {
        AnalyticsHelper.getInstance().logEvent("phnx_get_token_async", null);
        if (!isDeviceSessionValid()) {
            // If device is in invalid state return error
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failGetToken(callback));
            return;
        }

        if (isCredentialsExpiring(context)) {
            AnalyticsHelper.getInstance().logEvent("phnx_get_token_async_refresh_token", null);
            // Fetch a new token and return to callback
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess() {
                    callback.onTokenReceived(getToken());
                }
            });
            return;
        }

        ThreadPoolExecutorSingleton.getInstance().execute(() -> deliverToken(callback));
    }

    @Override
    public String getBrand() {
        return getUserData("brand");
    }

    /**
     * Stored as JSON under the prefixed app-cookie key and parsed on every call.
     */
    @Override
    @NonNull
    public List<HttpCookie> getCookies() {
        return Utils.CookieUtils.parseJsonToCookieList(getUserData(appCookiesKey));
    }

    /**
     * Epoch seconds. A missing value makes parseLong throw NumberFormatException, so it returns 0,
     * and isCredentialsExpiring then reports expiring.
     */
    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        String fetchExpiresTimeInSecs = getUserData(credentialsExpiryTimeKey);
        try {
            return Long.parseLong(fetchExpiresTimeInSecs);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    @Override
    public String getDisplayName() {
        return getUserData("full_name");
    }

    @Override
    public String getElsid() {
        return getUserData("elsid");
    }

    @Override
    public String getEmail() {
        return getUserData("email");
    }

    @Override
    public String getEsid() {
        return getUserData("esid");
    }

    @Override
    public String getFirstName() {
        return getUserData("first_name");
    }

    @Override
    public String getGUID() {
        return getUserData("guid");
    }

    @Override
    public String getIdToken() {
        return getUserData("id_token");
    }

    @Override
    public String getImageUri() {
        return getUserData("image_uri");
    }

    @Override
    public String getIssuer() {
        return getUserData("issuer");
    }

    @Override
    public String getLastName() {
        return getUserData("last_name");
    }

    @Override
    public String getNickname() {
        return getUserData("nickname");
    }

    @Override
    public String getPwToken() {
        return getUserData("v2_t");
    }

    @Override
    public String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    /**
     * Unlike the other parsed getters, this returns null instead of 0 when the value is missing or
     * not a number.
     */
    @Override
    public Long getRegistrationTimeInSeconds() {
        String fetchRegTime = getUserData("registration_time_epoch");
        try {
            return Long.valueOf(fetchRegTime);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    @Override
    public String getToken() {
        return getUserData(accessTokenKey);
    }

    @Override
    public String getUserName() {
        return getUserData("username");
    }

    @Override
    @NonNull
    public List<String> getVerifiedEmails() {
        return Utils.SerializeUtils.deserialize(getUserData(verifiedEmailsKey));
    }

    @Override
    @NonNull
    public List<String> getVerifiedPhoneNumbers() {
        return Utils.SerializeUtils.deserialize(getUserData(verifiedPhoneNumbersKey));
    }

    @Override
    public String getYid() {
        return getUserData("yid");
    }

    /**
     * A missing or empty flag counts as valid, so a new account passes every session check. Only a
     * stored value that parseBoolean does not read as "true" counts as invalid.
     */
    boolean isDeviceSessionValid() {
        String isValidStr = getUserData("device_session_valid");
        return TextUtils.isEmpty(isValidStr) || Boolean.parseBoolean(isValidStr);
    }

    void setUsername(String username) {
        persistUserData("username", username);
    }

    void setIssuer(String issuer) {
        persistUserData("issuer", issuer);
    }

    void setYid(String yid) {
        persistUserData("yid", yid);
    }

    void setAccessToken(String tokenStr) {
        persistUserData(accessTokenKey, tokenStr);
    }

    void setIdToken(String idToken) {
        persistUserData("id_token", idToken);
    }

    void setPwToken(String accessToken) {
        persistUserData("v2_t", accessToken);
    }

    void setRefreshToken(String refreshToken) {
        persistUserData(refreshTokenKey, refreshToken);
    }

    void setAppCookies(String cookies) {
        persistUserData(appCookiesKey, cookies);
    }

    /**
     * Reads under the class-wide lock, which is shared by all instances.
     */
    String getDeviceSecret() {
        synchronized (Account2.class) {
            return getUserData("device_secret");
        }
    }

    /** The token that the sign-in service gave for verifying this account's phone by SMS code. */
    String getVerificationToken() {
        return getUserData("verification_token");
    }

    /** Opens the account key for this account with no notification pending. */
    void initAccountKey() {
        // Writes "0"; the null context is never read by the setter.
        setAccountKeyNotificationTime(null, 0);
    }

    /** When the account key last notified this account; 0 clears it. */
    void setAccountKeyNotificationTime(Context context, long time) {
        // The context argument is not used. The time is stored as a decimal string.
        persistUserData("account_key_notification_time", String.valueOf(time));
    }

    void setDeviceSecret(String deviceSecret) {
        persistUserData("device_secret", deviceSecret);
    }

    void setGuid(String guid) {
        persistUserData("guid", guid);
    }

    void setEmail(String email) {
        persistUserData("email", email);
    }

    void setImageUri(String imageUri) {
        persistUserData("image_uri", imageUri);
    }

    void setBrand(String brand) {
        persistUserData("brand", brand);
    }

    /**
     * Stored under a key with an extra "v2_" in front.
     */
    void setEnabled(boolean enabled) {
        persistUserData(enabledKey, Boolean.toString(enabled));
    }

    /**
     * A missing or empty value counts as enabled.
     */
    boolean isEnabled() {
        String isEnabledStr = getUserData(enabledKey);
        return TextUtils.isEmpty(isEnabledStr) || Boolean.parseBoolean(isEnabledStr);
    }

    void setDeviceSessionValid(boolean isValid) {
        persistUserData("device_session_valid", Boolean.toString(isValid));
    }

    /**
     * A missing value counts as false, because parseBoolean(null) is false.
     */
    boolean isAppProtected() {
        return Boolean.parseBoolean(getUserData(appProtectedKey));
    }

    void setAppProtected(Boolean isProtected) {
        persistUserData(appProtectedKey, Boolean.toString(isProtected));
    }

    /**
     * Unlike app lock, a missing or empty value counts as enabled.
     */
    boolean isAccountLockEnabled() {
        String value = getUserData(accountLockEnabledKey);
        return TextUtils.isEmpty(value) || Boolean.parseBoolean(value);
    }

    void setAccountLockEnabled(boolean isEnabled) {
        persistUserData(accountLockEnabledKey, String.valueOf(isEnabled));
    }

    /**
     * A missing value counts as disabled.
     */
    boolean isAppLockEnabled() {
        return Boolean.parseBoolean(getUserData(appLockEnabledKey));
    }

    void setAppLockEnabled(boolean isEnabled) {
        persistUserData(appLockEnabledKey, String.valueOf(isEnabled));
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    long getAppLockInterval() {
        String interval = getUserData(appLockIntervalKey);
        try {
            return Long.parseLong(interval);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    void setAppLockInterval(long appLockInterval) {
        persistUserData(appLockIntervalKey, String.valueOf(appLockInterval));
    }

    long getAppLockBackgroundTime() {
        String bgTime = getUserData(appLockBackgroundTimeKey);
        try {
            return Long.parseLong(bgTime);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    void setAppLockBackgroundTime(long backgroundTime) {
        persistUserData(appLockBackgroundTimeKey, String.valueOf(backgroundTime));
    }

    boolean isSecurityParamBackedUp() {
        return Boolean.parseBoolean(getUserData(securityParamBackedUpKey));
    }

    void setSecurityParamBackedUp(boolean isBackedUp) {
        persistUserData(securityParamBackedUpKey, String.valueOf(isBackedUp));
    }

    /**
     * null clears the prefixed reauthorize entry.
     */
    void setReauthorizeUser(@Nullable String account) {
        persistUserData(reauthorizeUserKey, account);
    }

    /**
     * Epoch seconds, written by fetchUserProfile; missing reads as 0.
     */
    long getFetchUserProfileTime() {
        String fetchTime = getUserData("fetch_user_profile_time_epoch");
        try {
            return Long.parseLong(fetchTime);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    void setFetchUserProfileTime(long time) {
        persistUserData("fetch_user_profile_time_epoch", String.valueOf(time));
    }

    String getTcrumb() {
        return getUserData("tcrumb");
    }

    void setTcrumb(String crumb) {
        persistUserData("tcrumb", crumb);
    }

    String getCookieString() {
        return Utils.CookieUtils.formatCookieListToString(getCookies());
    }

    /**
     * Expiring once the time left is within preFetchFactor of the full lifetime. For example, with
     * 600 seconds left, a duration of 3600 and a factor of 0.25, the threshold is 900, and 600 ≤
     * 900 gives true. A missing expiry gives a negative time left, so the result is true. A
     * duration of 0 makes it true only at or after expiry.
     */
    boolean isCredentialsExpiring(Context context) {
        long timeUntilExpiry = getCredentialsExpiryTimeInSeconds() - (System.currentTimeMillis() / 1000);
        float preFetchFactor = PhoenixRemoteConfigManager.getInstance(context).getPreFetchFactor();
        return timeUntilExpiry <= (getCredentialsExpiryDuration() * preFetchFactor);
    }

    /**
     * Names pass through fromHtmlToText before storage, so getters return plain text.
     */
    void setFullName(String fullName) {
        persistUserData("full_name", UiUtils.fromHtmlToText(fullName));
    }

    void setFirstName(String firstName) {
        persistUserData("first_name", UiUtils.fromHtmlToText(firstName));
    }

    void setLastName(String lastName) {
        persistUserData("last_name", UiUtils.fromHtmlToText(lastName));
    }

    void setNickname(String nickname) {
        persistUserData("nickname", UiUtils.fromHtmlToText(nickname));
    }

    void setEsid(String esid) {
        persistUserData("esid", esid);
    }

    void setElsid(String elsid) {
        persistUserData("elsid", elsid);
    }

    void setIdentityAccessToken(String identityAccessToken) {
        persistUserData("identity_access_token", identityAccessToken);
    }

    String getIdentityAccessToken() {
        return getUserData("identity_access_token");
    }

    void setIdentityCookies(String identityCookies) {
        persistUserData("identity_cookies", identityCookies);
    }

    List<HttpCookie> getIdentityCookies() {
        return Utils.CookieUtils.parseJsonToCookieList(getUserData("identity_cookies"));
    }

    /**
     * waitForFreshCredentials reads the computed value back as epoch seconds.
     */
    void setIdentityCredentialsExpiry(String identityCredentialsExpiry) {
        persistUserData("identity_credentials_expiry_time_epoch",
                AccountUtils.computeExpiry(identityCredentialsExpiry));
    }

    long getIdentityCredentialsExpiry() {
        String expiry = getUserData("identity_credentials_expiry_time_epoch");
        try {
            return Long.parseLong(expiry);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Both values are needed: the absolute time for the time left, and the raw duration for the
     * prefetch threshold in isCredentialsExpiring.
     */
    void setCredentialsExpiry(String expiresIn) {
        persistUserData(credentialsExpiryTimeKey, AccountUtils.computeExpiry(expiresIn));
        setCredentialsExpiryDuration(expiresIn);
    }

    long getCredentialsExpiryDuration() {
        String durationStr = getUserData(credentialsExpiryDurationKey);
        try {
            return Long.parseLong(durationStr);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    /**
     * Milliseconds, unlike the second-based times elsewhere, because isRefreshedRecently compares
     * it with currentTimeMillis.
     */
    public long getLastRefreshTimestamp() {
        String refreshTimeStr = getUserData("account_app_token_last_success_refresh_timestamp");
        try {
            return Long.parseLong(refreshTimeStr);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    void setLastRefreshTimestamp(long refreshTimestamp) {
        persistUserData("account_app_token_last_success_refresh_timestamp", String.valueOf(refreshTimestamp));
    }

    void setCredentialsExpiryDuration(String credentialsExpiryDuration) {
        persistUserData(credentialsExpiryDurationKey, credentialsExpiryDuration);
    }

    long getLatestActiveTimestamp() {
        String timestamp = getUserData("account_latest_active_timestamp");
        try {
            return Long.parseLong(timestamp);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    void setLatestActiveTimestamp(long timestamp) {
        persistUserData("account_latest_active_timestamp", String.valueOf(timestamp));
    }

    String getPendingNotification() {
        return getUserData("account_pending_notif");
    }

    void setPendingNotification(String notif) {
        persistUserData("account_pending_notif", notif);
    }

    void clearPendingNotification() {
        persistUserData("account_pending_notif", null);
    }

    /**
     * Returns null when nothing is stored. Stored JSON that fails to parse is cleared, so later
     * calls return null without parsing it again.
     */
    TrapsResponse loadTraps() {
        final String value = getUserData("account_traps");
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return TrapsResponse.fromJson(value);
        } catch (JSONException e) {
            clearAccountTraps();
            return null;
        }
    }

    String getTrapsCheckTimestamp() {
        return getUserData("account_traps_check_ts");
    }

    /**
     * An empty or missing trap list clears the stored traps instead of saving an empty list. The
     * next check time is always updated, in milliseconds from getTime().
     */
    void saveTraps(TrapsResponse response) {
        List<TrapsResponse.Trap> moduleTraps = response.getTraps();
        if (moduleTraps == null || moduleTraps.isEmpty()) {
            clearAccountTraps();
        } else {
            persistUserData("account_traps", response.toString());
        }
        setTrapsCheckTimestamp(response.getNextCheckDate().getTime());
    }

    /**
     * A missing timestamp means a check is due now. The stored value is in milliseconds, to match
     * saveTraps.
     */
    boolean isTrapsCheckDue() {
        final String ts = getTrapsCheckTimestamp();
        if (TextUtils.isEmpty(ts)) {
            return true;
        }
        final long checkTime = Long.parseLong(ts);
        return System.currentTimeMillis() > checkTime;
    }

    void setTrapsCheckTimestamp(long checkTime) {
        persistUserData("account_traps_check_ts", String.valueOf(checkTime));
    }

    void clearAccountTraps() {
        persistUserData("account_traps", null);
    }

    /**
     * Returns true when the ID token has no device-secret hash claim, or when parsing fails with a
     * JSON or argument error.
     */
    boolean needsDeviceSecretRefresh() {
        try {
            String idToken = getIdToken();
            IdTokenClaims claims = IdTokenClaims.parse(idToken);
            String deviceSecretHash = claims.getDeviceSecretHash();
            return TextUtils.isEmpty(deviceSecretHash);
        } catch (JSONException e) {
            return true;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    void setRegistrationTime(String regTime) {
        persistUserData("registration_time_epoch", regTime);
    }

    String getAccountType() {
        return account.type;
    }

    /**
     * Only a missing entry counts as enabled. An empty stored string parses as false, unlike the
     * isEmpty checks used for other flags.
     */
    boolean isDelightEnabled(String scenario) {
        String isEnabled = getUserData(delightKeyPrefix + scenario);
        return isEnabled == null || Boolean.parseBoolean(isEnabled);
    }

    void setDelightEnabled(String scenario, boolean isEnabled) {
        persistUserData(delightKeyPrefix + scenario, String.valueOf(isEnabled));
    }

    /**
     * Identity is the GUID. An instance whose GUID is null equals only itself, through the
     * reference check.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        Account2 other = (Account2) o;
        String guid = this.getGUID();
        return guid != null && guid.equals(other.getGUID());
    }

    /**
     * Gives 0 for a null GUID and logs it, which stays consistent with equals.
     */
    @Override
    public int hashCode() {
        String guid = this.getGUID();
        if (guid == null) {
            AnalyticsHelper.getInstance().logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    /**
     * Returns null, not an empty map, when there is no identity access token.
     */
    @Override
    public Map<String, String> getAuthorizationHeaders() {
        if (!TextUtils.isEmpty(getIdentityAccessToken())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getIdentityAccessToken());
            return headers;
        } else {
            return null;
        }
    }

    @Override
    public boolean isActive() {
        return isDeviceSessionValid();
    }

    boolean hasToken() {
        return getToken() != null;
    }

    /** The profile image is uploaded with the account's token, so only an account holding one can change it. */
    boolean canChangeAvatar() {
        return hasToken();
    }

    /**
     * Sends no device secret. The server outcome does not stop the local disable: success, any
     * other error, or a precondition error with no listener all clear the access token and disable
     * the account. Only a precondition error with a listener waits for the user, and the confirmed
     * retry passes TRUE.
     */
    void forceRevokeAccount(Context context, AccountRevokeListener listener, Boolean failOnPreConditionRequired) {
        if (context == null) {
            return;
        }
        // Revokes the refresh token, then clears the access token and disables the account
        class RevokeLocalHandler implements AuthHelper.RevokeTokenResponseListener {
            private void revokeAfterConfirmation(Context confirmedContext) {
                AuthHelper.revokeToken(confirmedContext, new AuthConfig(confirmedContext), getRefreshToken(), null, this, Boolean.TRUE);
            }

            @Override
            public void onError(AuthHelper.RevokeTokenResponseListener.RevokeTokenError error) {
                if (error == AuthHelper.RevokeTokenResponseListener.RevokeTokenError.PRECONDITION_REQUIRED) {
                    if (listener != null) {
                        listener.onUserConfirmationRequired(() -> revokeAfterConfirmation(context));
                        return;
                    }
                }
                disableLocally();
            }

            private void disableLocally() {
                setAccessToken(null);
                setEnabled(false);
                ((AuthManager) AuthManager.getInstance(context)).notifyAccountsChanged();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onSuccess() {
                disableLocally();
            }
        }
        AuthHelper.revokeToken(
                context, new AuthConfig(context), getRefreshToken(), null,
                new RevokeLocalHandler(), failOnPreConditionRequired);
    }

    /**
     * The first request sends the device secret and FALSE. On a precondition error, the user is
     * asked and the confirmed retry sends TRUE. Success and every other error remove the account
     * from the device and clear its data.
     */
    void revokeAccount(Context context, @NonNull AccountRevokeListener listener) {
        if (context == null) {
            return;
        }
        // Revokes the refresh token, then removes the account from the device
        class RevokeHandler implements AuthHelper.RevokeTokenResponseListener {
            private void revokeAfterConfirmation(Context confirmedContext) {
                AuthHelper.revokeToken(confirmedContext, new AuthConfig(confirmedContext), getRefreshToken(), getDeviceSecret(), this,
                        Boolean.TRUE);
            }

            @Override
            public void onError(AuthHelper.RevokeTokenResponseListener.RevokeTokenError error) {
                if (error == AuthHelper.RevokeTokenResponseListener.RevokeTokenError.PRECONDITION_REQUIRED) {
                    listener.onUserConfirmationRequired(() -> revokeAfterConfirmation(context));
                } else {
                    removeAccount();
                }
            }

            private void removeAccount() {
                // The GUID must be read before removal, because removing the account drops its
                // user data.
                String guid = getGUID();
                accountManager.removeAccountExplicitly(account);
                clearAccountData(context, guid, listener);
            }

            @Override
            public void onSuccess() {
                removeAccount();
            }
        }
        AuthHelper.revokeToken(
                context, new AuthConfig(context), getRefreshToken(), getDeviceSecret(),
                new RevokeHandler(), Boolean.FALSE);
    }

    /**
     * Only -24 maps to NETWORK_ERROR; every other code is GENERAL_ERROR. On success, the sign-in
     * steps run before the account is enabled and change listeners are notified.
     */
    void enableAccount(final Context context, @NonNull final AccountEnableListener listener) {
        AuthHelper.fetchTokensWithSharedCredentials(
                context, this, new AuthConfig(context), getDeviceSecret(),
                new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onFailure(int errorCode) {
                        Map<String, Object> analyticsMap = ErrorMapper.putErrorInfo(null, errorCode);
                        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_failure", analyticsMap);
                        if (errorCode == -24) {
                            listener.onError(AccountEnableListener.AccountEnableError.NETWORK_ERROR);
                        } else {
                            listener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull TokenResponse response) {
                        onSignInWithSharedCredentials(context, response);
                        setEnabled(true);
                        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
                        authManager.notifyAccountsChanged();
                        AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_success", null);
                        listener.onSuccess();
                    }
                });
    }

    /**
     * The fetch time is stored first, in seconds. The nickname is replaced only when non-empty and
     * the brand only when non-null. Name, email, image and the verified lists are overwritten even
     * when empty.
     */
    void fetchUserProfile(@NonNull Context context, final AccountActionListener listener) {
        new AccountProfileFetcher(new AccountProfileFetcher.ProfileCallback() {
            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }

            @Override
            public void onProfileLoaded(@NonNull UserProfile profile) {
                setFetchUserProfileTime(System.currentTimeMillis() / 1000);
                setFullName(profile.getName());
                setFirstName(profile.getGivenName());
                setLastName(profile.getFamilyName());
                if (!TextUtils.isEmpty(profile.getNickname())) {
                    setNickname(profile.getNickname());
                }
                if (profile.getBrand() != null) {
                    setBrand(profile.getBrand());
                }
                setEmail(profile.getEmail());
                setImageUri(profile.getProfileImageUri());

                List<String> verifiedEmails = profile.getVerifiedEmails();
                setVerifiedEmails(verifiedEmails);
                List<String> verifiedPhoneNumbers = profile.getVerifiedPhoneNumbers();
                setVerifiedPhoneNumbers(verifiedPhoneNumbers);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }).execute(context, getUserName(), getAccountType());
    }

    /**
     * Fetches when push is off or the last fetch is more than 86400 seconds old. For example,
     * 90000 seconds since the last fetch passes that check and triggers a fetch. A missing fetch
     * time reads as 0, which always counts as stale.
     */
    void refreshProfileIfStale(@NonNull Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        boolean isPushEnabled = authManager.isPushEnabled();
        long fetchedAtSec = System.currentTimeMillis() / 1000 - getFetchUserProfileTime();
        if (!isPushEnabled || (fetchedAtSec > FETCH_PROFILE_INTERVAL_SECONDS)) {
            fetchUserProfile(context, null);
        }
    }

    void fetchAccountInfo(@NonNull final Context context, OnAccountInfoResponseListener listener) {
        final AccountInfoDataTask infoGetter = new AccountInfoDataTask(listener);
        infoGetter.execute(context, getUserName(), getAccountType());
    }


    /**
     * Queues no callback, so the result is reported only to callers already waiting on the
     * refresh.
     */
    void refreshIfExpiring(Context context) {
        if (isCredentialsExpiring(context)) {
            refreshToken(context, null);
        }
    }

    void refreshCredentials(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        refreshCredentialsInternal(context, callback, true);
    }

    /**
     * Follows the same queue-then-claim pattern as requestTokenRefresh, using fetchInProgress.
     * allowRetry is passed as deliverError's allowMigration, so the retry paths that pass false
     * never invalidate the session.
     */
    @VisibleForTesting
    void refreshCredentialsInternal(@NonNull final Context context, @NonNull final OnRefreshTokenResponse callback, final boolean allowRetry) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failFetchCallback(callback));
            return;
        }
        if (callback != null) {
            synchronized (pendingFetchCallbacks) {
                pendingFetchCallbacks.add(callback);
            }
        }
        if (fetchInProgress.getAndSet(true)) {
            return;
        }

        AuthHelper.fetchTokensWithSharedCredentials(
                context, this, new AuthConfig(context),
                getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onFailure(int errorCode) {
                        fetchInProgress.set(false);
                        synchronized (pendingFetchCallbacks) {
                            for (OnRefreshTokenResponse callback : pendingFetchCallbacks) {
                                deliverError(errorCode, callback, allowRetry);
                            }
                            pendingFetchCallbacks.clear();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull TokenResponse response) {
                        // Stores the new tokens before clearing the flag and calling back, so
                        // callbacks see the new credentials.
                        onSignInWithSharedCredentials(context, response);
                        fetchInProgress.set(false);
                        synchronized (pendingFetchCallbacks) {
                            for (OnRefreshTokenResponse callback : pendingFetchCallbacks) {
                                callback.onSuccess();
                            }
                            pendingFetchCallbacks.clear();
                        }
                    }
                });
    }

    /**
     * Two requests run in a chain: the cookie exchange in CookieExchangeListener, then a
     * device-secret token fetch in CookieExchangeCallback.
     */
    void exchangeCookies(@NonNull final Context context,
                         @NonNull final OnRefreshTokenResponse callback) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failCookieExchangeCallback(callback));
            return;
        }
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        AuthHelper.exchangeCookiesForTokens(
                context, this, new AuthConfig(context),
                new CookieExchangeListener(this, context, authManager, callback));
    }

    /**
     * A null listener reaches the task as null instead of being wrapped.
     */
    void disassociate(@NonNull Context context, @Nullable OnDisassociateCompleteListener listener) {
        newDisassociateTask(listener != null ? wrapDisassociateListener(listener) : null)
                .execute(context, getUserName(), getAccountType());
    }

    @VisibleForTesting
    DisassociateNotificationAsyncTask newDisassociateTask(final DisassociateNotificationAsyncTask.OnDisassociateNotificationListener listener) {
        return new DisassociateNotificationAsyncTask(listener);
    }

    @VisibleForTesting
    DisassociateNotificationAsyncTask.OnDisassociateNotificationListener wrapDisassociateListener(final OnDisassociateCompleteListener listener) {
        return new DisassociateNotificationAsyncTask.OnDisassociateNotificationListener() {
            @Override
            public void onError(int errorCode) {
                listener.onError(errorCode);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }
        };
    }

    /**
     * Stores the response access token as the pw token, not as the app access token, and passes
     * the FS cookie to AuthManager. Failures go straight to the callback without deliverError, so
     * the session flag is never changed here.
     */
    void requestAsdkSso(@NonNull final Context context,
                        @NonNull final OnRefreshTokenResponse callback) {

        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> failAsdkSsoCallback(callback));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final AnalyticsHelper analytics = AnalyticsHelper.getInstance();

        analytics.logEvent("phnx_to_asdk_sso_start", null);

        AuthHelper.fetchAsdkSsoTokens(
                context, this, new AuthConfig(context), getDeviceSecret(),
                new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onSuccess(@NonNull TokenResponse response) {
                        analytics.logEvent("phnx_to_asdk_sso_success", null);
                        setPwToken(response.accessToken);

                        // the FS cookie of the response, as "name=value", is kept for the sign-in pages
                        String fullCookie = Utils.CookieUtils.findCookieStringFromJsonByName(response.cookies, "FS");
                        authManager.saveAsdkCookies(fullCookie, true);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        analytics.logError("phnx_to_asdk_sso_failure", errorCode, null);
                        callback.onError(errorCode);
                    }
                });
    }

    /**
     * Stored as a serialized string under the prefixed key, and read back by getVerifiedEmails.
     */
    void setVerifiedEmails(List<String> value) {
        final String str = Utils.SerializeUtils.serialize(value);
        persistUserData(verifiedEmailsKey, str);
    }

    void setVerifiedPhoneNumbers(List<String> value) {
        final String str = Utils.SerializeUtils.serialize(value);
        persistUserData(verifiedPhoneNumbersKey, str);
    }

    /**
     * Unlike getAuthorizationHeaders, this always returns a map. It holds the bearer header plus
     * the cookie headers built for this account's GUID, and the cookie entries are added last.
     */
    Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + getIdentityAccessToken());
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, getGUID()));
        return headers;
    }
}
