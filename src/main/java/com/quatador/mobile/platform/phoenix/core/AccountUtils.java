/*
 * Static helpers for account code: resolving the app's display label, reading and writing the
 * current account name through reflection on CurrentAccount, reading a saved username from
 * preferences, turning a relative lifetime into an absolute expiry, flattening URI query
 * parameters and sorting accounts by display name. The methods share no state and each stands
 * alone.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class AccountUtils {

    /**
     * Prefers the label string resource. When labelRes is set but cannot be resolved, it returns
     * an empty string at once without trying the package manager. Otherwise it asks the package
     * manager, and returns an empty string if neither yields a label.
     */
    static CharSequence getAppLabel(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo.labelRes != 0) {
            try {
                return context.getString(appInfo.labelRes);
            } catch (Resources.NotFoundException ignore) {
                return "";
            }
        }

        if (context.getPackageManager() != null) {
            CharSequence appLabel = context.getPackageManager().getApplicationLabel(appInfo);
            if (appLabel != null) {
                return appLabel;
            }
        }

        return "";
    }

    static String getCurrentAccountName(Context context) {
        try {
            if (false) { // keeps ClassNotFoundException catchable
                throw new ClassNotFoundException();
            }

            CurrentAccount currentAccount = CurrentAccount.INSTANCE;
            Class[] argTypes = new Class[] { Context.class };
            // Calls the static get(Context) through reflection. Any lookup, access or invocation
            // failure, including an exception thrown inside get, is swallowed and the method
            // returns null.
            return (String) CurrentAccount.class.getMethod("get", argTypes).invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return null;
    }

    static String getSavedUsername(Context appContext) {
        // The preferences file is named after the package, and the call returns null when no
        // username has been stored.
        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("username", null);
    }

    @NonNull
    static String computeExpiry(String expiresInSecsStr) {
        // Works in whole seconds. With now at 1000, input "3600" gives "4600". Input "abc" or null
        // makes parseLong throw NumberFormatException, and the fallback also gives "4600".
        // Negative inputs are accepted and yield a time in the past.
        long nowInSecs = System.currentTimeMillis() / 1000;
        String expires;
        try {
            long expirationSecs = Long.parseLong(expiresInSecsStr);
            expires = String.valueOf(nowInSecs + expirationSecs);
        } catch (NumberFormatException e) {
            expires = String.valueOf(nowInSecs + 60 * 60); // default to 1 hour from now
        }
        return expires;
    }

    static HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Each name maps to its first value only, so "?a=1&a=2" yields a=1.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * Accounts with no display name sort before those with one, and two null names compare equal.
     * Otherwise names compare ignoring case, so "bob" sorts before "Carol".
     */
    private static int compareAccounts(IAccount acc1, IAccount acc2) {
        if (acc1.getDisplayName() == null && acc2.getDisplayName() != null) {
            return -1;
        } else if (acc1.getDisplayName() != null && acc2.getDisplayName() == null) {
            return 1;
        } else if (acc1.getDisplayName() == null && acc2.getDisplayName() == null) {
            return 0;
        } else {
            return acc1.getDisplayName().compareToIgnoreCase(acc2.getDisplayName());
        }
    }

    static void setCurrentAccountName(Context context, String accountName) {
        try {
            if (false) { // keeps ClassNotFoundException catchable
                throw new ClassNotFoundException();
            }

            // A null name is passed on as an empty string.
            accountName = (accountName == null) ? "" : accountName;
            CurrentAccount currentAccount = CurrentAccount.INSTANCE;
            Class[] argTypes = new Class[] { Context.class, String.class };
            CurrentAccount.class.getMethod("set", argTypes).invoke(null, context, accountName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Sorts the list in place; null or empty lists are left untouched.
     */
    static void sortAccounts(List<IAccount> accounts) {
        if (accounts != null && accounts.size() > 0) {
            Collections.sort(accounts, (o1, o2) -> compareAccounts(o1, o2));
        }
    }
}
