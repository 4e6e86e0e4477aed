/*
 * Stand-in for the remote-config SDK's utilities (the maker's library is absent), written from
 * its callers: cookie headers and their recorded hash, the user id of a Y cookie, SHA-1, the app's
 * name and version, and whether the network is reachable.
 */
package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {

    private static final String KEY_COOKIE_HEADER = "cookieHeaderHash";

    private Utils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** The user id a Y cookie carries: its value, trimmed. */
    public static String getYUID(String yCookieValue) {
        return yCookieValue == null ? "" : yCookieValue.trim();
    }

    /** "name=value; ..." of the store's cookies for the end point's host, sorted by name then value. */
    public static String generateSortedCookieHeader(CookieStore cookieStore, Uri endpoint) {
        if (cookieStore == null) {
            return "";
        }
        String host = endpoint == null ? null : endpoint.getHost();
        List<HttpCookie> cookies = new ArrayList<>();
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (host == null || cookie.getDomain() == null || HttpCookie.domainMatches(cookie.getDomain(), host)) {
                cookies.add(cookie);
            }
        }
        Collections.sort(cookies, new Comparator<HttpCookie>() {
            @Override
            public int compare(HttpCookie first, HttpCookie second) {
                int byName = first.getName().compareTo(second.getName());
                return byName != 0 ? byName : String.valueOf(first.getValue()).compareTo(String.valueOf(second.getValue()));
            }
        });
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    public static HttpCookie generateHTTPCookieObject(String name, String value, String domain, boolean secure,
                                                      long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setSecure(secure);
        cookie.setMaxAge(maxAge);
        cookie.setVersion(0);
        return cookie;
    }

    /** The SHA-1 of the text as lower-case hex; "" for no text. */
    public static String toSHA1(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void recordCookieHeader(String cookieHeaderHash, Context context) {
        context.getSharedPreferences("YCONFIG_META", Context.MODE_PRIVATE).edit()
                .putString(KEY_COOKIE_HEADER, cookieHeaderHash).apply();
    }

    public static String getRecordedCookieHeader(Context context) {
        return context.getSharedPreferences("YCONFIG_META", Context.MODE_PRIVATE)
                .getString(KEY_COOKIE_HEADER, "");
    }

    /** The app's package name and version name. */
    public static String[] getAppInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return new String[] {context.getPackageName(), version == null ? "" : version};
    }

    public static Boolean isNetworkReachable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
