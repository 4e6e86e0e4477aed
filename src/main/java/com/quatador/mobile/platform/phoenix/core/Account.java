/*
 * Wraps one android.accounts.Account and stores its profile fields, tokens, cookies, expiry times
 * and lock settings as AccountManager user data, always through readUserData and writeUserData,
 * under fixed keys or keys prefixed per app. initKeyNames must run before any accessor that uses
 * the static prefixed keys. Three token flows share the account: app-token refresh
 * (refreshCredentials), identity-credential exchange (exchangeIdentityCredentials) and
 * account-token fetch with the device secret (refreshTokenInternal). Each flow has an
 * AtomicBoolean so only one network call runs at a time, and a synchronized listener list that is
 * notified and cleared when that call ends. A stored device-session flag gates most network calls:
 * once a failure marks it false, they answer -21 on a background executor without calling the
 * server.
 */
package com.quatador.mobile.platform.phoenix.core;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * <p>
 * Represents an Android Account added to AccountManager by App.
 * <p>
 */
public class Account implements IAccount, IAuthHelperInfo {
    /**
     * 86400 seconds. fetchUserProfileIfStale compares the age of the last profile fetch, also in
     * seconds, against it.
     */
    private static final long ONE_DAY_SECONDS = TimeUnit.HOURS.toSeconds(24L);
    /**
     * The wrapped platform account. Every user-data read and write targets it, and its type is
     * passed to the async tasks as the account type.
     */
    private final android.accounts.Account androidAccount;
    /**
     * Per-app key names, null until initKeyNames fills them. All are built from the application
     * package name, so apps with different package names keep separate values on the same account.
     */
    static String accessTokenKey,
            refreshTokenKey,
            appCookiesKey,
            credentialsExpiryTimeKey,
            credentialsExpiryDurationKey,
            v2EnabledKey;
    /**
     * More per-app keys set by initKeyNames. appLockBackgroundTime holds a key name, not a time.
     */
    static String reauthorizeUserKey, reauthorizeUserMigrateFlagKey, appProtectedKey,
            accountLockEnabledKey, appLockEnabledKey, appLockTimeIntervalKey,
            appLockBackgroundTime, securityParameterBackedUpKey, verifiedEmailsKey, verifiedPhoneNumbersKey;
    /**
     * Guards the app-token refresh in refreshCredentials: getAndSet(true) lets only the first
     * caller start the network call, and succeedRefresh or failRefresh set it back to false.
     */
    @VisibleForTesting
    final AtomicBoolean refreshInProgress = new AtomicBoolean(false);

    /**
     * Listeners queued by refreshCredentials. Every one present when the refresh ends is notified
     * once, and the list is then cleared, always while synchronized on the list itself.
     */
    @VisibleForTesting
    final List<OnRefreshTokenResponse> refreshTokenResponses = new ArrayList<>();  // List of listeners which will
    // be notified when refresh is successful, or failed.
    @VisibleForTesting
    final List<OnRefreshTokenResponse> pendingRefreshResponses = new ArrayList<>();

    // Identity credentials related variables
    final AtomicBoolean exchangeInProgress = new AtomicBoolean(false);
    /**
     * Guards refreshTokenInternal so only one fetchAccountTokens call is in flight. The listeners
     * waiting on it sit in pendingRefreshResponses.
     */
    final AtomicBoolean refreshFromListenersInProgress = new AtomicBoolean(false);
    /**
     * Listeners waiting on the identity-credential exchange, guarded by exchangeInProgress. They
     * are notified and cleared by ExchangeCredentialsApiListener.onSuccess or by failExchange.
     */
    private final List<OnRefreshTokenResponse> exchangeResponses = new ArrayList<>();

    /**
     * Recovery-channel listeners whose task has not answered yet. The task holds them only
     * weakly, so they are kept here until they are called.
     */
    private static final List<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> pendingRecoveryChannelListeners = new ArrayList<>();

    /**
     * Kept for the object's life. RevokeRemoveAccountListener also uses it directly to remove the
     * platform account.
     */
    private AccountManager accountManager;

    /**
     * Does no I/O. Every value lives in the AccountManager, so two instances over the same
     * platform account read and write the same data.
     */
    Account(AccountManager accountManager, android.accounts.Account androidAccount) {
        this.androidAccount = androidAccount;
        this.accountManager = accountManager;
    }

    /**
     * Returns null when the key was never written or was cleared with a null write. The typed
     * getters below turn that into their own defaults.
     */
    private String readUserData(String key) {
        return accountManager.getUserData(androidAccount, key);
    }

    /**
     * Must run before any accessor that uses the static keys. With package name p, accessTokenKey
     * becomes p_access_token and v2EnabledKey becomes v2_p_enabled. Literal keys such as guid or
     * device_secret get no prefix.
     */
    static void initKeyNames(@NonNull Context context) {
        String token = context.getApplicationContext().getPackageName() + "_";
        accessTokenKey = token + "access_token";
        refreshTokenKey = token + "refresh_token";
        appCookiesKey = token + "app_cookies";
        credentialsExpiryTimeKey = token + "credentials_expiry_time_epoch";
        credentialsExpiryDurationKey = token + "credentials_expiry_time_duration";
        v2EnabledKey = "v2_" + token + "enabled";
        reauthorizeUserKey = token + "reauthorize_user";
        reauthorizeUserMigrateFlagKey = token + "reauthorize_user_migrate_flag";
        appProtectedKey = token + "app_protected";
        accountLockEnabledKey = token + "is_account_lock_enabled";
        appLockEnabledKey = token + "is_app_lock_enabled";
        appLockTimeIntervalKey = token + "app_lock_time_interval";
        appLockBackgroundTime = token + "app_lock_background_time";
        securityParameterBackedUpKey = token + "is_security_parameter_backedup";
        verifiedEmailsKey = token + "verified_emails";
        verifiedPhoneNumbersKey = token + "verified_phone_numbers";
    }

    /**
     * Every setter in this class goes through here. A SecurityException is wrapped in
     * AuthenticatorSecurityException together with the manager. Any other runtime failure is
     * rethrown, unless UIUtils.containsExceptionCause finds a DeadObjectException in it; then the
     * write is only logged with its key, and the caller cannot tell the value was not stored.
     */
    private void writeUserData(String key, String value) {
        try {
            accountManager.setUserData(androidAccount, key, value);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, accountManager);
        } catch (RuntimeException e) {
            // A DeadObjectException is logged instead of rethrown
            if (UIUtils.containsExceptionCause(e, DeadObjectException.class)) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_dead_object_exception", "DeadObjectException in setUserData for key:"
                        + key);
            } else {
                throw e;
            }
        }
    }

    /**
     * True while the last successful app-token refresh is more recent than the configured
     * interval, in which case refreshCredentials reports success without a network call. The
     * difference is in milliseconds and is compared with the interval as returned. Example: last
     * success 1,000,000, now 1,030,000, interval 60,000 gives 30,000 < 60,000, so true. With no
     * stored timestamp the getter returns 0, so the difference is the whole clock value.
     */
    private boolean isAppTokenRefreshDue(Context context) {
        return System.currentTimeMillis() - getAppTokenLastSuccessRefreshTimestampInMilliSec() < (PhoenixRemoteConfigManager.getInstance(context).getAppTokenRefreshInterval());
    }

    /**
     * Refreshes the identity credentials and blocks until done, if they expire within the given threshold.
     *
     * @param context                    Context object
     * @param expiresWithInSeconds       The expiration threshold seconds
     */
    void refreshAndWaitIfExpiring(Context context, long expiresWithInSeconds) {
        // The stored expiry is an epoch in seconds, so the clock is divided by 1000. Example:
        // expiry 5,000 and now 4,900 give 100; with a threshold of 300 the refresh runs. An unset
        // expiry reads as 0, the difference is negative, and a refresh always runs.
        long secondsUntilExpiry = getIdentityCredentialsExpiryTime() - (System.currentTimeMillis() / 1000);

        // Opened by either callback. block() below holds the calling thread until the exchange
        // ends, whatever its outcome.
        final ConditionVariable condition = new ConditionVariable();
        if (secondsUntilExpiry <= expiresWithInSeconds) {
            refreshIdentityCredentials(context, new OnRefreshTokenResponse() {

                @Override
                public void onError(int error) {
                    condition.open();
                }

                @Override
                public void onSuccess() {
                    condition.open();
                }
            });
            // Returns on success and on error alike, so the caller learns the outcome only by
            // reading the stored credentials. With an invalid session, the -21 error posted on the
            // executor opens the condition.
            condition.block();
        }
    }

    @Override
    public String getBrand() {
        return readUserData("brand");
    }

    void setBrand(String brand) {
        writeUserData("brand", brand);
    }

    @Override
    public String getDisplayName() {
        return readUserData("full_name");
    }

    void setFullName(String fullName) {
        // Names pass through UIUtils.getDecodedName before storage; setFirstName, setLastName and
        // setNickname do the same, while email, username and brand are stored as given.
        writeUserData("full_name", UIUtils.getDecodedName(fullName));
    }

    @Override
    public String getImageUri() {
        return readUserData("image_uri");
    }

    void setImageUri(String imageUri) {
        writeUserData("image_uri", imageUri);
    }

    @Override
    public String getUserName() {
        return readUserData("username");
    }

    void setUsername(String username) {
        writeUserData("username", username);
    }

    @Override
    public String getFirstName() {
        return readUserData("first_name");
    }

    void setFirstName(String name) {
        writeUserData("first_name", UIUtils.getDecodedName(name));
    }

    @Override
    public String getLastName() {
        return readUserData("last_name");
    }

    void setLastName(String name) {
        writeUserData("last_name", UIUtils.getDecodedName(name));
    }

    /**
     * Save an exchanged identity credentials related parameters.
     *
     * @param tokens - The tokens we got from the backend
     */
    void saveIdentityCredentials(@NonNull TokenResponse tokens) {
        // Writes every field unconditionally, unlike saveTokens, so a missing value in the
        // response is written over the stored one. It also marks the device session valid, which
        // reopens the session-gated calls.
        setIdentityCredentialsExpiryTime(tokens.expiresIn);
        setDeviceSessionValid(true);
        setIdentityAccessToken(tokens.accessToken);
        setIdentityCookies(tokens.cookies);
        setTcrumb(tokens.crumb);
    }

    void exchangeIdentityCredentials(@NonNull Context context, boolean useLogout, @Nullable OnRefreshTokenResponse response) {
        // Invalid session: the in-progress flag is reset, nothing is queued, and the response, if
        // any, receives -21 on the executor.
        if (!isDeviceSessionValid()) {
            exchangeInProgress.set(false);
            if (response != null)
                ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        // Queued before the in-progress check, so a caller arriving during a running exchange is
        // notified by that exchange.
        if (response != null) {
            synchronized (exchangeResponses) {
                exchangeResponses.add(response);
            }
        }
        // With useLogout true (the refreshIdentityCredentials path), only the caller that flips
        // exchangeInProgress from false starts a request, and later callers only queue. With
        // useLogout false, the short-circuit skips getAndSet, so a request always goes out and the
        // flag is left as it is.
        if (!useLogout || !exchangeInProgress.getAndSet(true)) {
            AnalyticsHelper logger = AnalyticsHelper.getInstance();
            logger.logEvent("phnx_exchange_identity_credentials", null);

            // The listener carries useLogout, so the -21 retry in onFailure is available only on
            // the deduplicated path.
            AuthHelper.exchangeIdentityCredentials(context, this, getDeviceSecret(), new ExchangeCredentialsApiListener(this, context, logger, useLogout));
        }
    }

    /**
     * Handles the response of an identity credentials exchange.
     */
    class ExchangeCredentialsApiListener implements AuthHelper.GetTokenAPIResponseListener {
        final Account account;
        final Context context;
        final AnalyticsHelper logger;
        final boolean useLogout;

        ExchangeCredentialsApiListener(Account account, Context context, AnalyticsHelper logger, boolean useLogout) {
            this.account = account;
            this.context = context;
            this.logger = logger;
            this.useLogout = useLogout;
        }

        @Override
        public void onSuccess(@NonNull TokenResponse tokens) {
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
            // Cleared first, so callers arriving from here on start a new request instead of
            // waiting on this finished one.
            account.exchangeInProgress.set(false);
            logger.logEvent("phnx_exchange_identity_credentials_success", null);

            // Credentials are stored before any listener runs, so listeners read the new values.
            // The device secret goes to AuthManager.saveDeviceSecret instead of being written
            // here.
            account.saveIdentityCredentials(tokens);
            authManager.saveDeviceSecret(account, tokens.deviceSecret);

            // The lock is held while listeners run, so no listener can be added between
            // notification and clear.
            synchronized (account.exchangeResponses) {
                for (OnRefreshTokenResponse listener : account.exchangeResponses) {
                    listener.onSuccess();
                }
                account.exchangeResponses.clear();
            }
        }

        @Override
        public void onFailure(int error) {
            // Only the deduplicated path retries, and only on -21. It fetches account tokens with
            // the device secret without invalidating the session, then repeats the exchange. Every
            // other case fails all queued listeners and leaves the session flag untouched.
            if (useLogout) {
                if (error == -21) {
                    account.refreshTokenInternal(context, new ExchangeRetryCallback(this, error), false);
                } else {
                    account.failExchange(error, logger, false);
                }
            } else
                account.failExchange(error, logger, false);
        }

        /**
         * Bridges the account-token fetch back into the exchange. It keeps the original exchange
         * error, so queued listeners see that code rather than the fetch error.
         */
        class ExchangeRetryCallback implements OnRefreshTokenResponse {
            final ExchangeCredentialsApiListener outer;
            final int errorCode;

            ExchangeRetryCallback(ExchangeCredentialsApiListener outer, int errorCode) {
                this.outer = outer;
                this.errorCode = errorCode;
            }

            @Override
            public void onError(int error) {
                // exchangeInProgress is still true from the first attempt, and failExchange clears
                // it.
                outer.account.failExchange(errorCode, outer.logger, false);
            }

            @Override
            public void onSuccess() {
                // Repeats with useLogout false and no new listener. The flag check is skipped, the
                // queued listeners keep waiting, and a second -21 goes straight to failExchange,
                // so the retry happens at most once per chain.
                outer.account.exchangeIdentityCredentials(outer.context, false, null);
            }
        }
    }

    /**
     * The deduplicating entry point: concurrent callers share one exchange, and all of them
     * receive its result.
     */
    void refreshIdentityCredentials(@NonNull Context context, @Nullable OnRefreshTokenResponse response) {
        exchangeIdentityCredentials(context, true, response);
    }

    /**
     * Called to communicate a failed exchange call.
     *
     * @param error                 - The error code
     * @param logger                - the analytics logger
     * @param shouldInvalidateSession - should invalidate Session or not
     */
    void failExchange(int error, AnalyticsHelper logger, boolean shouldInvalidateSession) {
        // Cleared first, so a later caller can start a fresh exchange.
        exchangeInProgress.set(false);

        logger.logEvent("phnx_exchange_identity_credentials_failure", ErrorDetailsBuilder.build(null, error));

        // Each listener goes through notifyTokenError. With shouldInvalidateSession true, any
        // error other than -24 and -25 would also mark the device session invalid.
        synchronized (exchangeResponses) {
            for (OnRefreshTokenResponse listener : exchangeResponses) {
                notifyTokenError(error, listener, shouldInvalidateSession);
            }
            exchangeResponses.clear();
        }
    }

    @Override
    public String getEmail() {
        return readUserData("email");
    }

    void setEmail(String email) {
        writeUserData("email", email);
    }

    /**
     * An unset value counts as enabled, and only a stored false disables it.
     * RevokeKeepAccountListener writes false, and enableAccountInternal writes true.
     */
    boolean isV2Enabled() {
        String b = readUserData(v2EnabledKey);
        return TextUtils.isEmpty(b) || Boolean.parseBoolean(b);
    }

    void setV2Enabled(boolean v2Enabled) {
        writeUserData(v2EnabledKey, Boolean.toString(v2Enabled));
    }

    @Override
    public String getNickname() {
        return readUserData("nickname");
    }

    void setNickname(String nickname) {
        writeUserData("nickname", UIUtils.getDecodedName(nickname));
    }

    @Override
    public String getGUID() {
        return readUserData("guid");
    }

    void setGuid(String guid) {
        writeUserData("guid", guid);
    }

    /**
     * Get tcrumb.
     * @return tcrumb as String.
     */
    String getTcrumb() {
        return readUserData("tcrumb");
    }

    /**
     * Set tcrumb.
     * @param tcrumb The tcrumb in String.
     */
    void setTcrumb(String tcrumb) {
        writeUserData("tcrumb", tcrumb);
    }

    /**
     * Fetch account info for the current account.
     *
     * @param context - Context object
     * @param listener - OnAccountInfoResponseListener listener
     */
    void fetchAccountInfo(@NonNull Context context, OnAccountInfoResponseListener listener) {
        // The task receives the user name and account type, not this object.
        AccountInfoDataTask task = new AccountInfoDataTask(listener);
        task.execute(context, getUserName(), getAccountType());
    }


    /**
     * @return Returns RefreshToken this Account is able to use
     */
    @Override
    public String getRefreshToken() {
        return readUserData(refreshTokenKey);
    }

    /**
     * @param refreshToken refresh token to be saved
     */
    void setRefreshToken(String refreshToken) {
        writeUserData(refreshTokenKey, refreshToken);
    }

    @Override
    public String getIssuer() {
        return readUserData("issuer");
    }

    void setIssuer(String issuer) {
        writeUserData("issuer", issuer);
    }

    @Override
    public String getIdToken() {
        return readUserData("id_token");
    }

    void setIdToken(String id_token) {
        writeUserData("id_token", id_token);
    }

    /**
     * @return PW access token.
     */
    @Override
    public String getPwToken() {
        return readUserData("v2_t");
    }

    /**
     * @param pw_token - PW access token.
     */
    void setPwToken(String pw_token) {
        writeUserData("v2_t", pw_token);
    }

    /**
     * @return YID.
     */
    @Override
    public String getYid() {
        return readUserData("yid");
    }

    /**
     * @param yid YID.
     */
    void setYid(String yid) {
        writeUserData("yid", yid);
    }

    /**
     * @return ESID.
     */
    @Override
    public String getEsid() {
        return readUserData("esid");
    }

    /**
     * @param esid esid.
     */
    void setEsid(String esid) {
        writeUserData("esid", esid);
    }

    @Override
    public String getElsid() {
        return readUserData("elsid");
    }

    void setElsid(String esid) {
        writeUserData("elsid", esid);
    }

    /**
     * @return Fetch time Epoch
     */
    long getUserProfileFetchTime() {
        // Stored in seconds. An unset or malformed value reads as 0, which fetchUserProfileIfStale
        // treats as a fetch long ago.
        String result = readUserData("fetch_user_profile_time_epoch");
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param time epoch time when user profile is fetched.
     */
    void setUserProfileFetchTime(long time) {
        writeUserData("fetch_user_profile_time_epoch", String.valueOf(time));
    }

    /**
     * @return Latest Epoch time
     */
    long getAccountLatestActiveTimestamp() {
        // An unset or malformed value reads as 0.
        String result = readUserData("account_latest_active_timestamp");
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param timestamp epoch time when the active state of account becomes true.
     */
    void setAccountLatestActiveTimestamp(long timestamp) {
        writeUserData("account_latest_active_timestamp", String.valueOf(timestamp));
    }

    /**
     * @return Pending notification name associated with the account.
     */
    String getAccountPendingNotif() {
        return readUserData("account_pending_notif");
    }

    /**
     * @param notification Pending saved notification at the activation time.
     */
    void setAccountPendingNotif(String notification) {
        writeUserData("account_pending_notif", notification);
    }

    /**
     * Clear pending notification data
     */
    void clearAccountPendingNotif() {
        // A null value clears the key, so getAccountPendingNotif returns null afterward.
        writeUserData("account_pending_notif", null);
    }

    /**
     * @return SecurityParameterBackedUp
     */
    boolean isSecurityParameterBackedUp() {
        // An unset value reads as false, so onSignInSuccess copies the app lock settings on the
        // first sign-in.
        String result = readUserData(securityParameterBackedUpKey);
        return Boolean.parseBoolean(result);
    }

    /**
     * @param backedUp SecurityParameterBackedUp
     */
    void setSecurityParameterBackedUp(boolean backedUp) {
        writeUserData(securityParameterBackedUpKey, String.valueOf(backedUp));
    }

    /**
     * Fetch user profile for the current account.
     *
     * @param context - Context object
     * @param listener - AccountActionListener listener
     */
    void fetchUserProfile(@NonNull Context context, AccountActionListener listener) {
        // The callback writes the profile into user data and only then notifies the listener. A
        // null listener is allowed, as fetchUserProfileIfStale passes.
        AccountProfileFetcher userProfileTask = new AccountProfileFetcher(new AccountProfileFetcher.ProfileCallback() {
            @Override
            public void onProfileLoaded(@NonNull UserProfile userProfile) {
                // Update the time the profile was fetched
                setUserProfileFetchTime(System.currentTimeMillis() / 1000);

                // Store the values returned in the profile
                setFullName(userProfile.getName());
                // Names, email, image and the verified lists are written even when empty. The
                // nickname is written only when non-empty and the brand only when non-null, so
                // those two keep earlier values otherwise.
                setFirstName(userProfile.getGivenName());
                setLastName(userProfile.getFamilyName());

                if(!TextUtils.isEmpty(userProfile.getNickname())){
                    setNickname(userProfile.getNickname());
                }

                if(userProfile.getBrand() != null) {
                    setBrand(userProfile.getBrand());
                }
                setEmail(userProfile.getEmail());
                setImageUri(userProfile.getProfileImageUri());
                setVerifiedEmails(userProfile.getVerifiedEmails());
                setVerifiedPhoneNumbers(userProfile.getVerifiedPhoneNumbers());

                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(int error, String errMsg) {
                if (listener != null) {
                    listener.onError(error, errMsg);
                }
            }
        });

        userProfileTask.execute(context, getUserName(), getAccountType());
    }

    /**
     * Fetches user profile unless the app is protected and the last fetch is at most one day old.
     *
     * @param context - app context
     */
    void fetchUserProfileIfStale(@NonNull Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        boolean appPasswordProtected = authManager.isAppProtected();
        // Age of the last fetch in seconds. Example: last fetch 100,000 and now 200,000 give
        // 100,000 > 86,400, so a protected app refetches too. An app that is not protected fetches
        // on every call.
        long userProfileFetchTime = System.currentTimeMillis() / 1000 - getUserProfileFetchTime();
        if (!appPasswordProtected || userProfileFetchTime > ONE_DAY_SECONDS) {
            fetchUserProfile(context, null);
        }
    }

    /**
     * Exchanges this account's session for a PW token. The access token of the response is stored
     * under v2_t. An invalid session fails with -21 on the executor.
     */
    void signInToAsdkSso(@NonNull Context context, @NonNull OnRefreshTokenResponse response) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        AnalyticsHelper logger = AnalyticsHelper.getInstance();
        logger.logEvent("phnx_to_asdk_sso_start", null);

        AuthHelper.fetchAsdkSsoTokens(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse tokens) {
                logger.logEvent("phnx_to_asdk_sso_success", null);

                setPwToken(tokens.accessToken);

                // Finds the FS cookie in the cookie JSON of the response and hands it to
                // AuthManager.saveFsCookie with true before the response is told of success.
                String cookie = Utils.CookieUtils.findCookieStringFromJsonByName(tokens.cookies, "FS");
                authManager.saveFsCookie(cookie, true);

                response.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                logger.logError("phnx_to_asdk_sso_failure", error, null);

                response.onError(error);
            }
        });
    }

    @Override
    public void fetchTpaCrumb(@NonNull Context context, @NonNull OnFetchTpaCrumbResponse response) {
        // Same gate as the other calls: -21 is delivered on the executor, so the callback never
        // runs on the caller's thread.
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        AnalyticsHelper logger = AnalyticsHelper.getInstance();
        logger.logEvent("phnx_fetch_tpa_crumb", null);

        // The crumb goes straight to the response and is never stored in the account.
        AuthHelper.fetchTpaCrumb(context, getUserName(), new AuthConfig(context), new AuthHelper.TpaCrumbResponseListener() {

            @Override
            public void onSuccess(@NonNull String tpaTcrumb) {
                logger.logEvent("phnx_fetch_tpa_crumb_success", null);
                response.onSuccess(tpaTcrumb);
            }

            @Override
            public void onFailure(int error) {
                Map<String, Object> details = ErrorDetailsBuilder.build(null, error);
                logger.logEvent("phnx_fetch_tpa_crumb_failure", details);
                response.onError(error);
            }
        });
    }

    @Override
    public void fetchIdTokenHintForClientId(@NonNull Context context, final @NonNull String clientId, final @NonNull OnFetchIdTokenHintResponse response) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        AnalyticsHelper logger = AnalyticsHelper.getInstance();
        logger.logEvent("phnx_fetch_id_token_hint", null);

        // Only the id token hint of the response reaches the caller, and nothing is stored.
        AuthHelper.fetchIdTokenHint(context, this, new AuthConfig(context), clientId, new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse tokens) {
                logger.logEvent("phnx_fetch_id_token_hint_success", null);

                response.onSuccess(tokens.idTokenHint);
            }

            @Override
            public void onFailure(int error) {
                Map<String, Object> details = ErrorDetailsBuilder.build(null, error);
                logger.logEvent("phnx_fetch_id_token_hint_failure", details);

                response.onError(error);
            }
        });
    }

    @Override
    public void addRecoveryChannel(@NonNull Context context, @NonNull String value, @Nullable String otpAuthToken, @NonNull OnAddRecoveryChannel callback) {
        // The wrapper forwards onSuccess and onFailure to the caller's OnAddRecoveryChannel. The
        // task holds it only through a WeakReference, so it is also kept in
        // pendingRecoveryChannelListeners until it is called.
        AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener wrapped = wrapRecoveryChannelListener(callback);
        AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener listener = new AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener() {
            @Override
            public void onSuccess() {
                synchronized (pendingRecoveryChannelListeners) {
                    pendingRecoveryChannelListeners.remove(this);
                }
                wrapped.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                synchronized (pendingRecoveryChannelListeners) {
                    pendingRecoveryChannelListeners.remove(this);
                }
                wrapped.onFailure(error);
            }
        };
        synchronized (pendingRecoveryChannelListeners) {
            pendingRecoveryChannelListeners.add(listener);
        }

        AddRecoveryChannelAsyncTask task = createRecoveryChannelTask(new WeakReference<>(listener));
        // Positional arguments: context, user name, OTP auth token (may be null), channel value
        // and account type.
        task.execute(context, getUserName(), otpAuthToken, value, getAccountType());
    }

    /**
     * Separate from addRecoveryChannel so tests can reach it. Error codes from the task pass
     * through unchanged.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener wrapRecoveryChannelListener(@NonNull OnAddRecoveryChannel listener) {
        return new AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };
    }

    /**
     * A factory of its own so tests can replace the task.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask createRecoveryChannelTask(@NonNull WeakReference<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> listenerRef) {
        return new AddRecoveryChannelAsyncTask(listenerRef);
    }

    /**
     * @return true IFF we have a valid token
     */
    boolean hasToken() {
        // True when any access token is stored, whatever its expiry. isEnabled uses this, and
        // RevokeKeepAccountListener clears the token to disable the account.
        return getToken() != null;
    }

    /**
     * @return a String access token
     */
    @Override
    public String getToken() {
        return readUserData(accessTokenKey);
    }

    /**
     * This method is used internally to store the new access token.
     *
     * @param token access token.
     */
    void setToken(String token) {
        writeUserData(accessTokenKey, token);
    }

    /**
     * The raw lifetime in seconds, as written by setCredentialsExpiry. An unset or malformed value
     * gives 0, which makes the refresh window in needsCredentialsRefresh zero.
     */
    long getCredentialsExpiryDuration() {
        String result = readUserData(credentialsExpiryDurationKey);
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores an absolute epoch, computed by AccountUtils.computeExpiry from the relative
     * expiresIn. refreshAndWaitIfExpiring compares it against the clock in seconds.
     */
    void setIdentityCredentialsExpiryTime(String expiresIn) {
        writeUserData("identity_credentials_expiry_time_epoch", AccountUtils.computeExpiry(expiresIn));
    }

    long getIdentityCredentialsExpiryTime() {
        String result = readUserData("identity_credentials_expiry_time_epoch");
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String getDeviceSecret() {
        // The lock is on the class, so reads serialize across every Account instance and with any
        // other code that locks Account.class.
        synchronized (Account.class) { // serialize reading of the device secret
            return readUserData("device_secret");
        }
    }

    void setDeviceSecret(String secret) {
        writeUserData("device_secret", secret);
    }

    String getIdentityAccessToken() {
        return readUserData("identity_access_token");
    }

    void setIdentityAccessToken(String token) {
        writeUserData("identity_access_token", token);
    }

    void setIdentityCookies(String json) {
        writeUserData("identity_cookies", json);
    }

    @Override
    @NonNull
    public List<HttpCookie> getCookies() {
        // The app cookies saved by saveTokens. An unset value gives an immutable empty list.
        String json = readUserData(appCookiesKey);
        if (json != null) {
            return Utils.CookieUtils.parseJsonToCookieList(json);
        }
        return Collections.emptyList();
    }

    /**
     * Cookies from the identity-credential exchange, stored under their own key apart from the app
     * cookies.
     */
    List<HttpCookie> getIdentityCookies() {
        String json = readUserData("identity_cookies");
        if (json != null) {
            return Utils.CookieUtils.parseJsonToCookieList(json);
        }
        return Collections.emptyList();
    }

    void setCookies(String cookies) {
        writeUserData(appCookiesKey, cookies);
    }

    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        String result = readUserData(credentialsExpiryTimeKey);
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void setCredentialsExpiryDuration(String expiresIn) {
        writeUserData(credentialsExpiryDurationKey, expiresIn);
    }

    /**
     * Writes the absolute expiry and the raw duration together. needsCredentialsRefresh needs
     * both, and saveTokens calls this on every token response.
     */
    void setCredentialsExpiry(String expiresIn) {
        writeUserData(credentialsExpiryTimeKey, AccountUtils.computeExpiry(expiresIn));
        setCredentialsExpiryDuration(expiresIn);
    }

    /**
     * Returns null, not an empty map, when no identity access token is stored, so callers must
     * handle null.
     */
    @Override
    public Map<String, String> getAuthorizationHeaders() {
        if (!TextUtils.isEmpty(getIdentityAccessToken())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getIdentityAccessToken());
            return headers;
        }
        return null;
    }

    /**
     * Builds the authorization header together with the request cookie header of this account.
     *
     * @param context Context object
     * @return the request headers
     */
    Map<String, String> getRequestHeaders(Context context) {
        // Always adds an Authorization entry from the identity access token, then the cookie
        // entries that GlobalUtils.CookieUtils.createRequestCookieHeader builds for this account's
        // GUID.
        Map headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + getIdentityAccessToken());
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, getGUID()));
        return headers;
    }

    /**
     * Checks whether credentials needs refresh or not
     *
     * @param context Context object
     * @return true if credentials needs refresh, false otherwise
     */
    boolean needsCredentialsRefresh(Context context) {
        // A refresh is due once the time left drops to the configured fraction of the full
        // lifetime. Example: duration 3600 and window 0.25 give 900; expiry 10,000 and now 9,200
        // leave 800, and 800 <= 900, so true. An unset expiry reads as 0, so the time left is
        // negative and a refresh is always due.
        long secondsUntilExpiry = getCredentialsExpiryTimeInSeconds() - (System.currentTimeMillis() / 1000);
        float tokenWindow = PhoenixRemoteConfigManager.getInstance(context).getTokenRefreshWindow();
        float expiryWindow = getCredentialsExpiryDuration() * tokenWindow;
        return secondsUntilExpiry <= expiryWindow;
    }

    /**
     * Refreshes credentials if they are expiring.
     *
     * @param context Context object
     */
    void refreshIfNeeded(Context context) {
        // No listener is queued, so the result shows only in the stored tokens.
        if (needsCredentialsRefresh(context)) {
            refreshToken(context, null);
        }
    }

    void signInWithSso(@NonNull Context context, @NonNull OnRefreshTokenResponse response) {
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        AuthHelper.fetchSsoTokens(context, this, new AuthConfig(context), getDeviceSecret(), authManager.getSsoParameters(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse tokens) {
                // The session is marked valid before AuthManager.addAccount receives the tokens,
                // together with cookies, device secret, expiry and the add_account_by_sso flow
                // marker.
                setDeviceSessionValid(true);
                Map<String, String> info = new HashMap<>();
                info.put("cookies", tokens.cookies);
                info.put("device_secret", tokens.deviceSecret);
                info.put("expires_in", tokens.expiresIn);
                info.put("add_account_flow", "add_account_by_sso");
                authManager.addAccount(tokens.idToken, tokens.accessToken, tokens.refreshToken, info);

                response.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                // Passes true, so any failure other than -24 or -25 marks this account's device
                // session invalid before the response hears of it.
                notifyTokenError(error, response, true);
            }
        });
    }

    /**
     * Convenience method to save token response.
     *
     * @param tokens - token response
     */
    void saveTokens(@NonNull TokenResponse tokens) {
        // The expiry is written on every response. Token, refresh token and cookies are written
        // only when non-empty, so a response that omits one keeps the stored value.
        setCredentialsExpiry(tokens.expiresIn);
        if (!TextUtils.isEmpty(tokens.accessToken)) {
            setToken(tokens.accessToken);
        }
        if (!TextUtils.isEmpty(tokens.refreshToken)) {
            setRefreshToken(tokens.refreshToken);
        }
        if (!TextUtils.isEmpty(tokens.cookies)) {
            setCookies(tokens.cookies);
        }
    }

    @Override
    public void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse response) {
        // refreshToken and refreshCookies run the same flow and differ only in the action label
        // sent to analytics.
        refreshCredentials(context, response, "refresh_token");
    }

    @Override
    public void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse response) {
        // Passing the cookies listener here relies on OnRefreshCookiesResponse being usable as an
        // OnRefreshTokenResponse, so both share one queue.
        refreshCredentials(context, response, "refresh_cookies");
    }

    void refreshCredentials(@NonNull final Context context, @Nullable final OnRefreshTokenResponse response, String action) {
        // Invalid session: the response, if any, receives -21 on the executor, and nothing is
        // queued.
        if (!isDeviceSessionValid()) {
            if (response != null)
                ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        // Queued even when a refresh is already running, so the caller is notified when that
        // refresh ends.
        if (response != null) {
            synchronized (refreshTokenResponses) {
                refreshTokenResponses.add(response);
            }
        }

        // Refresh if not already in progress
        if (!refreshInProgress.getAndSet(true)) {
            // If the last successful refresh is still within the interval, all queued listeners
            // are told of success at once without a network call. succeedRefresh also clears the
            // flag.
            if (isAppTokenRefreshDue(context)) {
                succeedRefresh(action);
                return;
            }
            AnalyticsHelper.getInstance().logEvent("phnx_refresh_token", AnalyticsHelper.addAction(null, action));

            // RefreshTokenApiListener completes the flow. refreshInProgress stays true until it
            // calls succeedRefresh or failRefresh.
            AuthHelper.refreshToken(context, this, new AuthConfig(context), getDeviceSecret(), new RefreshTokenApiListener(this, context, action));
        }
    }

    /**
     * Handles the response of a token refresh and stores the new tokens in the account.
     */
    class RefreshTokenApiListener implements AuthHelper.GetTokenAPIResponseListener {
        final Account account;
        final Context context;
        final String action;

        RefreshTokenApiListener(Account account, Context context, String action) {
            this.account = account;
            this.context = context;
            this.action = action;
        }

        @Override
        public void onSuccess(@NonNull TokenResponse tokens) {
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

            account.setDeviceSessionValid(true);
            // The success time is stored in milliseconds, which is what isAppTokenRefreshDue
            // subtracts from the clock.
            account.setAppTokenLastSuccessRefreshTime(System.currentTimeMillis());

            // Tokens are saved before succeedRefresh, so listeners such as the one in the async
            // getToken read the new access token.
            account.saveTokens(tokens);
            if (!TextUtils.isEmpty(tokens.deviceSecret)) {
                authManager.saveDeviceSecret(account, tokens.deviceSecret);
            }
            account.succeedRefresh(action);
        }

        @Override
        public void onFailure(int error) {
            // On -21 the account tokens are fetched again with the device secret and session
            // invalidation enabled. refreshInProgress stays set meanwhile, so new callers keep
            // queuing. Any other error fails the queued listeners and leaves the session flag
            // untouched.
            if (error == -21) {
                account.refreshTokenAndRetry(context, new RefreshRetryCallback(this));
            } else {
                account.failRefresh(error, action, false);
            }
        }

        /**
         * Completes the refresh once the retry with the device secret has finished.
         */
        class RefreshRetryCallback implements OnRefreshTokenResponse {
            final RefreshTokenApiListener outer;

            RefreshRetryCallback(RefreshTokenApiListener outer) {
                this.outer = outer;
            }

            @Override
            public void onError(int error) {
                // The fetch's own error is reported with fromInvalidAuth true, so unless it is -24
                // or -25 the device session is marked invalid.
                outer.account.failRefresh(error, outer.action, true);
            }

            @Override
            public void onSuccess() {
                // The fetch already stored new tokens through onSignInSuccess, so only the queued
                // refresh listeners remain to be notified.
                outer.account.succeedRefresh(outer.action);
            }
        }
    }

    /**
     * Shares refreshTokenInternal's queue with the exchange retry. Whichever caller starts the
     * fetch decides, by its shouldInvalidateSession value, for every listener waiting on it.
     */
    void refreshTokenAndRetry(@NonNull Context context, @NonNull OnRefreshTokenResponse response) {
        refreshTokenInternal(context, response, true);
    }

    /**
     * Epoch milliseconds, or 0 when unset or malformed.
     */
    public long getAppTokenLastSuccessRefreshTimestampInMilliSec() {
        String result = readUserData("account_app_token_last_success_refresh_timestamp");
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void setAppTokenLastSuccessRefreshTime(long timeStamp) {
        writeUserData("account_app_token_last_success_refresh_timestamp", String.valueOf(timeStamp));
    }

    /**
     * Called when a refresh succeeds, it will notify the listeners and clear the listeners.
     */
    @VisibleForTesting
    void succeedRefresh(String action) {
        // Cleared before notifying, so a refresh requested after this point starts a new request.
        refreshInProgress.set(false);

        AnalyticsHelper.getInstance().logEvent("phnx_refresh_token_success", AnalyticsHelper.addAction(null, action));

        // Listeners run while the list is locked, so nothing is added between notification and
        // clear.
        synchronized (refreshTokenResponses) {
            for (OnRefreshTokenResponse listener : refreshTokenResponses) {
                listener.onSuccess();
            }
            refreshTokenResponses.clear();
        }
    }

    /**
     * Called to communicate a failed refresh call.
     *
     * @param error           - The error code
     * @param action          - usage of refresh
     * @param fromInvalidAuth - If this came from an already failed invalid auth token
     */
    @VisibleForTesting
    void failRefresh(int error, String action, boolean fromInvalidAuth) {
        refreshInProgress.set(false);

        AnalyticsHelper.getInstance().logEvent("phnx_refresh_token_failure", AnalyticsHelper.addAction(ErrorDetailsBuilder.build(null, error), action));

        synchronized (refreshTokenResponses) {
            for (OnRefreshTokenResponse listener : refreshTokenResponses) {
                // fromInvalidAuth decides, for every queued listener alike, whether the session is
                // invalidated.
                notifyTokenError(error, listener, fromInvalidAuth);
            }
            refreshTokenResponses.clear();
        }
    }

    @VisibleForTesting
    void notifyTokenError(int error, OnRefreshTokenResponse listener, boolean fromInvalidAuth) {
        // Errors -24 and -25 never invalidate the session. Once the flag is false,
        // isDeviceSessionValid turns most calls into -21 until a successful sign-in, exchange or
        // refresh writes true again.
        if (fromInvalidAuth && error != -24 && error != -25) {
            // Mark the device session of this account invalid
            setDeviceSessionValid(false);
        }
        listener.onError(error);
    }

    void disassociateAccount(@NonNull Context context, @Nullable OnDisassociateCompleteListener onDisassociateListener) {
        // A null listener gives the task a null listener rather than a wrapper around null.
        DisassociateNotificationAsyncTask task = createDisassociateTask(onDisassociateListener != null ? wrapDisassociateListener(onDisassociateListener) : null);
        task.execute(context, getUserName(), getAccountType());
    }

    @VisibleForTesting
    DisassociateNotificationAsyncTask createDisassociateTask(DisassociateNotificationAsyncTask.OnDisassociateNotificationListener disassociateListener) {
        return new DisassociateNotificationAsyncTask(disassociateListener);
    }

    @VisibleForTesting
    DisassociateNotificationAsyncTask.OnDisassociateNotificationListener wrapDisassociateListener(final OnDisassociateCompleteListener listener) {
        return new DisassociateNotificationAsyncTask.OnDisassociateNotificationListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(int error) {
                listener.onError(error);
            }
        };
    }

    @Override
    public void revoke(@NonNull Context context, @NonNull AccountRevokeListener accountRevokeListener, boolean removeAccount) {
        // With removeAccount true, the token is revoked with the device secret and the platform
        // account is deleted. With false, it is revoked without the device secret, and the account
        // stays on the device with its access token cleared.
        InternalAccountRevokeListener listener = wrapRevokeListener(accountRevokeListener);
        if (removeAccount) {
            AnalyticsHelper.getInstance().logEvent("phnx_revoke_account_remove_from_device", null);
            revokeAndRemove(context, listener, true);
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_revoke_account_disable_for_app", null);
            revokeAndDisable(context, listener, true);
        }
    }

    InternalAccountRevokeListener wrapRevokeListener(@NonNull AccountRevokeListener listener) {
        return new InternalAccountRevokeListener() {
            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onUserConfirmationRequired(Runnable runnable) {
            }
        };
    }

    /**
     * Handles the revoke response: deletes the account from the device and clears its related data.
     */
    class RevokeRemoveAccountListener implements AuthHelper.RevokeTokenResponseListener {
        final Account account;
        final InternalAccountRevokeListener listener;
        final Context context;

        RevokeRemoveAccountListener(Account account, InternalAccountRevokeListener listener, Context context) {
            this.account = account;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onSuccess() {
            removeAndComplete();
        }

        @Override
        public void onError(RevokeTokenError error) {
            // On PRECONDITION_REQUIRED the listener receives a runnable that repeats the revoke
            // with this same object and true, so the result of that retry comes back here. Every
            // other failure still removes the account.
            if (error == RevokeTokenError.PRECONDITION_REQUIRED) {
                listener.onUserConfirmationRequired(() -> AuthHelper.revokeToken(context, new AuthConfig(context), account.getRefreshToken(), account.getDeviceSecret(), RevokeRemoveAccountListener.this, true));
            } else {
                removeAndComplete();
            }
        }

        private void removeAndComplete() {
            // The GUID is read before removal, because completeRevoke needs it to clear privacy
            // data after the account and its user data are gone.
            String accountGuid = account.getGUID();
            // remove account.
            account.accountManager.removeAccountExplicitly(account.androidAccount);
            // post processing(clear dbs, listener callback)
            account.completeRevoke(context, accountGuid, listener);
        }
    }

    /**
     * Handles the revoke response: revokes the token only and keeps the account on the device.
     * UI should just disable the account.
     */
    class RevokeKeepAccountListener implements AuthHelper.RevokeTokenResponseListener {
        final Account account;
        final InternalAccountRevokeListener listener;
        final Context context;

        RevokeKeepAccountListener(Account account, InternalAccountRevokeListener listener, Context context) {
            this.account = account;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onSuccess() {
            finishRevoke();
        }

        @Override
        public void onError(RevokeTokenError error) {
            // Unlike the remove path, this one allows a null listener; without one, a
            // PRECONDITION_REQUIRED failure ends like any other failure. The retry again passes
            // null for the device secret.
            if (error == RevokeTokenError.PRECONDITION_REQUIRED && listener != null) {
                listener.onUserConfirmationRequired(() -> AuthHelper.revokeToken(context, new AuthConfig(context), RevokeKeepAccountListener.this.account.getRefreshToken(), null, RevokeKeepAccountListener.this, true));
            } else {
                finishRevoke();
            }
        }

        private void finishRevoke() {
            // Clearing the access token makes hasToken and isEnabled false, and v2 is marked
            // disabled. The account and its refresh token stay on the device.
            account.setToken(null);
            account.setV2Enabled(false);

            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
            authManager.notifyAccountsChanged();

            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Revoke the current account from Auth Manager server.
     *
     * @param context             Context object
     * @param revokeListener      listener to get callbacks on pass/fail
     * @param deviceConfirmNeeded was reconfirm needed
     */
    void revokeAndRemove(Context context, @NonNull InternalAccountRevokeListener revokeListener, Boolean deviceConfirmNeeded) {
        // A null context returns at once, and the listener is never called.
        if (context == null) {
            return;
        }
        AuthHelper.revokeToken(context, new AuthConfig(context), getRefreshToken(), getDeviceSecret(), new RevokeRemoveAccountListener(this, revokeListener, context), deviceConfirmNeeded);
    }

    /**
     * Disable the current account only.
     *
     * @param context             Context object
     * @param revokeListener      listener to get callbacks on pass/fail
     * @param deviceConfirmNeeded was reconfirm needed
     */
    void revokeAndDisable(Context context, InternalAccountRevokeListener revokeListener, Boolean deviceConfirmNeeded) {
        if (context == null) {
            return;
        }

        // Passes null where revokeAndRemove passes the device secret.
        AuthHelper.revokeToken(context, new AuthConfig(context), getRefreshToken(), null, new RevokeKeepAccountListener(this, revokeListener, context), deviceConfirmNeeded);
    }

    @VisibleForTesting
    void completeRevoke(Context context, String guid, @NonNull InternalAccountRevokeListener listener) {
        // Privacy data is cleared only when a GUID was stored. AuthManager is notified and the
        // listener is called either way.
        if (guid != null) {
            PrivacyTrapsManager.with(context).clearPrivacyDataForGuid(guid);
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.notifyAccountsChanged();
        listener.onComplete();
    }

    String getAccountType() {
        return androidAccount.type;
    }

    AccountTraps getAccountTraps() {
        // A stored value that fails to parse is cleared, so it is not parsed again, and null is
        // returned. An unset or empty value also gives null.
        String result = readUserData("account_traps");
        if (result != null && !result.isEmpty()) {
            try {
                return AccountTraps.fromJSONString(result);
            } catch (JSONException e) {
                clearAccountTraps();
                return null;
            }
        }
        return null;
    }

    /**
     * A traps object with no traps clears the stored value instead of saving it.
     */
    void saveAccountTraps(AccountTraps traps) {
        List<AccountTraps.Trap> trapList = traps.getTraps();
        if (trapList != null && !trapList.isEmpty()) {
            writeUserData("account_traps", traps.toString());
        } else {
            clearAccountTraps();
        }

        // The next check time is saved in either case, in milliseconds from
        // getNextCheckTimestampDate.
        long timeStamp = traps.getNextCheckTimestampDate().getTime();
        setAccountTrapsCheckTimestamp(timeStamp);
    }

    void clearAccountTraps() {
        writeUserData("account_traps", null);

    }

    String getAccountTrapsCheckTimestamp() {
        return readUserData("account_traps_check_ts");
    }

    void setAccountTrapsCheckTimestamp(long timestamp) {
        writeUserData("account_traps_check_ts", String.valueOf(timestamp));
    }

    /**
     * Due when no check time was ever saved or when the clock has passed it. Both sides are epoch
     * milliseconds.
     */
    boolean isAccountTrapsCheckDue() {
        String value = getAccountTrapsCheckTimestamp();
        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            long timestamp = Long.parseLong(value);
            return (System.currentTimeMillis() > timestamp);
        }
    }

    void setVerifiedEmails(List<String> verifiedEmails) {
        String serializedList = Utils.SerializeUtils.serialize(verifiedEmails);
        writeUserData(verifiedEmailsKey, serializedList);
    }

    @NonNull
    @Override
    public List<String> getVerifiedEmails() {
        // Returns whatever Utils.SerializeUtils.deserialize gives for the stored string, also when
        // the key is unset.
        String serializedList = readUserData(verifiedEmailsKey);
        return Utils.SerializeUtils.deserialize(serializedList);
    }

    void setVerifiedPhoneNumbers(List<String> verifiedPhoneNumbers) {
        String serializedList = Utils.SerializeUtils.serialize(verifiedPhoneNumbers);
        writeUserData(verifiedPhoneNumbersKey, serializedList);
    }

    @NonNull
    @Override
    public List<String> getVerifiedPhoneNumbers() {
        String serializedList = readUserData(verifiedPhoneNumbersKey);
        return Utils.SerializeUtils.deserialize(serializedList);
    }

    /**
     * Unlike the other numeric getters, an unset or malformed value gives null, not 0.
     */
    @Override
    public Long getRegistrationTimeInSeconds() {
        String registrationTime = readUserData("registration_time_epoch");
        try {
            return Long.valueOf(registrationTime);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    void setRegistrationTime(String registrationTimeEpoch) {
        writeUserData("registration_time_epoch", registrationTimeEpoch);
    }

    void setAccountLockEnabled(boolean accountLockEnabled) {
        writeUserData(accountLockEnabledKey, String.valueOf(accountLockEnabled));
    }

    long getAppLockTimeInterval() {
        String result = readUserData(appLockTimeIntervalKey);
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void setAppLockTimeInterval(long appLockTimeInterval) {
        writeUserData(appLockTimeIntervalKey, String.valueOf(appLockTimeInterval));
    }

    long getAppLockBackgroundTime() {
        String result = readUserData(appLockBackgroundTime);
        try {
            long longValue = Long.parseLong(result);
            return longValue;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void setAppLockBackgroundTime(long backgroundTime) {
        writeUserData(appLockBackgroundTime, String.valueOf(backgroundTime));
    }

    boolean isAppProtected() {
        String result = readUserData(appProtectedKey);
        return Boolean.parseBoolean(result);
    }

    void setAppProtected(Boolean appProtected) {
        writeUserData(appProtectedKey, Boolean.toString(appProtected));
    }

    /**
     * An unset value counts as enabled, while isAppLockEnabled and isAppProtected treat an unset
     * value as false.
     */
    boolean isAccountLockEnabled() {
        String b = readUserData(accountLockEnabledKey);
        return TextUtils.isEmpty(b) || Boolean.parseBoolean(b);
    }

    boolean isAppLockEnabled() {
        // An unset value reads as false, since Boolean.parseBoolean returns false for null.
        String result = readUserData(appLockEnabledKey);
        return Boolean.parseBoolean(result);
    }

    void setAppLockEnabled(boolean appLockEnabled) {
        writeUserData(appLockEnabledKey, String.valueOf(appLockEnabled));
    }

    // An unset value counts as a valid device session.
    boolean isDeviceSessionValid() {
        String b = readUserData("device_session_valid");
        return TextUtils.isEmpty(b) || Boolean.parseBoolean(b);
    }

    void setDeviceSessionValid(boolean valid) {
        writeUserData("device_session_valid", Boolean.toString(valid));
    }


    @Override
    public boolean isActive() {
        // Active follows the device session flag only, not whether a token is stored; isEnabled
        // covers that.
        return isDeviceSessionValid();
    }

    @Override
    public boolean isEnabled() {
        return hasToken();
    }

    /**
     * Fetches new tokens for this account with its device secret.
     */
    @VisibleForTesting
    void refreshTokenInternal(@NonNull Context context, @NonNull OnRefreshTokenResponse response, boolean shouldInvalidateSession) {
        // Invalid session: the response receives -21 on the executor and is not queued.
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        if (response != null) {
            synchronized (pendingRefreshResponses) {
                pendingRefreshResponses.add(response);
            }
        }

        // Refresh if not already in progress
        if (refreshFromListenersInProgress.getAndSet(true)) {
            return;
        }

        AuthHelper.fetchTokensWithDeviceSecret(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse tokens) {
                // Tokens, device secret, account state and the lock backup are stored before the
                // flag is cleared and the listeners run.
                onSignInSuccess(context, tokens);

                refreshFromListenersInProgress.set(false);
                synchronized (pendingRefreshResponses) {
                    for (OnRefreshTokenResponse listener : pendingRefreshResponses) {
                        listener.onSuccess();
                    }
                    pendingRefreshResponses.clear();
                }
            }

            @Override
            public void onFailure(int error) {
                refreshFromListenersInProgress.set(false);
                synchronized (pendingRefreshResponses) {
                    for (OnRefreshTokenResponse listener : pendingRefreshResponses) {
                        notifyTokenError(error, listener, shouldInvalidateSession);
                    }
                    pendingRefreshResponses.clear();
                }
            }
        });
    }

    /**
     * @param context  Context object
     * @param listener listener that gets called when account has been enabled
     */
    void enableAccountInternal(Context context, @NonNull final InternalAccountEnableListener listener) {
        // Not deduplicated: each call starts its own fetch. On success the account is signed in
        // again, marked v2 enabled, and AuthManager is told the accounts changed.
        AuthHelper.fetchTokensWithDeviceSecret(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse tokens) {
                onSignInSuccess(context, tokens);
                setV2Enabled(true);
                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
                authManager.notifyAccountsChanged();

                AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_success", null);

                listener.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                Map<String, Object> details = ErrorDetailsBuilder.build(null, error);
                AnalyticsHelper.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_failure", details);

                // -24 maps to NETWORK_ERROR and every other code to GENERAL_ERROR.
                // wrapEnableListener turns these back into -24 and -50.
                if (error == -24) {
                    listener.onFailure(InternalAccountEnableListener.AccountEnableError.NETWORK_ERROR);
                } else {
                    listener.onFailure(InternalAccountEnableListener.AccountEnableError.GENERAL_ERROR);
                }
            }
        });
    }

    @Override
    public boolean equals(Object account) {
        // Two objects are equal when they are of the same class and have the same stored GUID.
        // Since the data lives in AccountManager, separate instances over one platform account are
        // equal.
        if (this == account) return true;
        if (account == null || account.getClass() != this.getClass()) return false;

        Account a = (Account) account;
        return TextUtils.equals(this.getGUID(), a.getGUID());
    }

    @Override
    public int hashCode() {
        String guid = this.getGUID();
        // A missing GUID is logged and hashes to 0, in line with equals, which keys on the GUID.
        if (guid == null) {
            AnalyticsHelper.getInstance().logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    @Override
    public void enable(@NonNull Context context, @NonNull AccountEnableListener listener) {
        AnalyticsHelper.getInstance().logEvent("phnx_enable_account_start", null);
        enableAccountInternal(context, wrapEnableListener(listener));
    }

    InternalAccountEnableListener wrapEnableListener(@NonNull final AccountEnableListener listener) {
        return new InternalAccountEnableListener() {
            @Override
            public void onSuccess() {
                AnalyticsHelper.getInstance().logEvent("phnx_enable_account_success", null);
                listener.onSuccess();
            }

            @Override
            public void onFailure(@NonNull AccountEnableError error) {
                // NETWORK_ERROR is logged as -24 and any other error as -50, then passed on to the
                // caller.
                switch (error) {
                    case NETWORK_ERROR:
                        AnalyticsHelper.getInstance().logError("phnx_enable_account_fail", -24, "Network error during account enable");
                        listener.onError(AccountEnableListener.AccountEnableError.NETWORK_ERROR);
                        break;
                    default:
                        AnalyticsHelper.getInstance().logError("phnx_enable_account_fail", -50, "General error during account enable");
                        listener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
                }
            }
        };
    }

    @Override
    public void getToken(@NonNull final Context context, @NonNull final OnGetTokenResponse listener) {
        // The token is always delivered asynchronously: on the executor, or from the refresh
        // callback.
        AnalyticsHelper.getInstance().logEvent("phnx_get_token_async", null);
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> listener.onError(-21));
            return;
        }

        // When a refresh is due, the listener receives the token re-read after the refresh stored
        // it, or the refresh error.
        if (needsCredentialsRefresh(context)) {
            AnalyticsHelper.getInstance().logEvent("phnx_get_token_async_refresh_token", null);
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int val) {
                    listener.onError(val);
                }

                @Override
                public void onSuccess() {
                    listener.onTokenReceived(getToken());
                }
            });
            return;
        }

        final Account a = this;
        // The read runs on the executor thread, so the AccountManager lookup happens off the
        // caller's thread.
        ThreadPoolExecutorSingleton.getInstance().execute(() -> {
            String token = a.getToken();
            listener.onTokenReceived(token);
        });
    }

    /**
     * Stores the values of a successful token response in this account, saves the device secret,
     * subscribes the account to notifications and backs up the app lock settings once.
     *
     * @param tokenResponse - the successful TokenResponse
     */
    @VisibleForTesting
    void onSignInSuccess(Context context, TokenResponse tokenResponse) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        // The session is marked valid before tokens are saved, which reopens the gated calls.
        setDeviceSessionValid(true);
        saveTokens(tokenResponse);

        if (!TextUtils.isEmpty(tokenResponse.deviceSecret)) {
            authManager.saveDeviceSecret(this, tokenResponse.deviceSecret);
        }

        // An empty push token is only logged, and sign-in continues.
        if(TextUtils.isEmpty(authManager.getPushToken())){
            AnalyticsHelper.getInstance().logErrorMessage("phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials"
                    , authManager.getPushToken());
        }
        // The account state is updated; then, when AuthManager has a notification manager, the
        // account is subscribed to notifications.
        authManager.updateAccountState(this, true);

        INotificationManager notificationManager = authManager.notificationManager;
        if (notificationManager != null) {
            notificationManager.subscribe(this);
        }

        // Back up the app lock settings into the account once.
        if (!isSecurityParameterBackedUp()) {
            // The backed-up flag is written last, so if an earlier write throws, the copy is tried
            // again on the next sign-in. Once the flag is set, later changes in AppLockSettings
            // are not copied here.
            AppLockManager appLockSettings = AppLockManager.getInstance();
            setAccountLockEnabled(appLockSettings.isAccountLockEnabled(context));
            setAppLockEnabled(appLockSettings.isAppLockEnabled(context));
            setAppLockTimeInterval(appLockSettings.getLockInterval(context));
            setAppLockBackgroundTime(appLockSettings.getBackgroundTime(context));
            setSecurityParameterBackedUp(true);
        }
    }
}
