/*
 * Hosts a WebView for account pages and controls which cookies and URLs it sees. onCreate restores
 * or reads user and flow state, checks the network, inflates and configures the WebView, then
 * calls loadUrl with the subclass URL. loadUrl checks that a WebView provider can be obtained,
 * clears all cookies and seeds new ones: the analytics cookie, A cookies, and either the B and
 * login cookies or the account cookies, refreshing the token first when account cookies are
 * missing or near expiry. The static urlGate is closed while account cookies are prepared off the
 * UI thread, and both loadUrlIfAllowed and the client's URL overrides wait on it. The inner client
 * answers security-key XHR requests, sends exchange-host URLs to internal actions, and sends
 * redirect-URI URLs to either an activity result or the change-password exchange.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.OathAnalytics;
import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.Util;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

/**
 * A activity which extends Phoenix's base abstract activity and implements a common webview layout
 * supports 1) progress bar 2) webview 3) retry error dialog 4) generic error dialog
 */
public abstract class BaseWebViewActivity extends BasePhoenixActivity {
    /**
     * Created lazily by getAndroidWebViewClient and installed on the WebView by configureWebView.
     */
    PhoenixWebViewClient webViewClient;
    WebView webView;
    /**
     * Stays null until the first getCookieManager call, which also creates the CookieSyncManager
     * instance.
     */
    CookieManager cookieManager = null;
    /**
     * Key used to look up the Account in AuthManager and the login hint for re-sign-in. It comes
     * from the "userName" intent extra on a fresh start, or from saved state.
     */
    String userName;
    ProgressBar progressBar;
    /**
     * Counts cookie refreshes done by refreshCookies, which allows only one. It is saved in
     * instance state so the limit holds across recreation.
     */
    int retryCount;
    /**
     * Created on the first matching intercepted request. The same instance later receives activity
     * results 3437 and 3438, so it must outlive the request that created it.
     */
    FidoCredentialXHRRequestHandler fidoCredentialHandler;
    FidoDeviceEligibilityXHRRequestHandler fidoDeviceEligibilityHandler;

    /**
     * Set when refresh_oath_tokens starts the change-password flow and reused by handleRedirect.
     * It is not saved in instance state, so handleRedirect creates a new one if it is null.
     */
    AuthHelper authHelper;
    /**
     * Page to load once the change-password exchange succeeds. It is taken from the openUrl query
     * parameter or falls back to getUrl(), and it survives recreation through instance state.
     */
    String redirectUrl;
    /**
     * Reported in the redirect result extras and reset to false in onPageFinished when the WebView
     * has no back history.
     */
    boolean federatedIdp = false;
    boolean isPartnerAuthFlow = false;
    /**
     * Decides what handleRedirect does: false returns the redirect URI as the activity result,
     * true hands it to authHelper for the change-password exchange.
     */
    boolean isChangePasswordFlow = false;

    public static final String PARAM_KEY_OPEN_URL = "url";

    /**
     * Static, so it is shared by every instance, and it starts open. loadUrl closes it before
     * background cookie work, and refreshAccountAndLoad opens it on every path. Anything that
     * blocks on it waits until the current cookie preparation is done.
     */
    @VisibleForTesting
    static ConditionVariable urlGate = new ConditionVariable(true);

    static String getDismissUrl(Context context) {
        Uri uri = Uri.parse(getBaseUrl(context))
                .buildUpon()
                .appendPath("dismiss")
                .build();
        return uri.toString();
    }

    /**
     * Reads the configured top-level domain and throws IllegalArgumentException when it is missing
     * or empty. The result has no trailing slash and is used as a prefix by isBaseUrl.
     */
    static String getBaseUrl(Context context) {
        String idpTLD = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(
                context,
                "phoenix_oath_idp_top_level_domain",
                GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN
        );
        if (Util.isEmpty(idpTLD)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }

        return String.format("https://mobileexchange.%s", idpTLD);
    }

    /**
     * get additional request header that need to pass to webview open url.
     * Override this method to add any additional header that need to inject before load url.
     * when we set header for certain origin, When navigating to another domain those extra
     * header will be dropped.
     * @return a header that for the given url.
     */
    protected Map<String, String> getAdditionalHeaders() {
        // Default is an empty map. Headers are passed only to the webView.loadUrl call in
        // loadUrlIfAllowed.
        return new HashMap<>();
    }

    /**
     * clearAllCookies gets its Handler and HandlerThread through these two factories.
     */
    Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    HandlerThread createHandlerThread() {
        return new HandlerThread("PhoenixBaseWebView");
    }

    /**
     * May be called from a token-refresh callback thread, so all dialog work is posted to the UI
     * thread. Code -21 and any unlisted code show the login-again dialog; -24 shows the network
     * dialog with a title.
     */
    @VisibleForTesting
    void onRefreshTokenError(final int errorCode) {
        runOnUiThread(() -> {
                    if (-21 == errorCode) {
                        showLoginAgainDialog(userName);
                    } else if (-24 == errorCode) {
                        showNetworkDialog(
                                getString(R.string.phoenix_unable_to_turn_on_account));
                    } else {
                        // For other failures, just show login again dialog to upgrade account
                        showLoginAgainDialog(userName);
                    }
                }
        );
    }

    /**
     * Builds an AuthHelper with an empty return-parameter map and initializes it before handing it
     * out.
     */
    AuthHelper createAuthHelper(Context context)
    {
        HashMap<String, String> returnParams = new HashMap<>();
        AuthHelper ah = new AuthHelper(context, returnParams);
        ah.initialize(context);
        return ah;
    }

    @Override
    protected void onStart() {
        // Disables screenshots, except in debug and dogfood builds.
        if (!GlobalUtils.BuildConfigWrapper.isOnDebugMode(getApplicationContext())
                && !GlobalUtils.BuildConfigWrapper.isOnDogfoodMode(getApplicationContext())) {
            UIUtils.disableScreenshotsForActivity(this);
        }
        super.onStart();
    }

    /**
     * The layout must be set before the views are looked up, and webView must be assigned before
     * configureWebView uses it.
     */
    @VisibleForTesting
    void initWebView() {
        try {
            setContentView();

            webView = (WebView) findViewById(R.id.webView);
            // A theme name containing "dark" gets a black WebView background so the page area
            // matches the theme before content loads.
            if (getThemeName().contains("dark")) {
                webView.setBackgroundColor(Color.BLACK);
            }
            else {
                webView.setBackgroundColor(Color.WHITE);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            configureWebView();
        } catch (Exception e) {

            // IllegalArgumentException is
            // potentially thrown out of setContentView()
            // InflateException could be thrown by android
            // PackageManager$NameNotFoundException could be the cause of WebView problem
            if (e instanceof IllegalArgumentException
                    || e instanceof InflateException
                    || e instanceof InvocationTargetException
                    || UIUtils.containsExceptionCause(e, PackageManager.NameNotFoundException.class)) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception",
                        e.getClass().toString());
                AlertUtils.showErrorDialogAndFinish(this, getString(R.string.phoenix_webview_name_not_found_error));
            } else {
                throw e;
            }
        }
    }

    @VisibleForTesting
    String getThemeName() {
        // Reads the string value of the phoenixTheme attribute from the activity theme.
        return (String) UIUtils.AttributeUtils.getTypedValueByAttribute(this, R.attr.phoenixTheme).string;

    }

    /**
     * Hook for subclasses to inflate a different layout. The layout must still contain
     * R.id.webView and R.id.progressBar, because initWebView looks them up.
     */
    protected void setContentView() {
        setContentViewOverridden(R.layout.phoenix_webview);
    }

    protected void setContentViewOverridden(int layoutId) {
        setContentView(layoutId);
    }

    boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0, which counts as airplane mode off.
        return Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON,
                0) != 0;
    }

    protected PhoenixWebViewClient getAndroidWebViewClient() {
        if (webViewClient == null) {
            webViewClient =  new PhoenixWebViewClient();
        }
        return webViewClient;
    }

    protected CookieManager getCookieManager() {
        // CookieSyncManager.createInstance runs before CookieManager.getInstance on the first call
        // only; later calls return the cached manager.
        if (cookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    protected void loadUrl(String url) {
        // Probes CookieManager first so a broken or missing WebView provider is reported here,
        // before any cookie work starts.
        try {
            CookieManager.getInstance();
        } catch (Exception e) {

            // Covers the case where no WebView package is installed: the user sees a not-installed
            // dialog instead of a crash.
            if (UIUtils.containsExceptionMessage(e, "MissingWebViewPackageException")) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception",
                        e.getClass().toString());
                AlertUtils.showErrorDialogAndFinish(this, getString(R.string.phoenix_webview_not_installed_error));
                return;
            }

            // An AndroidRuntimeException wrapping InvocationTargetException, whose nested cause
            // chain holds UnsatisfiedLinkError, is reported as the wrong WebView being installed.
            if (e instanceof AndroidRuntimeException && UIUtils.containsExceptionCause(e, InvocationTargetException.class)) {
                Throwable subCause = e.getCause().getCause();
                if (subCause != null && UIUtils.containsExceptionCause(subCause, UnsatisfiedLinkError.class)) {
                    AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception",
                            e.getClass().toString());
                    AlertUtils.showErrorDialogAndFinish(this, getString(R.string.phoenix_wrong_webview_installed_error));
                    return;
                }
            }

            // Any other probe failure propagates to the caller.
            throw e;
        }

        final Account2 account = (Account2) AuthManager.getInstance(this).getAccount(userName);
        if (account == null) {
            // Without an account, only TrapActivity and AuthWebViewActivity load the url;
            // any other activity is closed.
            clearAllCookies();
            // Cookies are cleared first so the seeding below is not wiped. This branch runs on the
            // calling thread, and clearAllCookies blocks it until removal completes.
            setWVCookieToCookieManager();
            setBcookies();
            setAcookiesForUrl(url);
            if (!(this instanceof TrapActivity) && !(this instanceof AuthWebViewActivity)) {
                finish();
            } else {
                loadUrlIfAllowed(url);
            }
            return;
        }
        // With an account, cookie preparation runs on the AsyncTask executor. urlGate is closed
        // first so URL overrides and loads wait for the account cookies.
        urlGate.close();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                clearAllCookies();
                setWVCookieToCookieManager();
                setAcookiesForUrl(url);
                // The gate stays closed until refreshAccountAndLoad opens it on success, on error,
                // or immediately when no refresh is needed.
                refreshAccountAndLoad(account, url);
            }
        });
    }

    /**
     * Expiry is compared in seconds. For example, with cookies expiring 1000 s from now and a
     * threshold of 3600, 1000 < 3600 triggers a refresh. The "phoenix_sign_in" action always skips
     * the refresh.
     */
    @VisibleForTesting
    void refreshAccountAndLoad(final Account2 account, final String url) {
        PhoenixRemoteConfigManager remoteConfigManager = PhoenixRemoteConfigManager.getInstance(this);
        int expiryThreshold = remoteConfigManager.getCookieRefreshThreshold();

        // Outside the sign-in flow, refresh the token when the account has no cookies or
        // they expire within the configured threshold.
        if (!"phoenix_sign_in".equals(getIntent().getAction()) &&
            (account.getCookies() == null || account.getCookies().isEmpty() ||
                (account.getCredentialsExpiryTimeInSeconds() - System.currentTimeMillis() / 1000) < expiryThreshold)) {
            account.refreshToken(this, new OnRefreshTokenResponse() {
                @Override
                public void onSuccess() {

                    // Set the account cookies in the WebView.
                    setAccountCookies(account);

                    // Accounts are handled and ready to go, unblock other pending loads
                    urlGate.open();

                    Uri oUrl = Uri.parse(url);

                    // If this was a yid aware request, it will have a tcrumb parameter which should
                    // be updated to reflect the new tcrumb token.
                    String newUrl =  GlobalUtils.UriBuilderUtils.replaceUriParameter(oUrl, "tcrumb", account.getTcrumb())
                            .build()
                            .toString();

                    // The gate was opened above. This is required because loadUrlIfAllowed blocks
                    // on it, and this thread would otherwise wait on itself.
                    loadUrlIfAllowed(newUrl);
                }

                @Override
                public void onError(final int errorCode) {
                    // Unblock other pending url loads, we are going to show an error page
                    urlGate.open();
                    // No page is loaded on error; onRefreshTokenError shows a dialog instead.
                    onRefreshTokenError(errorCode);
                }
            });
        } else {
            setAccountCookies(account);

            // Accounts are handled and ready to go, unblock other pending loads
            urlGate.open();

            // If we have an account and it is already up to date, load the intended URL
            // immediately
            loadUrlIfAllowed(url);
        }
    }

    /**
     * Every load path ends here. A non-https URL, or a host outside the allow list, logs the URL
     * and finishes the activity without loading.
     */
    void loadUrlIfAllowed(String url) {
        if (!URLUtil.isHttpsUrl(url)) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_non_https_webview_url", url);
            finish();
            return;
        }

        if (!isUrlInAllowList(this, url)) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_url_not_in_allow_list", url);
            finish();
            return;
        }

        // Waits while any cookie preparation holds the shared gate closed. When called on the UI
        // thread, it blocks that thread for that time.
        urlGate.block();
        Map<String, Object> logExtras = buildLogParams(url);
        AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_start", logExtras);
        // The WebView is touched only on the UI thread. If webView is null, for example because
        // onCreate returned early with no network, the load is silently skipped.
        runOnUiThread(() -> {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                UIUtils.ProgressBarUtils.safeDismiss(progressBar);
                webView.loadUrl(url, getAdditionalHeaders());
            }
        });
    }

    boolean isUrlInAllowList(Context context, String url) {
        return Utils.NetworkUtils.isHostInAllowList(context, url);
    }

    /**
     * Start URL loaded by onCreate, also used as the fallback done URL and redirect URL.
     */
    abstract String getUrl();

    /**
     * Inserted into event names such as "phnx_<screen>_page_error" and sent as the origin extra of
     * the re-sign-in intent.
     */
    abstract String getScreenName();

    /**
     * Reload url when error occurs
     * @param url url to load
     */
    void reloadUrl(String url) {
        // Goes through the full loadUrl path again, so cookies are cleared and reseeded and the
        // token may be refreshed again.
        loadUrl(url);
    }

    @VisibleForTesting
    void clearAllCookies() {
        ConditionVariable variable = createConditionVariable();
        HandlerThread thread = createHandlerThread();
        thread.start();
        Handler mHandler = createHandler(thread.getLooper());
        mHandler.post(() -> getCookieManager().removeAllCookies(b -> {
            variable.open();
        }));
        variable.block();
        variable.close();
        // quitSafely lets already-queued messages finish before the thread's looper stops.
        thread.quitSafely();
    }

    /**
     * Set A1, A3, A1S cookies for the LOGIN WebView
     */
    @VisibleForTesting
    void setAcookiesForUrl(final String url) {
        // Nothing is set for an invalid URL or when the provider has no data. A1 and A1S are
        // always set together, while A3 is optional.
        if (URLUtil.isValidUrl(url)) {
            ACookieData cookieData;
            cookieData = ACookieProvider.getInstance(getApplicationContext()).getACookieByUrl(url);
            if (cookieData != null) {
                getCookieManager().setCookie(url, cookieData.getA1CookieString());
                if (cookieData.getA3CookieString() != null) {
                    getCookieManager().setCookie(url, cookieData.getA3CookieString());
                }
                getCookieManager().setCookie(url, cookieData.getA1sCookieString());
            }
        }
    }

    /**
     * B cookies are stored in the B cookie provider.
     * They are set in the WebView cookie manager, together with the login cookie,
     * so that SSO in webView doesn't break.
     */
    @VisibleForTesting
    void setBcookies() {
        // The cached B cookie is set under its own domain only if it exists and has not expired.
        CookieData cookieData = BCookieProviderFactory.getDefault(this).getCachedCookieData();

        if (cookieData != null) {
            HttpCookie bCookie = cookieData.bCookie;
            if (bCookie != null && !bCookie.hasExpired()) {
                getCookieManager().setCookie(
                        bCookie.getDomain(),
                        bCookie.getName() + "=" + bCookie.getValue()
                );
            }
        }
        String cookieStr = ((AuthManager) AuthManager.getInstance(this)).getLoginCookieString();
        // The login cookie string is set for a fixed URL only when non-empty.
        if (!TextUtils.isEmpty(cookieStr)) {
            getCookieManager().setCookie("https://login.example", cookieStr);
        }
    }

    @VisibleForTesting
    void setAccountCookies(Account2 account) {
        for (HttpCookie cookie : account.getCookies()) {
            // Secure cookies are keyed by an https URL built from the domain, so the cookie
            // manager stores them for a secure origin. Other cookies are keyed by the bare domain.
            if (cookie.getSecure()) {
                String url = "https://" + cookie.getDomain();
                getCookieManager().setCookie(url, cookie.toString());
            } else {
                getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
            }
        }
    }

    @VisibleForTesting
    void configureWebView() {
        // The client is installed before any load so URL overrides and request interception apply
        // to the first page. Wide viewport with overview mode fits pages to the screen width.
        webView.setWebViewClient(getAndroidWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Handles a mobileexchange action that is not handled by the WebView client.
     * Subclasses could override this to handle their own actions.
     * The default implementation closes the activity on "dismiss".
     */
    protected void onMobileExchangeWithAction(Context context, String action, HashMap<String,String> params) {
        // The base implementation handles only "dismiss", by finishing; every other action is
        // ignored unless a subclass overrides this.
        if ("dismiss".equals(action)) {
            finish();
        }
    }

    // In case of Refresh Token failure, open up sign-in page with user name pre-populated.
    void onRefreshTokenSignInWithLoginHint(String userName) {
        // Logs the start event with no URL, then opens sign-in with the user name as login hint
        // and this screen as origin, under request code 9002.
        Map<String, Object> logExtras = buildLogParams(null);
        AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_sign_in_start",
                logExtras);
        Auth.SignIn signInOptions = new Auth.SignIn().setLoginHint(userName);
        Intent signInIntent = signInOptions.build(this);
        signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", getScreenName());
        startActivityForResult(signInIntent, 9002);
    }

    // If refresh token throws exception, show a dialog - Continue Sign In / Cancel.
    void showLoginAgainDialog(final String userName) {
        // When the activity is already finishing, only an event is logged and no dialog is
        // created.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(
                    dialog,
                    getString(R.string.phoenix_unable_to_turn_on_account),
                    getString(R.string.phoenix_invalid_refresh_token_error),
                    getString(R.string.phoenix_continue),
                    view -> {
                        dialog.dismiss();
                        onRefreshTokenSignInWithLoginHint(userName);
                        finish();
                    },
                    getString(R.string.phoenix_cancel),
                    view -> {
                        dialog.dismiss();
                        finish();
                    }
            );
            // Back and outside taps are disabled, so the two buttons are the only way out; both
            // finish the activity.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_activity_is_finished", null);
        }
    }

    void showNetworkDialog(String title) {
        // In airplane mode the given title is ignored. The dialog offers Cancel, or opening the
        // system settings, and both buttons finish the activity.
        if (this.isAirplaneModeOn(this)) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(
                    dialog,
                    getString(R.string.phoenix_login_airplane_title),
                    getString(R.string.phoenix_login_airplane_mode),
                    getString(R.string.phoenix_cancel), v -> runOnUiThread(() -> {
                        dialog.dismiss();
                        finish();
                    }),
                    getString(R.string.phoenix_android_settings), v -> runOnUiThread(() -> {
                        dialog.dismiss();
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        this.startActivity(intent);
                        finish();
                    }));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            // Outside airplane mode, a null or empty title, as onCreate passes, gives the untitled
            // one-button dialog.
            if (TextUtils.isEmpty(title)) {
                CustomDialogHelper.generateOneButtonDialog(
                        dialog,
                        getString(R.string.phoenix_no_internet_connection_and_try_again),
                        getString(R.string.phoenix_ok),
                        view -> {
                            dialog.dismiss();
                            finish();
                        }
                );
            } else {
                CustomDialogHelper.generateOneButtonDialogWithTitle(
                        dialog,
                        title,
                        getString(R.string.phoenix_no_internet_connection),
                        getString(R.string.phoenix_ok),
                        view -> {
                            dialog.dismiss();
                            finish();
                        }
                );
            }

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }


    /**
     * Returns a handler-built response for the security-key and device-capability XHR paths,
     * matched by prefix. Returning null lets the WebView load the request normally.
     */
    protected WebResourceResponse onWebResourceRequest(String url) {

        // Security key requests are answered by the FIDO credential handler.
        if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getSecurityKey"))
                || url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/createSecurityKey"))) {

            if (fidoCredentialHandler == null) {
                fidoCredentialHandler = new FidoCredentialXHRRequestHandler();
            }
            return fidoCredentialHandler.handleXHRRequestAndReturnResponse(this, url);

        } else if(url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getDeviceCapability"))) {
            if (fidoDeviceEligibilityHandler == null) {
                fidoDeviceEligibilityHandler = new FidoDeviceEligibilityXHRRequestHandler();
            }
            return fidoDeviceEligibilityHandler.handleXHRRequestAndReturnResponse(this, url);
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for request codes 3437 and 3438 go to the credential handler. If none exists,
        // the result is only logged. super always runs.
        if (requestCode == 3438 || requestCode == 3437) {
            if (fidoCredentialHandler != null) {
                fidoCredentialHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                AnalyticsHelper.getInstance().logErrorMessage("xhr_request_handler_is_null", "Fido handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, all flow state comes from the saved bundle. On a fresh start, the user
        // name and partner flag come from the intent, and the retry count and redirect URL are
        // reset.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("saved_user_name");
            retryCount = savedInstanceState.getInt("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount", 0);
            isPartnerAuthFlow = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsPartnerAuthFlow");
            redirectUrl = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedChangePasswordRedirect");
            isChangePasswordFlow = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsChangePasswordFlow", false);
        } else {
            userName = getIntent().getStringExtra("userName");
            isPartnerAuthFlow = "phoenix_partner_auth".equals(getIntent().getAction());
            retryCount = 0;
            redirectUrl = "";
        }
        // With no network, the activity shows a dialog and logs error_code 1, then returns before
        // the WebView is created, leaving webView null.
        if (!AccountNetworkAPI.isNetworkAvailable(this.getApplicationContext())) {

            showNetworkDialog(null);
            Map<String, Object> logExtras = buildLogParams(getUrl());
            logExtras.put("error_code", 1);
            logExtras.put("p_e_msg", "No Network");
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", logExtras);
            return;
        }
        // initWebView must run first, because the load path uses webView and progressBar.
        initWebView();
        loadUrl(getUrl());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read in onCreate, or the restored state falls back to the
        // defaults there.
        outState.putString("saved_user_name", userName);
        outState.putInt("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount", retryCount);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsPartnerAuthFlow", isPartnerAuthFlow);
        outState.putString("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedChangePasswordRedirect", redirectUrl);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsChangePasswordFlow", isChangePasswordFlow);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the analytics WebView cookie in the background and sets it on the UI thread in
     * onPostExecute. The CookieManager is held weakly, so the setter does nothing if the manager
     * has been collected.
     */
    static class CookieSetterTask extends AsyncTask<Void, Void, HttpCookie> {
        private WeakReference<CookieManager> cookieManagerRef;

        CookieSetterTask(CookieManager cookieManager) {
            cookieManagerRef = new WeakReference<>(cookieManager);
        }

        @Override
        protected HttpCookie doInBackground(Void... voids) {
            return OathAnalytics.getWVCookie();
        }

        @Override
        protected void onPostExecute(HttpCookie cookie) {
            if (cookie != null && cookieManagerRef.get() != null) {
                String cookieString = cookie.toString();
                // Missing attributes are appended. For example, a secure cookie "n=v" with max age
                // 3600 becomes "n=v; Secure; HttpOnly; Max-Age=3600". An unset max age (-1) adds no
                // Max-Age, which would expire the cookie at once, so it stays a session cookie.
                if (!cookieString.contains(" Secure")) {
                    cookieString += cookie.getSecure() ? "; Secure" : "";
                }
                if (!cookieString.contains(" HttpOnly")) {
                    cookieString += "; HttpOnly";
                }
                if (!cookieString.contains(" Max-Age=") && cookie.getMaxAge() >= 0) {
                    cookieString += "; Max-Age=" + cookie.getMaxAge();
                }
                // After the attributes are appended, a string marked Secure is keyed by an https
                // URL built from the domain; otherwise the bare domain is used.
                if (!cookieString.contains(" Secure")) {
                    cookieManagerRef.get().setCookie(cookie.getDomain(), cookieString);
                } else {
                    String url = "https://" + cookie.getDomain();
                    cookieManagerRef.get().setCookie(url, cookieString);
                }
            }
        }
    }

    @VisibleForTesting
    protected void setWVCookieToCookieManager() {
        // Returns at once. The cookie is set later in onPostExecute, and neither urlGate nor the
        // page load waits for it.
        createCookieSetterTask().execute();
    }

    class PhoenixWebViewClient extends WebViewClient {

        @Override
        @Nullable
        @RequiresApi(api = 21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same lookup as the string overload. Unhandled requests fall back to super with the
            // plain URL string.
            final WebResourceResponse response = onWebResourceRequest(request.getUrl().toString());
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            final WebResourceResponse response = onWebResourceRequest(url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Waits for account cookies before deciding. Exchange-host URLs and redirect-URI URLs
            // are consumed by returning true; any other URL returns false and loads normally.
            urlGate.block();
            boolean urlHandled = false;
            if (isBaseUrl(request.getUrl().toString())) {
                handleInternalUrl(view.getContext(), request.getUrl().toString());
                urlHandled = true;
            }
            if (isRedirectUri(request.getUrl().toString())) {
                handleRedirect(view.getContext(), request.getUrl().toString());
                return true;
            }
            return urlHandled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Overload for platforms that pass the URL as a string. It applies the same gate and
            // the same rules as the request overload.
            urlGate.block();
            boolean urlHandled = false;

            if (isBaseUrl(url)) {
                handleInternalUrl(view.getContext(), url);
                urlHandled = true;
            }
            if (isRedirectUri(url)) {
                handleRedirect(view.getContext(), url);
                return true;
            }
            return urlHandled;
        }

        /**
         * A check of the url that starts with the app's configured auth redirect uri.
         */
        @VisibleForTesting
        boolean isRedirectUri(String url) {
            // A new AuthConfig is built on each call. An empty URL never matches.
            AuthConfig authConfig = new AuthConfig(BaseWebViewActivity.this);
            return !TextUtils.isEmpty(url) && url.startsWith(authConfig.getRedirectUri().toString());
        }

        /**
         * A check of the url that starts with
         * https://mobileexchange.{OATH_IDP_TOP_LEVEL_DOMAIN}
         *
         * The mobileexchange url in the webView is used to to perform logic
         * (ex. refresh cookies) that need to be handled differently in the app
         * before the webview advances to the next page.
         *
         * @return true if the url matches
         */
        boolean isBaseUrl(String url) {
            // null and empty URLs return false. getBaseUrl can throw IllegalArgumentException if
            // the top-level domain is not configured.
            return url != null && !TextUtils.isEmpty(url) && url.startsWith(getBaseUrl(BaseWebViewActivity.this));
        }

        @VisibleForTesting
        void handleInternalUrl(Context context, String url) {
            // The action is the path without its leading slash. For example,
            // ".../refresh_cookies?done=x" gives "refresh_cookies", and an empty path gives "".
            Uri uri = Uri.parse(url);

            String action = "";
            String path = uri.getPath();
            if (path.length() > 0) {
                action = path.substring(1);
            }

            Map<String, Object> extras = buildLogParams(url);
            final HashMap<String,String> params = AccountUtils.parseQueryParams(uri);
            if ("refresh_cookies".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies", extras);
                refreshCookies(context, uri, extras);
            } else if ("refresh_oath_tokens".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_oath_tokens", extras);
                redirectUrl = uri.getQueryParameter("openUrl");
                if (redirectUrl == null || redirectUrl.isEmpty()) {
                    redirectUrl = getUrl();
                }
                authHelper = createAuthHelper(context);
                Uri authorizeRequest = authHelper.getAuthorizationRequestBuilder().setPrompt(null).build().toUri();
                isChangePasswordFlow = true;
                String authUrl = authorizeRequest.toString();
                loadUrlIfAllowed(authUrl);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            } else if ("openurl".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_open_url", extras);
                String urlToOpen = uri.getQueryParameter(PARAM_KEY_OPEN_URL);

                try {
                    final Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    AnalyticsHelper.getInstance().logEvent("phnx_no_browser", null);

                    loadUrl(urlToOpen);
                }
            } else {
                // Unknown actions, with their query parameters, go to the overridable hook.
                onMobileExchangeWithAction(context, action, params);
            }

        }

        @VisibleForTesting
        void handleRedirect(Context context, String uri) {
            // In the normal flow, the redirect URI and federatedIdp are returned with RESULT_OK
            // and the activity finishes. In the change-password flow, the URI is exchanged by
            // authHelper and ChangePasswordAuthCallback resumes the WebView.
            if (!isChangePasswordFlow) {
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse(uri));
                resultIntent.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", federatedIdp);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
            else {
                if (authHelper == null) {
                    authHelper = createAuthHelper(context);
                }
                Uri redirectUrl = Uri.parse(uri);
                authHelper.handleAuthorizationResponse(context, redirectUrl, new ChangePasswordAuthCallback(BaseWebViewActivity.this));
            }
        }

        // Refresh token and load again
        void refreshCookies(Context context, Uri uri, final Map<String, Object> extras) {
            // Only one refresh is allowed, because retryCount is not reset after a refresh. A
            // second refresh_cookies request shows the load error instead.
            if (retryCount >= 1) {
                // If retry count already >= 1, we tried refreshing token and the URL failed with
                // some internal server error again. Show error and stop here.
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_max_retry", extras);
                showLoadError();
                return;
            }

            // The done URL is chosen in order: the "done" parameter, then ".done", then getUrl().
            String doneUrl = uri.getQueryParameter("done");
            if (Util.isEmpty(doneUrl)) {
                doneUrl = uri.getQueryParameter(".done");
            }
            if (Util.isEmpty(doneUrl)) {
                doneUrl = getUrl();
            }

            if (Util.isEmpty(userName)) {
                showLoadError();
                return;
            }

            final Account2 account = (Account2) AuthManager.getInstance(context).getAccount(userName);
            if (account != null) {
                retryCount++;

                // Not allow to process further until the refresh token callback is success or failure.
                final ConditionVariable variable = new ConditionVariable();
                // This runs on the thread that called shouldOverrideUrlLoading, and it blocks
                // until RefreshCookiesCallback opens the variable on success or error. A reload
                // posted with runOnUiThread from another thread therefore runs after this method
                // returns.
                account.refreshToken(context, new RefreshCookiesCallback(
                        BaseWebViewActivity.this, doneUrl, variable, extras));
                variable.block();
                variable.close();
            } else {
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_no_account", extras);
                showLoadError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The hook is called before super.
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String newUrl) {
            // The progress bar is dismissed after every page, including redirects.
            UIUtils.ProgressBarUtils.safeDismiss(progressBar);

            // If the WebView can’t go back, we are on the base page of the current flow.
            // This is analogous to the root Activity of the current app. Once it has finished
            // loading, reset federatedIdp state.
            if (!webView.canGoBack()) {
                federatedIdp = false;
            }

            super.onPageFinished(view, newUrl);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The failing URL, error code and description are logged under the screen's page_error
            // event.
            Map<String, Object> logExtras = buildLogParams(failingUrl);
            logExtras.put("error_code", errorCode);
            logExtras.put("p_e_msg", description);
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", logExtras);

            // The error is only logged; no dialog is shown to the user here.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Loads with SSL errors are always cancelled.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The page URL and the primary SSL error are logged, then the error dialog is shown.
            // The load is cancelled and stopped before super runs.
            Map<String, Object> logExtras = buildLogParams(view.getUrl());
            logExtras.put("error_code", error.getPrimaryError());
            logExtras.put("p_e_msg", "SSL Error");
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", logExtras);

            showLoadError();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Does nothing once the activity is finishing, so repeated errors do not stack dialogs.
     */
    void showLoadError() {
        if (isFinishing()) {
            return;
        }
        UIUtils.ProgressBarUtils.safeDismiss(progressBar);
        AlertUtils.showErrorDialogAndFinish(this, getString(R.string.phoenix_try_again_error));
    }

    /**
     * The base returns null. Subclasses can return extras that buildLogParams merges into every
     * logged event.
     */
    Map<String, Object> getLogExtras() {
        return null;
    }

    /**
     * Callers pass the page URL, or null, as the argument.
     */
    Map<String, Object> buildLogParams(@Nullable  String error) {
        return AnalyticsHelper.addUriParts(getLogExtras(), error);
    }

    CookieSetterTask createCookieSetterTask() {
        return new CookieSetterTask(getCookieManager());
    }

    ConditionVariable createConditionVariable() {
        return new ConditionVariable();
    }
}
