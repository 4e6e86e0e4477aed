/*
 * Fetches legal links from the configured host in the background and hands the parsed LegalLinks,
 * or an error code, to a LegalLinksCallback. With an account found for the guid outside an instant
 * app, the request goes through AuthenticatedRequests; otherwise it is a plain GET carrying
 * request cookies. Error code 1 is reported for responses 2300 and 2303, 3 for other request
 * failures, and 2 when the body cannot be parsed.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.common.wrappers.InstantApps;

import okhttp3.Headers;

import org.json.JSONException;

class LegalLinksTask extends AsyncTask<Object, Void, Void> {
    /**
     * A callback for a given {@link LegalLinksTask}.
     */
    interface LegalLinksCallback {
        /**
         * Called when the {@link LegalLinks} have been loaded.
         *
         * @param response the {@link LegalLinks}.
         */
        void onLinksLoaded(LegalLinks response);

        /**
         * Called when {@link LegalLinksTask} failed.
         * @param errorCode the fail reason code.
         */
        void onError(int errorCode);
    }

    private LegalLinksCallback callback;
    /**
     * Package-visible and non-final, so it can be replaced before the task runs.
     */
    AuthenticatedRequests linksRepository = AuthenticatedRequests.newInstance();

    /**
     * Constructor.
     *
     * @param callback the callback to handle response and fail reason
     */
    LegalLinksTask(final LegalLinksCallback callback) {
        this.callback = callback;
    }

    /**
     * For example, code 2300 gives onError(1), and 404 gives onError(3).
     */
    private void reportError(final int responseCode) {
        if (2303 != responseCode && 2300 != responseCode) {
            callback.onError(3);
        } else {
            callback.onError(1);
        }
    }

    /**
     * A body that LegalLinks.fromJson rejects with JSONException becomes onError(2).
     */
    private void parseResponse(final String response) {
        try {
            LegalLinks links = LegalLinks.fromJson(response);
            callback.onLinksLoaded(links);
        } catch (JSONException e) {
            callback.onError(2);
        }
    }

    /**
     * params are the Context followed by the account guid String.
     */
    @Override
    protected Void doInBackground(Object... params) {
        fetchLegalLinks((Context) params[0], (String) params[1]);
        return null;
    }

    void fetchLegalLinks(final Context context, final String guid) {
        // Instant apps skip the account lookup, which forces the cookie request path.
        final Account2 account = InstantApps.isInstantApp(context) ? null :
                (Account2) AuthManager.getInstance(context).getAccount(guid);
        final String host = new AuthConfig(context).getHost();

        // encodedAuthority takes the host string as-is, without re-encoding it.
        final Uri.Builder builder = new Uri.Builder().scheme("https")
                .encodedAuthority(host).appendEncodedPath("api/v1/legal/links");
        final BaseUri baseUri = new BaseUri(builder);
        final String uri = baseUri.Builder(context).build().toString();

        // Without an account, fall back to a request that carries the cookies.
        if (account != null) {
            final AuthenticatedRequests.ResponseCallback responseCallback =
                    new AuthenticatedRequests.ResponseCallback() {
                @Override
                public void onFailure(int code, HttpConnectionException exception) {
                    reportError(code);
                }

                @Override
                public void onSuccess(String response) {
                    parseResponse(response);
                }
            };

            this.linksRepository.getRequest(
                    context,
                    guid,
                    uri,
                    responseCallback);
        } else {
            try {
                // Runs synchronously, so in this path the callback is invoked on the task's
                // background thread.
                final Headers headers = Headers.of(GlobalUtils.CookieUtils.createRequestCookieHeader(context, null));
                final String response = AccountNetworkAPI.getInstance(context).executeGet(context, uri, headers);
                parseResponse(response);
            } catch (final HttpConnectionException e) {
                reportError(e.getRespCode());
            }
        }
    }
}
