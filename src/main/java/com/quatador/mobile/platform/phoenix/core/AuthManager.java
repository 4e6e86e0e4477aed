package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.IPrivacyAccount;

import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The accounts that the app has signed in on this device, kept in Android's AccountManager under
 * the app's account type, with the device-wide settings of the account SDK (app lock, push,
 * cookies of the sign-in pages).
 * An account exists once addAccountWithTokens (or addAccount) is handed the tokens of a finished
 * sign-in (AuthHelper's token exchange).
 */
public class AuthManager implements IAuthManager {

    /** When set, cookies named B or BX are not written to the web views. */
    public static boolean shouldFilterBCookies;

    static final String ACTION_ACCOUNT_SET_CHANGED = "com.quatador.mobile.phoenix.account.set.changed";

    private static final String PREFERENCES = "phoenix_auth_manager";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_FS_COOKIE = "fs_cookie";
    private static final String KEY_APP_LOCK = "app_lock";
    private static final String KEY_APP_LOCKED = "app_locked";
    private static final String KEY_ACCOUNT_LOCK = "account_lock";
    private static final String KEY_APP_LOCK_INTERVAL = "app_lock_interval";
    private static final String KEY_APP_BACKGROUND_TIME = "app_background_time";

    private static volatile AuthManager instance;

    private final Context context;
    private final AccountManager accountManager;
    private final String accountType;
    private final ActivityLifecycleHandler activityLifecycleHandler = new ActivityLifecycleHandler();
    private AppLifecycleObserver appLifecycleObserver;

    /** Set by the push integration; null while the app registers for no account push. */
    @Nullable
    INotificationManager notificationManager;

    final PrivacyMapper privacyMapper = new PrivacyMapper();

    AuthManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.accountManager = AccountManager.get(this.context);
        this.accountType = this.context.getString(R.string.account_type);
        Account2.initKeys(this.context);
    }

    @NonNull
    public static IAuthManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager(context);
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public IAccount getAccount(@NonNull String userName) {
        return findAccountByUsername(userName);
    }

    @NonNull
    @Override
    public Set<IAccount> getAllAccounts() {
        Set<IAccount> accounts = new LinkedHashSet<>();
        for (android.accounts.Account androidAccount : accountManager.getAccountsByType(accountType)) {
            accounts.add(new Account2(accountManager, androidAccount));
        }
        return accounts;
    }

    /** The accounts offered in the account picker: those still signed in. */
    @NonNull
    public Set<IAccount> getPickerAccounts() {
        Set<IAccount> accounts = new LinkedHashSet<>();
        for (IAccount account : getAllAccounts()) {
            if (account.isActive()) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    @Nullable
    public IAccount findAccountByUsername(@Nullable String userName) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        for (IAccount account : getAllAccounts()) {
            if (userName.equals(account.getUserName())) {
                return account;
            }
        }
        return null;
    }

    @Nullable
    public IAccount getAccountByGuid(@Nullable String guid) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        for (IAccount account : getAllAccounts()) {
            if (guid.equals(account.getGUID())) {
                return account;
            }
        }
        return null;
    }

    /** The account whose user name or GUID is the given id. */
    @Nullable
    public IAccount findAccount(@Nullable String userNameOrGuid) {
        IAccount account = findAccountByUsername(userNameOrGuid);
        return account != null ? account : getAccountByGuid(userNameOrGuid);
    }

    @Nullable
    @Override
    public Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account) {
        if (!(account instanceof Account2)) {
            return null;
        }
        TrapHelper trapHelper = new TrapHelper();
        TrapsResponse.Trap trap = trapHelper.getFirstTrap((Account2) account);
        return trap == null ? null : trapHelper.createTrapIntent(context, account, trap);
    }

    @Override
    public void getAppInstanceAccount(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener) {
        final AppInstanceAccount appInstanceAccount = new AppInstanceAccount(context);
        appInstanceAccount.getToken(context, new OnGetTokenResponse() {
            @Override
            public void onTokenReceived(String token) {
                listener.onSuccess(appInstanceAccount);
            }

            @Override
            public void onError(int errorCode) {
                listener.onFailure(errorCode, null);
            }
        });
    }

    /**
     * Stores the account that a sign-in returned these tokens for, or updates it when it is
     * already on the device, and tells the app that the account set changed.
     *
     * @param extras cookies, device_secret and expires_in of the token response
     */
    @Nullable
    public IAccount addAccountWithTokens(String idToken, String accessToken, String refreshToken, @NonNull Map<String, String> extras) {
        IdTokenClaims claims;
        try {
            claims = IdTokenClaims.parse(idToken);
        } catch (JSONException | IllegalArgumentException e) {
            GlobalUtils.Log.e("AuthManager", "Cannot read the id token of a new account", e);
            return null;
        }
        String userName = TextUtils.isEmpty(claims.getAlias()) ? claims.getEmail() : claims.getAlias();
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        android.accounts.Account androidAccount = new android.accounts.Account(userName, accountType);
        accountManager.addAccountExplicitly(androidAccount, null, null);
        Account2 account = new Account2(accountManager, androidAccount);
        account.setUsername(userName);
        account.setGuid(claims.getSubject());
        account.setIdToken(idToken);
        account.setAccessToken(accessToken);
        account.setRefreshToken(refreshToken);
        account.setIssuer(claims.getIssuer());
        account.setYid(claims.getYid());
        account.setEmail(claims.getEmail());
        account.setBrand(claims.getBrand());
        account.setEsid(claims.getEsId());
        account.setElsid(claims.getElsId());
        account.setFullName(claims.getName());
        account.setFirstName(claims.getGivenName());
        account.setLastName(claims.getFamilyName());
        account.setNickname(claims.getNickname());
        account.setImageUri(claims.getProfileImage192());
        account.setAppCookies(extras.get("cookies"));
        account.setDeviceSecret(extras.get("device_secret"));
        account.setCredentialsExpiry(extras.get("expires_in"));
        account.setEnabled(true);
        account.setDeviceSessionValid(true);
        notifyAccountsChanged();
        return account;
    }

    /** The older name of addAccountWithTokens. */
    @Nullable
    public IAccount addAccount(String idToken, String accessToken, String refreshToken, @NonNull Map<String, String> extras) {
        return addAccountWithTokens(idToken, accessToken, refreshToken, extras);
    }

    /** Tells the app (AccountHelper among others) that accounts were added, changed or removed. */
    public void notifyAccountsChanged() {
        context.sendBroadcast(new Intent(ACTION_ACCOUNT_SET_CHANGED).setPackage(context.getPackageName()));
    }

    public void updateDeviceSecret(@NonNull IAccount account, String deviceSecret) {
        if (account instanceof Account2 && !TextUtils.isEmpty(deviceSecret)) {
            ((Account2) account).setDeviceSecret(deviceSecret);
        }
    }

    /** The device secret that a sign-in on this device was given, or null before any sign-in. */
    @Nullable
    public String getDeviceSecret() {
        for (IAccount account : getAllAccounts()) {
            String deviceSecret = ((Account2) account).getDeviceSecret();
            if (!TextUtils.isEmpty(deviceSecret)) {
                return deviceSecret;
            }
        }
        return null;
    }

    /** The older name of updateDeviceSecret. */
    public void saveDeviceSecret(@NonNull IAccount account, String deviceSecret) {
        updateDeviceSecret(account, deviceSecret);
    }

    /** Parameters that other apps of the device hand on for single sign-on: none here. */
    @NonNull
    public Map<String, String> getSsoRequestParams() {
        return Collections.emptyMap();
    }

    /** The older name of getSsoRequestParams. */
    @NonNull
    public Map<String, String> getSsoParameters() {
        return getSsoRequestParams();
    }

    @Nullable
    public String getPushToken() {
        return preferences().getString(KEY_PUSH_TOKEN, null);
    }

    void setPushToken(@Nullable String pushToken) {
        preferences().edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public boolean isPushEnabled() {
        for (IAccount account : getAllAccounts()) {
            if (preferences().getBoolean(KEY_PUSH_ENABLED + "_" + account.getGUID(), false)) {
                return true;
            }
        }
        return preferences().getBoolean(KEY_PUSH_ENABLED, false);
    }

    public void setAccountPushEnabled(@NonNull IAccount account, boolean enabled) {
        preferences().edit().putBoolean(KEY_PUSH_ENABLED + "_" + account.getGUID(), enabled).apply();
    }

    /** The older name of setAccountPushEnabled. */
    public void updateAccountState(@NonNull IAccount account, boolean enabled) {
        setAccountPushEnabled(account, enabled);
    }

    /** Keeps the cookie that the sign-in pages set, for the next sign-in page. */
    public void saveFsCookie(@Nullable String cookie, boolean replace) {
        saveCookie(KEY_FS_COOKIE, cookie, replace);
    }

    /** The newer name of saveFsCookie. */
    public void saveAsdkCookies(@Nullable String cookies, boolean replace) {
        saveFsCookie(cookies, replace);
    }

    @Nullable
    public String getLoginCookieString() {
        return preferences().getString(KEY_FS_COOKIE, null);
    }

    /** No B cookie is kept here; the web views take the device's B cookie from BCookieProvider. */
    @Nullable
    public String getBCookie() {
        return null;
    }

    private void saveCookie(String key, @Nullable String cookie, boolean replace) {
        if (replace || !preferences().contains(key)) {
            preferences().edit().putString(key, cookie).apply();
        }
    }

    public boolean isAppProtected() {
        return isAppLockEnabled(context) || isAccountLockEnabled(context);
    }

    public boolean isAppLockEnabled(@NonNull Context context) {
        return preferences().getBoolean(KEY_APP_LOCK, false);
    }

    public boolean isAccountLockEnabled(@NonNull Context context) {
        return preferences().getBoolean(KEY_ACCOUNT_LOCK, false);
    }

    public boolean isAppLocked() {
        return preferences().getBoolean(KEY_APP_LOCKED, false);
    }

    public long getAppLockInterval(@NonNull Context context) {
        return preferences().getLong(KEY_APP_LOCK_INTERVAL, 0L);
    }

    public long getAppBackgroundTime(@NonNull Context context) {
        return preferences().getLong(KEY_APP_BACKGROUND_TIME, 0L);
    }

    public void setAppLock(boolean lock) {
        preferences().edit().putBoolean(KEY_APP_LOCK, lock).apply();
    }

    public void setAccountLock(boolean lock) {
        preferences().edit().putBoolean(KEY_ACCOUNT_LOCK, lock).apply();
    }

    public void setAppLocked(boolean locked) {
        preferences().edit().putBoolean(KEY_APP_LOCKED, locked).apply();
    }

    public void setAppLockInterval(long interval) {
        preferences().edit().putLong(KEY_APP_LOCK_INTERVAL, interval).apply();
    }

    public void setAppBackgroundTime(long time) {
        preferences().edit().putLong(KEY_APP_BACKGROUND_TIME, time).apply();
    }

    /** Tracks the top activity; the app registers it with its activity lifecycle callbacks. */
    @NonNull
    public ActivityLifecycleHandler getActivityLifecycleCallbacks() {
        return activityLifecycleHandler;
    }

    /** The observer of the app's foreground state, registered with the process lifecycle on first use. */
    synchronized AppLifecycleObserver getAppLifecycleObserver() {
        if (appLifecycleObserver == null) {
            appLifecycleObserver = new AppLifecycleObserver(context);
            appLifecycleObserver.register();
        }
        return appLifecycleObserver;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Hands an account on to the privacy SDK, which takes it as its own account type. */
    static class PrivacyMapper {
        @Nullable
        IPrivacyAccount toPrivacyAccount(@Nullable IAccount account) {
            return account;
        }
    }
}
