/*
 * Holds the credentials of an app-level account that has no user profile, kept as one JSON object
 * that is encrypted and stored in preferences under "app_instance". The constructor decrypts and
 * parses that record. Getters read keys from the in-memory object and setters write into it, and
 * nothing reaches storage until persist() is called. getToken(Context, ...) starts a refresh
 * through refreshTokenInternal when the expiry falls inside the remote-configured threshold
 * window. Refreshes are coalesced: the refreshing flag lets one network call run while other
 * callers' callbacks queue in refreshCallbacks, and both finish methods clear the flag and drain
 * that queue.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing an app that is registered through DCR.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
class AppInstanceAccount implements IAuthHelperInfo, IAccount {

    @NonNull
    final Context context;
    /**
     * Decoded record, replaced in the constructor and then changed in place by the setters; it is
     * not null once the constructor returns.
     */
    JSONObject data;

    /**
     * True while a refresh is in flight; it is set with getAndSet so that only the first caller of
     * refreshTokenInternal starts the network call.
     */
    @VisibleForTesting
    final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Callbacks waiting on the current refresh. Each access is synchronized on the list itself,
     * and the finish methods notify the callbacks and then clear the list.
     */
    @VisibleForTesting
    final List<OnRefreshTokenResponse> refreshCallbacks = new ArrayList<>();

    AppInstanceAccount(@NonNull final Context context) {
        this.context = context;
        try {
            // A record that fails to parse is replaced by an empty object, so getters then return
            // empty strings and zero times.
            this.data = loadData();
        } catch (JSONException e) {
            this.data = new JSONObject();
        }
    }

    private JSONObject loadData() throws JSONException {
        final String jsonString = EncryptionService.INSTANCE.decryptStringWithDCRKey(context, StorageUtils.LockPreferencesWriter.readString(context, "app_instance"));
        // An empty decrypted string yields an empty object instead of a parse exception.
        if (jsonString.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(jsonString);
    }

    private boolean isRefreshNeeded(final Context context) {
        //refresh if the expiry epoch will happen before threshold window extension.
        final long currentTimeInSeconds = System.currentTimeMillis()/1000;
        // With no stored expiry this is 0 minus the current time, a large negative number, so the
        // check below asks for a refresh.
        final long timeTillExpiryInSeconds = getCredentialsExpiryTimeInSeconds() - currentTimeInSeconds;

        float thresholdWindowExtension = PhoenixRemoteConfigManager.getInstance(context).getRefreshThresholdFactor();
        // Example: a duration of 3600 s and a factor of 0.25 give a 900 s window. An expiry 600 s
        // away satisfies 600 <= 900 and needs a refresh, while one 1200 s away does not.
        return (timeTillExpiryInSeconds <= getExpiryDurationSeconds() * thresholdWindowExtension);
    }

    private boolean isRecentlyRefreshed(final Context context) {
        // Stored in milliseconds, like the cooldown. An unset value reads as 0, which makes the
        // elapsed time huge, so the check returns false.
        final long lastRefreshTime = getLastRefreshTime();
        final long currentTime = System.currentTimeMillis();
        final long androidTokenRefreshWindow = PhoenixRemoteConfigManager.getInstance(context).getRefreshCooldownMillis();
        return (currentTime - lastRefreshTime) < androidTokenRefreshWindow;
    }

    /**
     * Profile fields have no meaning for this account, so these getters return null or a new empty
     * list.
     */
    @Nullable
    @Override
    public String getUserName() {
        return null;
    }

    @Nullable
    @Override
    public String getEmail() {
        return null;
    }

    @Nullable
    @Override
    public String getEsid() {
        return null;
    }

    @Nullable
    @Override
    public String getImageUri() {
        return null;
    }

    @NonNull
    @Override
    public List<String> getVerifiedEmails() {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public List<String> getVerifiedPhoneNumbers() {
        return new ArrayList<>();
    }

    @Override
    public void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse response) {
    }

    @NonNull
    @Override
    public List<HttpCookie> getCookies() {
        // Cookies are kept as one JSON string under app_cookies, set from token responses in
        // applyTokenResponse.
        return Utils.CookieUtils.parseJsonToCookieList(getString("app_cookies"));
    }

    @Nullable
    private String getString(final String key) {
        // A missing key gives an empty string, which is why callers test TextUtils.isEmpty and the
        // numeric getters fall back to 0.
        return data.optString(key, "");
    }

    @Nullable
    @Override
    public String getToken() {
        return getString("access_token");
    }

    @Override
    public void fetchTpaCrumb(Context context, OnFetchTpaCrumbResponse response) {

    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String clientId, @NonNull OnFetchIdTokenHintResponse response) {
        throw new UnsupportedOperationException("This operation is not supported for App Instance account");
    }

    @Override
    public void getToken(Context context, OnGetTokenResponse response) {
        AnalyticsHelper.getInstance().logEvent("phnx_app_inst_get_token_async", null);
        // An invalid device session is reported as -21 on a pool thread, and no refresh is
        // attempted.
        if (!isDeviceSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> notifyTokenError(response));
            return;
        }

        if(isRefreshNeeded(context)) {
            AnalyticsHelper.getInstance().logEvent("phnx_app_inst_get_token_async_refresh_token", null);
            // On success the access token is read after applyTokenResponse has updated data, so
            // the caller receives the new token.
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    response.onError(errorCode);
                }

                @Override
                public void onSuccess() {
                    response.onTokenReceived(getToken());
                }
            });
        } else {
            // This path also delivers on a pool thread, so the callback does not run inside this
            // call.
            ThreadPoolExecutorSingleton.getInstance().execute(() -> notifyTokenReceived(response));
        }
    }

    @WorkerThread
    private void notifyTokenReceived(OnGetTokenResponse response) {
        response.onTokenReceived(getToken());
    }

    @WorkerThread
    private static void notifyTokenError(OnGetTokenResponse response) {
        response.onError(-21);
    }

    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        final String expiryString = getString("cred_expiry_epoch");
        try {
            // Any parse failure, including the empty string of a missing key, returns 0, which
            // isRefreshNeeded treats as already expired.
            return Long.parseLong(expiryString);
        } catch (Exception e){
            return 0L;
        }
    }

    @Override
    @Nullable
    public Long getRegistrationTimeInSeconds() {
        final String registrationTime = getString("registration_time_epoch");
        try {
            // Returns 0 rather than null when the value is missing or is not a number.
            return Long.valueOf(registrationTime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Removes only the stored record; the in-memory data of this object is left as it is.
     */
    public void clearAppInstance(@NonNull final Context context) {
        StorageUtils.LockPreferencesWriter.remove(context, "app_instance");
    }

    @Override
    @Nullable
    public String getRefreshToken() {
        return getString("refresh_token");
    }

    @Override
    @Nullable
    public String getGUID() {
        return getString("guid");
    }

    @Override
    @Nullable
    public String getIssuer() {
        return getString("issuer");
    }

    @Override
    @Nullable
    public String getIdToken() {
        return getString("id_token");
    }

    public long getLastRefreshTime() {
        final String lastRefreshTime = getString("token_last_success_refresh_timestamp");
        try {
            return Long.parseLong(lastRefreshTime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    @Nullable
    public String getFirstName() {
        return null;
    }

    @Override
    @Nullable
    public String getLastName() {
        return null;
    }

    @Override
    @Nullable
    public String getNickname() {
        return null;
    }

    @Override
    @Nullable
    public String getBrand() {
        return null;
    }

    @Override
    @Nullable
    public String getPwToken() {
        return null;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    @Nullable
    public String getYid() {
        return null;
    }

    @Override
    public void addRecoveryChannel(@NonNull Context context, @NonNull String channelType, @Nullable String channel,
                                   @NonNull OnAddRecoveryChannel callback) {
        throw new UnsupportedOperationException("This operation is not supported for App Instance account");
    }

    long getExpiryDurationSeconds() {
        final String durationString = getString("credentials_expiry_time_duration");
        try {
            return Long.parseLong(durationString);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Nullable
    String getDeviceSecret() {
        return getString("device_secret");
    }

    @Nullable
    String getIdentityAccessToken() {
        return getString("identity_access_token");
    }

    @Nullable
    @Override
    public String getElsid() {
        return null;
    }

    @Override
    @Nullable
    public Map<String, String> getAuthorizationHeaders() {
        // The map holds one Authorization entry of the form "Bearer <identity token>". The method
        // returns null when no identity access token is stored.
        if (!TextUtils.isEmpty(getIdentityAccessToken())) {
            Map<String, String> authHeaderMap = new HashMap<>();
            authHeaderMap.put("Authorization", "Bearer " + getIdentityAccessToken());
            return authHeaderMap;
        }
        return null;
    }

    @VisibleForTesting
    void finishRefreshWithError(int errorCode, String origin) {
        // The flag is cleared first so that the next refreshTokenInternal call can start a new
        // request.
        refreshing.set(false);

        // The analytics parameters carry the error info for errorCode and the origin that was
        // passed to refreshTokenInternal.
        Map<String, Object> params = AnalyticsHelper.addOrigin(ErrorMapper.putErrorInfo(null, errorCode), origin);
        AnalyticsHelper.getInstance().logEvent("phnx_app_inst_refresh_token_failure", params);

        synchronized (refreshCallbacks) {
            // Every queued callback receives the same error code, and then the queue is emptied
            // for the next refresh.
            for (final OnRefreshTokenResponse response : refreshCallbacks) {
                response.onError(errorCode);
            }

            refreshCallbacks.clear();
        }
    }

    @VisibleForTesting
    void finishRefreshWithSuccess(String origin) {
        refreshing.set(false);

        Map<String, Object> params = AnalyticsHelper.addOrigin(null, origin);
        AnalyticsHelper.getInstance().logEvent("phnx_app_inst_refresh_token_success", params);

        // Queued callbacks receive onSuccess and are removed. On the network path the new token
        // data was persisted just before this call.
        synchronized (refreshCallbacks) {
            for (final OnRefreshTokenResponse response : refreshCallbacks) {
                response.onSuccess();
            }

            refreshCallbacks.clear();
        }
    }

    boolean isDeviceSessionValid() {
        final String isDeviceSessionValid = getString("device_session_valid");
        // A missing or empty value counts as valid. Otherwise only the text "true", in any case,
        // is valid, so "false" or any other text is invalid.
        return TextUtils.isEmpty(isDeviceSessionValid) || Boolean.parseBoolean(isDeviceSessionValid);
    }

    @Override
    public void refreshToken(@NonNull final Context context,
                             @Nullable final OnRefreshTokenResponse onRefreshTokenResponse) {
        // Public entry point; it tags the analytics events with the origin "refresh_token".
        refreshTokenInternal(context, onRefreshTokenResponse, "refresh_token");
    }

    void refreshTokenInternal(@NonNull final Context context,
                              @Nullable final OnRefreshTokenResponse onRefreshTokenResponse,
                              final String origin) {
        // With the client-assertion feature off, the callback receives -50 on a pool thread, and
        // nothing is queued or refreshed.
        if (!PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_CLIENT_ASSERTION)) {
            if (onRefreshTokenResponse != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> notifyRefreshFailed(onRefreshTokenResponse));
            }
            return;
        }

        // With an invalid device session the callback receives -21, again without being queued.
        if (!isDeviceSessionValid()) {
            if (onRefreshTokenResponse != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() ->
                        notifyRefreshNotEnabled(onRefreshTokenResponse));

            }
            return;
        }

        // The callback is queued before the flag check, so a caller arriving during a refresh is
        // notified when that refresh finishes.
        if (onRefreshTokenResponse != null) {
            synchronized (refreshCallbacks) {
                refreshCallbacks.add(onRefreshTokenResponse);
            }
        }

        // Only the caller that flips the flag from false to true goes on; later callers return
        // here and wait in the queue.
        if (refreshing.getAndSet(true)) {
            return;
        }

        // Inside the cooldown window no request is made, and every queued callback is told success
        // with the tokens already held.
        if (isRecentlyRefreshed(context)) {
            finishRefreshWithSuccess(origin);
            return;
        }

        Map<String, Object> params = AnalyticsHelper.addOrigin(null, origin);
        AnalyticsHelper.getInstance().logEvent("phnx_app_inst_refresh_token", params);
        // Requests new tokens with the stored device secret; the listener below finishes the
        // refresh whether the request succeeds or fails.
        AuthHelper.fetchAppInstanceToken(context, this,
                new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onFailure(int errorCode) {
                        finishRefreshWithError(errorCode, origin);
                    }

                    @Override
                    public void onSuccess(@NonNull TokenResponse tokenResponse) {
                        // The refresh time is recorded before finishing, so calls inside the
                        // window skip the network. All changes are written to storage through
                        // persist() before finishing.
                        setDeviceSessionValid(true);
                        setLastRefreshTime(System.currentTimeMillis());
                        applyTokenResponse(tokenResponse);

                        //Update device secret if token response has a device secret
                        if (!TextUtils.isEmpty(tokenResponse.deviceSecret)) {
                            setDeviceSecret(tokenResponse.deviceSecret);
                        }
                        persist();
                        finishRefreshWithSuccess(origin);
                    }
                });
    }

    /**
     * Refresh without a callback, started only when the expiry is inside the threshold window.
     */
    void refreshIfExpiring(Context context) {
        if (isRefreshNeeded(context)) {
            refreshToken(context, null);
        }
    }

    @WorkerThread
    private static void notifyRefreshFailed(OnRefreshTokenResponse response) {
        response.onError(-50);
    }

    @WorkerThread
    private static void notifyRefreshNotEnabled(OnRefreshTokenResponse response) {
        response.onError(-21);
    }

    /** Writes the current data, encrypted, to storage.
     */
    void persist() {
        // Serializes the whole record, so every field set since the last persist is written in one
        // go.
        final String json = data.toString();
        final String encryptedData = EncryptionService.INSTANCE.encryptStringWithDCRKey(context, json);
        StorageUtils.LockPreferencesWriter.writeString(context, "app_instance", encryptedData);
    }

    /**
     * A JSONException from put is swallowed, which leaves that key unchanged.
     */
    private void putValue(final String key, final String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
        }
    }

    void setGuid(final String guid) {
        putValue("guid", guid);
    }

    void setIdToken(final String idToken) {
        putValue("id_token", idToken);
    }

    void setAccessToken(final String accessToken) {
        putValue("access_token", accessToken);
    }

    void setCredentialsExpiry(final String expiresIn) {
        // Stores the epoch computed from expiresIn together with the raw duration, which
        // isRefreshNeeded multiplies by the threshold factor.
        putValue("cred_expiry_epoch",
                AccountUtils.computeExpiry(expiresIn));

        setExpiryDuration(expiresIn);
    }

    void setExpiryDuration(final String expiresIn) {
        putValue("credentials_expiry_time_duration", expiresIn);
    }

    void setLastRefreshTime(final long timeInMilliSeconds) {
        putValue("token_last_success_refresh_timestamp", String.valueOf(timeInMilliSeconds));
    }

    void setDeviceSessionValid(final boolean isDeviceSessionValid) {
        putValue("device_session_valid", Boolean.toString(isDeviceSessionValid));
    }

    void setDeviceSecret(final String deviceSecret) {
        putValue("device_secret", deviceSecret);
    }

    void setAppCookies(final String appCookies) {
        putValue("app_cookies", appCookies);
    }

    void setRefreshToken(final String refreshToken) {
        putValue("refresh_token", refreshToken);
    }

    void applyTokenResponse(@NonNull final TokenResponse tokenResponse) {
        // The expiry is overwritten from every response, while the tokens and cookies keep their
        // previous values when the response leaves them empty.
        setCredentialsExpiry(tokenResponse.expiresIn);

        if (!TextUtils.isEmpty(tokenResponse.accessToken)) {
            setAccessToken(tokenResponse.accessToken);
        }

        if (!TextUtils.isEmpty(tokenResponse.refreshToken)) {
            setRefreshToken(tokenResponse.refreshToken);
        }

        if (!TextUtils.isEmpty(tokenResponse.cookies)) {
            setAppCookies(tokenResponse.cookies);
        }
    }
}
