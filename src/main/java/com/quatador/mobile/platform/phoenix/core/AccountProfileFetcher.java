package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;

/**
 * Worker thread fetch of new profile information using userinfo
 */

class AccountProfileFetcher extends AsyncTask<Object, Void, Void> {

    /**
     * Set once in the constructor; every outcome of a fetch ends in exactly one call on this
     * callback.
     */
    private ProfileCallback callback;

    /**
     * Error codes used in this class are 1 for an unparsable response, 2 for a GUID mismatch and 3
     * for a missing account. Any other code is an HTTP status or a refresh error code.
     */
    interface ProfileCallback {
        void onProfileLoaded(@NonNull UserProfile profile);
        void onError(int error, String desc);
    }

    AccountProfileFetcher(@NonNull ProfileCallback cb) {
        callback = cb;
    }

    /**
     * The path is appended pre-encoded, so its slashes stay path separators. The host depends on
     * the origin-specific AuthConfig.
     */
    private String buildUserInfoUrl(Context context, AuthConfig config) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(config.getHost())
                .appendEncodedPath("openid/v1/userinfo")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("imgsize", "large")
                ;
        Uri uri = new BaseUri(builder).Builder(context).build();
        return uri.toString();
    }

    /**
     * Sends the account's bearer token plus the cookie header built from its GUID.
     */
    private Headers buildAuthHeaders(Context context, Account2 account) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + account.getToken());

        //Add GUID cookie to each request
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, account.getGUID()));

        return Headers.of(headers);
    }

    /**
     * Launch a network request to get profile information for the corresponding account.
     *
     * @param ctx             A valid context
     * @param accountName     A valid accountName for an "active" account logged into client
     * @param addToDeviceSync Boolean to indicate whether to refresh the token and retry once on 401/403
     */
    @VisibleForTesting
    void fetchProfileForAccount(Context ctx, String accountName, boolean addToDeviceSync, String origin) {
        AuthManager authMgr = (AuthManager) AuthManager.getInstance(ctx);
        Account2 account = (Account2)authMgr.getAccount(accountName);
        // An unknown account name ends the fetch with error 3, and no request is sent.
        if (account == null) {
            callback.onError(3, "Account is not logged in");
            return;
        }
        // refresh access token if necessary
        if(account.isCredentialsExpiring(ctx)) {
            // The userinfo request is sent only from the refresh callback's onSuccess, so it never
            // goes out before a needed refresh finishes.
            account.refreshToken(ctx, createRefreshCallback(ctx, account, addToDeviceSync, origin));
        }
        else  {
            //No refresh necessary...fetch the userinfo now
            requestUserProfile(ctx, account, addToDeviceSync, origin);
        }
    }

    @Override
    protected Void doInBackground(Object... objects) {
        // Arguments are expected as [0] a Context, [1] the account name and [2] an optional
        // origin. A missing or non-String origin becomes "".
        Context context = (Context) objects[0];
        String gid = (String) objects[1];
        String origin = objects.length > 2 && objects[2] instanceof String ? (String) objects[2] : "";
        // Always passes true, so a background fetch gets one refresh and retry on 401/403.
        fetchProfileForAccount(context, gid, true, origin);
        return null;
    }

    /**
     * Callback that requests the user profile once the access token has been refreshed
     */
    OnRefreshTokenResponse createRefreshCallback(final Context context,
                                                 final Account2 account,
                                                 final boolean addToDeviceSync,
                                                 final String origin) {
        return new OnRefreshTokenResponse() {
            @Override
            public void onError(int error) {
                callback.onError(error, "Cannot get app credentials when retrying to fetch user profile");
            }

            @Override
            public void onSuccess() {
                requestUserProfile(context, account, addToDeviceSync, origin);
            }
        };
    }

    /**
     * Refresh access token, then retry request for user profile
     * @param ctx A valid context
     * @param userName A valid userName for an "active" account logged into client
     */
    @VisibleForTesting
    void refreshAndRequestProfile(final Context ctx, String userName, final String origin) {
        final AuthManager authMgr = (AuthManager) AuthManager.getInstance(ctx);
        // The account is looked up again by user name, so an account removed since the first
        // attempt ends with error 3.
        final Account2 account = (Account2)authMgr.getAccount(userName);
        if (account == null) {
            callback.onError(3, "Account is not logged in");
            return;
        }
        account.refreshToken(ctx, new OnRefreshTokenResponse() {
            @Override
            public void onError(int error) {
                callback.onError(error, "Cannot get app credentials when retrying to fetch user profile");
            }

            @Override
            public void onSuccess() {
                //Fetch profile data using new refreshed token...set retry flag false to not inadvertently send current request in an endless loop
                requestUserProfile(ctx, account, false, origin);
            }
        });
    }

    /**
     * Network request for user profile
     * @param ctx A valid context
     * @param account The corresponding Account2 for an "active" account logged into client
     * @param addToDeviceSync Boolean to indicate whether to refresh the token and retry once on 401/403
     */
    @VisibleForTesting
    void requestUserProfile(final Context ctx, final Account2 account, final boolean addToDeviceSync, final String origin) {
        AccountNetworkAPI network = AccountNetworkAPI.getInstance(ctx);
        AuthConfig config = AccountConnectors.INSTANCE.obtainAccountProvider(ctx, origin);
        String targetUrl = buildUserInfoUrl(ctx, config);
        Headers headers = buildAuthHeaders(ctx, account);
        String guid = account.getGUID();

        try {
            String strResponse = network.executeGet(ctx, targetUrl, headers);
            UserProfile profile = UserProfile.fromJson(strResponse);
            // The profile is delivered only when the server's GUID matches the account's. An
            // account with a null GUID always ends in error 2.
            if(guid != null && guid.equals(profile.getGuid())) {
                callback.onProfileLoaded(profile);
            }
            else {
                //Something went wrong...do not update profile data
                callback.onError(2, "Got different guid when fetching user info");
            }
        } catch (HttpConnectionException e) {
            int respCode = e.getRespCode();
            // Only a call with addToDeviceSync true retries. The retry passes false, so there is
            // at most one refresh per fetch.
            if (addToDeviceSync && (403 == respCode || 401 == respCode)) {
                //access token expired, issue refresh then retry fetch
                refreshAndRequestProfile(ctx, account.getUserName(), origin);
            } else {
                //abandon attempt
                callback.onError(respCode, e.getMessage());
            }
        } catch (JSONException e) {
            // A response that is not valid profile JSON is reported as error 1 with the parser's
            // message.
            callback.onError(1,e.getMessage());
        }
    }
}
