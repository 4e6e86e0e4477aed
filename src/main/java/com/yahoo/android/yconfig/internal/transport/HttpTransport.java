/*
 * Sends one config request as an HTTPS POST and returns the response stream. The constructor fixes
 * the endpoint with an sdk query parameter and builds the shared User-Agent. openStream collects
 * cookie data, picks and optionally rewrites the cookie store, fills in the GUID, reason code and
 * identifiers on the ParameterProvider, and derives the Cookie, If-None-Match and X-YT headers. It
 * then writes the provider's JSON body and records the response code, duration, request id and
 * Etag in the inherited fields. close disconnects the connection that openStream opened.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpTransport extends Transport {

    private Context context;

    private ParameterProvider parameterProvider;

    /**
     * Assigned by openStream and disconnected by close. It is null before openStream runs, so an
     * earlier close does nothing.
     */
    private HttpsURLConnection connection;

    /**
     * Static, so all instances share the agent string built by the most recent constructor call
     * that had a non-null context.
     */
    private static String userAgent;

    HttpTransport(String url, ParameterProvider parameterProvider, Context context) {
        this.context = context;
        // The endpoint, provider, agent and sdk query are only set when a context is given.
        if (this.context != null) {
            // A null url keeps the endpoint already held by Transport.
            if (url != null) {
                this.endpoint = url;
            }
            this.parameterProvider = parameterProvider;
            // User agent
            String[] appInfo = Utils.getAppInfo(context);
            userAgent = context.getString(R.string.YCONFIG_SDK_NAME) + "/" + "6.17.1"
                        + " (" + appInfo[0] + "/" + appInfo[1] + ") (" + "Android" + " " + Build.VERSION.RELEASE + "/" + Build.ID + ")";
            // A single query string only results when the endpoint has no '?' yet. For example,
            // ".../config" becomes ".../config?sdk=6.17.1".
            this.endpoint += "?sdk=" + "6.17.1";
        }
    }

    @Override
    protected void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected InputStream openStream() throws IOException {

        URL url = new URL(this.endpoint);

        final Uri endpointUrlObject = Uri.parse(this.endpoint);
        final long startTime = System.currentTimeMillis();

        // The endpoint must be https, because a plain http URL opens a connection that fails this
        // cast.
        connection = (HttpsURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        // A fresh random id is sent with each request. The server's echo of this header is read
        // into mRequestId after the response.
        String requestId = UUID.randomUUID().toString();
        connection.setRequestProperty("x-request-id", requestId);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // Etag header
        String etag = "";

        // YUIDMapping
        JSONObject yuidMapping = IOUtils.readYUIDMapping();
        // A missing mapping is treated as empty, so the later optString lookups return "" and no
        // If-None-Match header is sent.
        if (yuidMapping == null) {
            yuidMapping = new JSONObject();
        }

        BCookieProvider bCookieProvider = BCookieProviderFactory.getDefault(context);


        ParameterProvider.ResponseType currentResponseType = parameterProvider.getResponseType();
        NetworkRequestType currentNetworkRequestType = parameterProvider.getNetworkRequestType();

        CookieStore requestCookieStore;
        CookieData cookieData;
        // ALL requests use the cached cookie data, and all other requests fetch it anew.
        if (ParameterProvider.ResponseType.ALL.equals(currentResponseType)) {
            cookieData = bCookieProvider.getCachedCookieData();
        } else {
            cookieData = bCookieProvider.getCookieData();
        }

        // A cookie store carried by the provider takes precedence over the one from the cookie
        // data.
        if (parameterProvider.getCookieStore() != null) {
            requestCookieStore = parameterProvider.getCookieStore();
        } else {
            requestCookieStore = cookieData.cookieStore;
        }

        // A GUID already set on this transport is kept. Only an empty one is filled from the
        // cookie data.
        if (Utils.isEmpty(mGUID)) {
            mGUID = cookieData.guid;
        }

        String reasonCode = getReasonCode();

        // The reason code on this transport wins, and the provider's code is used only when it is
        // empty. The chosen value is written back so the body reports the same code.
        mReasonCode = Utils.isEmpty(reasonCode) ? parameterProvider.getReasonCode() : reasonCode;
        Log.d("YCONFIG", "reasonCode:" + mReasonCode);
        parameterProvider.setReasonCode(mReasonCode);
        parameterProvider.setGuid(mGUID);

        // When the provider has no DI, it is rebuilt with identifiers from the cookie data while
        // keeping its SDK list, change index, filters and reason. For ALL requests the 9-argument
        // constructor leaves the cookie store and network request type unset. The new instance has
        // no GUID either, so it is set again below.
        if (Utils.isEmpty(parameterProvider.getDI())) {
            String diValue = cookieData.deviceId;
            String advertiserId = "";
            // The Google advertiser id is preferred and the Amazon one is the fallback. Each is
            // skipped when empty or equal to the literal constant, and if both are skipped
            // advertiserId stays "".
            if (!Utils.isEmpty(cookieData.advertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.advertiserId)) {
                advertiserId = cookieData.advertiserId;
            } else if (!Utils.isEmpty(cookieData.amazonAdvertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.amazonAdvertiserId)) {
                advertiserId = cookieData.amazonAdvertiserId;
            }
            String androidId = cookieData.androidId;
            List<SdkInfo> sdkInfo = parameterProvider.getSdkInfo();
            String latestChangeIndex = parameterProvider.getLatestChangeIndex();
            Hashtable<String, String> filterData = parameterProvider.getFilterData();
            if (ParameterProvider.ResponseType.ALL.equals(currentResponseType)) {
                parameterProvider = new ParameterProvider(context, sdkInfo, currentResponseType, diValue, latestChangeIndex, filterData, advertiserId, androidId, mReasonCode);
            } else {
                parameterProvider = new ParameterProvider(context, sdkInfo, diValue, latestChangeIndex, filterData, advertiserId, androidId, requestCookieStore, currentNetworkRequestType, mReasonCode);
            }
            parameterProvider.setGuid(mGUID);
        }

        CookieStore cookieStore = null;
        // For a forced mail refresh, cookies are copied into a new store with their domains
        // rewritten, and the source store is emptied afterwards.
        if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(currentNetworkRequestType)) {

            CookieManager loginCookieManager = new CookieManager();
            cookieStore = loginCookieManager.getCookieStore();
            List<HttpCookie> cookies = requestCookieStore.getCookies();
            for (HttpCookie cookie : cookies) {

                String cookieName = cookie.getName();
                String cookieDomain = cookie.getDomain() == null ? "" : cookie.getDomain();
                // Y and T cookies are copied as they are
                if ("Y".equalsIgnoreCase(cookieName) || "T".equalsIgnoreCase(cookieName)) {
                    cookieStore.add(null, cookie);
                    // BX is sent as B on the .yahoo.com domain
                } else if ("BX".equals(cookieName)) {
                    // The value, secure flag and max age carry over to the new B cookie.
                    cookieStore.add(null, Utils.generateHTTPCookieObject("B", cookie.getValue(), ".yahoo.com", cookie.getSecure(), cookie.getMaxAge()));
                } else {
                    // Cookies without a yahoo.com domain are moved to .yahoo.com
                    if (!"yahoo.com".equalsIgnoreCase(cookieDomain) && !cookieDomain.endsWith(".yahoo.com")) {
                        cookieStore.add(null, Utils.generateHTTPCookieObject(cookieName, cookie.getValue(), ".yahoo.com", cookie.getSecure(), cookie.getMaxAge()));
                    } else {
                        //yahoo.com or .yahoo.com domains as it is
                        cookieStore.add(null, cookie);
                    }
                }
            }
            requestCookieStore.removeAll();
        } else {
            cookieStore = requestCookieStore;
        }

        // Outside forced refreshes, the SHA-1 of this header is stored. Starting.shouldFetch
        // compares that stored hash with a freshly built header to decide whether the cookies
        // changed.
        mCookieHeader = Utils.generateSortedCookieHeader(cookieStore, endpointUrlObject);

        if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(currentNetworkRequestType)) {
            Utils.recordCookieHeader(Utils.toSHA1(mCookieHeader), context);
        }

        boolean hasY = false;
        boolean hasT = false;
        // If the store holds several Y cookies, the last one in iteration order sets mYUID and the
        // etag.
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                hasY = true;
                mYUID = Utils.getYUID(cookie.getValue());
                etag = yuidMapping.optString(Utils.toSHA1(mYUID));
            }

            if (cookie.getName().equalsIgnoreCase("T")) {
                hasT = true;
            }
        }

        // X-YT encodes which cookies are present: 1 for Y only, 2 for T only, 3 for both, 0 for
        // neither.
        final String xytValue;
        if (hasY && !hasT) {
            xytValue = "1";
        } else if (!hasY && hasT) {
            xytValue = "2";
        } else if (hasY && hasT) {
            xytValue = "3";
        } else {
            xytValue = "0";
        }

        // Determine which Etag (default or yuid based) to use
        if (Utils.isEmpty(etag) && Utils.isEmpty(mYUID)) {
            etag = yuidMapping.optString("default");
        }

        // Set Etag and X-YT
        if (!Utils.isEmpty(etag)) {
            connection.setRequestProperty("If-None-Match", etag);
        }
        connection.setRequestProperty("X-YT", xytValue);

        // Request header COOKIE
        connection.setRequestProperty("Cookie", mCookieHeader);

        // The body is fully written and closed before getResponseCode, which is what completes the
        // request.
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
        writer.write(parameterProvider.getBody());

        writer.close();
        os.close();

        // Server response code
        mResponseCode = connection.getResponseCode();
        mDuration = System.currentTimeMillis() - startTime;
        mRequestId = connection.getHeaderField("x-request-id");
        mEtag = connection.getHeaderField("Etag");

        // Receive unexpected server response code
        if (mResponseCode != HttpsURLConnection.HTTP_OK
            && mResponseCode != HttpsURLConnection.HTTP_NOT_MODIFIED) {
            throw new IOException("Server response code is " + mResponseCode);
        }

        // Under HTTP, a 304 response has no body.
        return connection.getInputStream();
    }
}
