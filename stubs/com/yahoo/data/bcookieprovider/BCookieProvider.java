// Stand-in for the maker's absent library bcookieprovider, written from its callers: makes the
// device's B cookie once (a random id kept in the app's preferences), keeps it with the cookies
// that the app hands in and the signed-in GUID, and tells observers when they change.
package com.yahoo.data.bcookieprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BCookieProvider {

    public interface CompletionCallback {
        void onCompleted(int status, BCookieProvider provider);
    }

    public interface OnCookieChangeObserver {
        void onCookieChanged(BCookieProvider provider, CookieData cookieData);
    }

    private static final int STATUS_OK = 0;
    private static final String PREFERENCES_NAME = "bcookieprovider";
    private static final String KEY_B_COOKIE = "b_cookie";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String COOKIE_DOMAIN = ".yahoo.com";
    private static final URI COOKIE_URI = URI.create("https://www.yahoo.com");
    private static final long B_COOKIE_MAX_AGE_SECONDS = 2L * 365 * 24 * 60 * 60;

    private final Context context;
    private final SharedPreferences preferences;
    private final CookieStore cookieStore = new CookieManager().getCookieStore();
    private final List<OnCookieChangeObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean optedOut;
    private String guid;
    private CookieData cachedCookieData;

    BCookieProvider(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }

    /** Reads the cookies; observers hear of it only on the first read, when the cookies appear. */
    public void refresh(CompletionCallback callback) {
        boolean firstRead = getCachedCookieData() == null;
        CookieData cookieData = getCookieData();
        if (callback != null) callback.onCompleted(STATUS_OK, this);
        if (firstRead) notifyObservers(cookieData);
    }

    public void addCookieChangeObserver(OnCookieChangeObserver observer) {
        observers.add(observer);
    }

    /** The current cookies, making the B cookie first if the device has none. */
    public synchronized CookieData getCookieData() {
        HttpCookie bCookie = new HttpCookie("B", bCookieValue());
        bCookie.setDomain(COOKIE_DOMAIN);
        bCookie.setPath("/");
        bCookie.setMaxAge(B_COOKIE_MAX_AGE_SECONDS);
        cookieStore.add(COOKIE_URI, bCookie);
        cachedCookieData = new CookieData(bCookie, cookieStore, guid, deviceId(),
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), optedOut);
        return cachedCookieData;
    }

    /** The cookies as last read, null before the first read. */
    public synchronized CookieData getCachedCookieData() {
        return cachedCookieData;
    }

    public void setCookies(CookieStore cookies, CompletionCallback callback) {
        synchronized (this) {
            for (URI uri : cookies.getURIs()) {
                for (HttpCookie cookie : cookies.get(uri)) cookieStore.add(uri, cookie);
            }
        }
        changed(callback);
    }

    public void setCookie(HttpCookie cookie, CompletionCallback callback) {
        synchronized (this) {
            cookieStore.add(COOKIE_URI, cookie);
        }
        changed(callback);
    }

    public void setGuidWitheSid(String guid, String esid, CompletionCallback callback) {
        setGuid(guid, callback);
    }

    public void setGuidWithElsid(String guid, String elsid, CompletionCallback callback) {
        setGuid(guid, callback);
    }

    private void setGuid(String guid, CompletionCallback callback) {
        synchronized (this) {
            this.guid = guid == null || guid.isEmpty() ? null : guid;
        }
        changed(callback);
    }

    private void changed(CompletionCallback callback) {
        CookieData cookieData = getCookieData();
        if (callback != null) callback.onCompleted(STATUS_OK, this);
        notifyObservers(cookieData);
    }

    private void notifyObservers(CookieData cookieData) {
        for (OnCookieChangeObserver observer : observers) observer.onCookieChanged(this, cookieData);
    }

    private String bCookieValue() {
        return storedOrNew(KEY_B_COOKIE);
    }

    private String deviceId() {
        return storedOrNew(KEY_DEVICE_ID);
    }

    private String storedOrNew(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
