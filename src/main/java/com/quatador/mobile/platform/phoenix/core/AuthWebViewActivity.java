/*
 * A web view screen for sign-in and registration that answers some of the page's requests
 * natively. onCreate reads the url and registration type from saved state or from the intent, and
 * finishes at once when there is no url. getUrl adds a webview flag and, when one is available, an
 * app token. onWebResourceRequest routes OTP, account and phone number requests to handlers
 * created on first use, and onActivityResult passes matching results back to those handlers. The
 * url, the type and the account-handler flag survive recreation through onSaveInstanceState.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class AuthWebViewActivity extends BaseWebViewActivity {
    @VisibleForTesting
    SignInWithGoogleXHRRequestHandler googleRequestHandler;
    PhoneRegXHRRequestHandler phoneRegRequestHandler;
    SmsCodeRetriever otpHandler;
    String url;
    String regType;
    boolean siwgXhrTriggered = false;

    @VisibleForTesting
    SmsCodeRetriever createOtpHandler() {
        return new SmsCodeRetriever();
    }

    @VisibleForTesting
    VerizonAuthManager createVerizonAuthManager() {
        return new VerizonAuthManager(getApplication());
    }

    /**
     * For phone registration types the parent's headers are replaced, not merged, by a Base64
     * encoded device id and the manager's device secret.
     */
    @Override
    protected Map<String, String> getAdditionalHeaders() {
        if (isPhoneRegType()) {
            final Map<String, String> headers = new HashMap<>();
            final AuthManager manager = (AuthManager) AuthManager.getInstance(this);
            headers.put("sdk-device-id", GlobalUtils.base64EncodeString(DeviceIdGenerator.INSTANCE.generateDeviceId(getApplicationContext())));
            headers.put("sdk-device-secret", manager.getDeviceSecret());
            return headers;
        }
        return super.getAdditionalHeaders();
    }

    @Override
    String getScreenName() {
        return "auth_webview";
    }

    @Override
    String getUrl() {
        // A null url yields null; onCreate has already called finish in that case.
        if (url != null) {
            final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("webview", "1");
            // A new manager is created on every call, and the token parameter is added only when
            // its query returns non-null.
            final String verizonToken = (createVerizonAuthManager()).queryVerizonIdentityDirect();
            if (verizonToken != null) {
                uriBuilder.appendQueryParameter("vzAppToken", verizonToken);
            }
            return uriBuilder.build().toString();
        } else {
            return null;
        }
    }

    @Override
    Map<String, Object> getLogExtras() {
        // Returns null, not an empty map, when no registration type was given.
        if (!TextUtils.isEmpty(regType)) {
            final Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("regType", regType);
            return extraParams;
        }
        return null;
    }

    protected WebResourceResponse getXhrResponse() {
        // Status is read only after waitForListening returns, so the JSON reflects the retriever's
        // state after that call.
        otpHandler.waitForListening();
        return XHRRequestBaseHandler.getXHRResponseFromJsonString(otpHandler.toStatusJson(otpHandler.status.getKey(), otpHandler.status.getValue()));
    }

    /**
     * Must run before getXhrResponse, which dereferences otpHandler; onWebResourceRequest calls it
     * when the handler is null.
     */
    void initOtpHandler(final Context context) {
        otpHandler = createOtpHandler();
        otpHandler.startListening(context);
    }

    boolean isPhoneRegType() {
        // Exactly these three types count as phone registration and get the extra headers.
        return "usernameregpst".equals(regType) || "phonereg".equals(regType) || "phoneregwithnodata".equals(regType);
    }

    boolean isNativeRegFlow() {
        // Also true for any type once a phone number request has created the phone handler.
        return "usernameregpst".equals(regType) || phoneRegRequestHandler != null;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    @Nullable final Intent data) {
        // Code 4778 is forwarded only with non-null data, while 2777 is forwarded even when data
        // is null; every result still reaches the parent.
        if (requestCode == 4778 && data != null) {
            if (googleRequestHandler != null) {
                googleRequestHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                AnalyticsHelper.getInstance().logErrorMessage("xhr_request_handler_is_null", "SIWG handler is null");
            }
        } else if (requestCode == 2777) {
            if (phoneRegRequestHandler != null) {
                phoneRegRequestHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                AnalyticsHelper.getInstance().logErrorMessage("xhr_request_handler_is_null", "Phone reg handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In a native registration flow, back closes the screen instead of moving through the page
        // history.
        if (isNativeRegFlow()) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            //Exit webView
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Restored state wins over the intent. If the account request had created its handler
        // before recreation, the handler is rebuilt so that onActivityResult can still deliver to
        // it.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("saved_url");
            regType = savedInstanceState.getString("saved_regType");
            siwgXhrTriggered = savedInstanceState.getBoolean("saved_is_siwg_XHR_triggered", false);
            if (siwgXhrTriggered && googleRequestHandler == null) {
                googleRequestHandler = new SignInWithGoogleXHRRequestHandler(this, false);
            }
        } else {
            url = getIntent().getStringExtra("url");
            regType = getIntent().getStringExtra("regType");
        }
        // The parent's onCreate runs in both branches, because an activity must call through to it
        // even when it finishes at once.
        if (url == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putString("saved_url", url);
        savedInstanceState.putString("saved_regType", regType);
        savedInstanceState.putBoolean("saved_is_siwg_XHR_triggered", siwgXhrTriggered);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // Only a retriever that was actually created is stopped.
        if (otpHandler != null) {
            otpHandler.stopListening(this);
        }
        super.onStop();
    }

    @Override
    protected WebResourceResponse onWebResourceRequest(final String urlStr) {
        // Matching is by prefix, so requests that carry query strings still match. The OTP url is
        // built from the login host, while the other two use XHRRequestBaseHandler's url.
        if (urlStr.startsWith("https://" + AuthConfig.getLoginHost(this) + "/phoenix/v1/getOTP")) {
            if (otpHandler == null) {
                initOtpHandler(this);
            }
            return getXhrResponse();
        } else if (urlStr.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/getgoogleaccount"))) {
            if (googleRequestHandler == null) {
                // The flag is set only when the handler is first created here, and it is saved so
                // that recreation rebuilds the handler.
                googleRequestHandler = new SignInWithGoogleXHRRequestHandler(this, true);
                siwgXhrTriggered = true;
            }
            return googleRequestHandler.handleXHRRequestAndReturnResponse(this, urlStr);
        } else if (urlStr.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getphonenumber"))) {
            if (phoneRegRequestHandler == null) {
                final String phoneNumberHint = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint");
                phoneRegRequestHandler = new PhoneRegXHRRequestHandler(phoneNumberHint);
                // Creating the phone handler clears the flag, so a later recreation does not
                // rebuild the account handler. The hint extra may be null.
                siwgXhrTriggered = false;
            }
            return phoneRegRequestHandler.handleXHRRequestAndReturnResponse(this, urlStr);
        } else {
            return super.onWebResourceRequest(urlStr);
        }
    }
}
