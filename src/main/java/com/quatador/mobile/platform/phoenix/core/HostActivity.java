/*
 * An abstract activity that prepares cookies and then shows a web page in a WebView. onCreate
 * restores or reads its state, checks the network, builds the views and passes the subclass's
 * getUrl() to loadUrl. loadUrl clears the cookie store and writes analytics, browser and account
 * cookies. When the user name maps to an account, tokens may be refreshed on a background thread
 * while the static pageReady condition holds back openUrl and shouldOverrideUrlLoading. openUrl
 * accepts only https urls on the allow list, and the inner WebViewClient handles security-key XHR
 * calls, mobileexchange actions and the auth redirect. Most failures end in a dialog or a
 * finish().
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
import java.util.Iterator;
import java.util.Map;

import net.openid.appauth.AuthorizationRequest;

/**
 * A base WebView activity for hosting the MobileExchange
 */
public abstract class HostActivity extends BasePhoenixActivity {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; the strings only need
     * to match between those two methods.
     */
    private static final String SavedRetryCount = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount";
    private static final String SavedIsPartnerAuthFlow = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsPartnerAuthFlow";
    private static final String SavedIsChangePasswordFlow = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsChangePasswordFlow";
    private static final String SavedChangePasswordRedirect = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedChangePasswordRedirect";
    private static final String saved_user_name = "saved_user_name";
    /**
     * refreshCookies compares retryCount >= 1. The first refresh_cookies request refreshes tokens,
     * and any later one shows the try-again error. retryCount is saved across recreation, so a
     * rebuilt activity keeps the count.
     */
    private static final int MAX_RETRY_ALLOWED = 1;

    /**
     * Query parameter of an openurl mobileexchange link that holds the url to hand to an outside
     * viewer.
     */
    public static final String PARAM_KEY_OPEN_URL = "url";

    // Closed while the account cookies are being refreshed; url loads wait until it is open again
    @VisibleForTesting
    static ConditionVariable pageReady = new ConditionVariable(true);

    /**
     * Set by initViews. It stays null when onCreate takes the no-network path, which is why
     * showWebPage checks it.
     */
    WebView webView;
    ProgressBar progressBar;
    String userName;
    int retryCount;
    /**
     * True only when the launch intent's action is "phoenix_partner_auth"; here it is only saved
     * and restored.
     */
    boolean partnerAuthFlow;
    PhoenixWebViewClient webViewClient;
    CookieManager cookieManager = null;
    /**
     * Created on the first matching XHR request in onWebResourceRequest; onActivityResult forwards
     * its two request codes here only once it exists.
     */
    FidoCredentialXHRRequestHandler fidoCredentialHandler;
    FidoDeviceEligibilityXHRRequestHandler fidoEligibilityHandler;
    /**
     * Created when a refresh_oath_tokens action starts the change password flow, or on demand in
     * handleAuthRedirect.
     */
    AuthHelper authHelper;
    // Whether the change password flow is in progress
    boolean changePasswordFlow = false;
    /**
     * Url reloaded through loadUrl once the change password authorization succeeds. It is "" on a
     * fresh start and is set from the openUrl query parameter or from getUrl().
     */
    String changePasswordRedirect;

    // Passed back with the auth redirect result; reset when the WebView has no page to go back to
    boolean federatedIdp = false;

    /**
     * @return The screen name used to log appropriate analytics events.
     */
    abstract String getScreenName();

    /**
     * @return the url that is loaded when the activity is created
     */
    abstract String getUrl();

    /**
     * Appends a "dismiss" path segment to the mobileexchange base url. A page that navigates there
     * reaches handleMobileExchangeUrl with action "dismiss", and the default
     * onMobileExchangeWithAction then finishes the activity.
     */
    static String getDismissUrl(Context context) {
        return Uri.parse(getMobileExchangeBaseUrl(context)).buildUpon().appendPath("dismiss").toString();
    }

    /**
     * @return The complete mobileexchange domain url
     */
    static String getMobileExchangeBaseUrl(Context context) {
        // The domain comes from configuration under the given keys. An empty value throws
        // IllegalArgumentException instead of building a url with no host.
        String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context, "phoenix_oath_idp_top_level_domain",
                GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        if (Util.isEmpty(topLevelDomain)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }
        return String.format("https://mobileexchange.%s", topLevelDomain);
    }

    /**
     * Handles a refresh error on the UI thread.
     */
    private void handleRefreshError(final int errorCode) {
        // Refresh callbacks may arrive off the main thread, and the dialogs created by
        // handleErrorCode must be built on it.
        runOnUiThread(() -> handleErrorCode(errorCode));
    }

    /**
     * Shows the WebView and loads the given url.
     */
    private void showWebPage(String url) {
        // The url loads with whatever headers getAdditionalHeaders returns, and the progress bar
        // is hidden before the load starts rather than when it finishes.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            UiUtils.ProgressBarUtils.hideProgressBar(progressBar);
            webView.loadUrl(url, getAdditionalHeaders());
        }
    }

    /**
     * Shows the dialog that matches the refresh error code.
     */
    private void handleErrorCode(final int errorCode) {
        // Only -24 leads to the no-network dialog, titled with the "unable to turn on account"
        // text. -21 and every other code show the invalid token dialog for the current user name.
        if (-21 == errorCode) {
            showInvalidTokenDialog(userName);
        } else if (-24 == errorCode) {
            showNoNetworkDialog(getString(R.string.phoenix_unable_to_turn_on_account));
        } else {
            showInvalidTokenDialog(userName);
        }
    }

    /**
     * Once the cookies are cleared, open the ConditionVariable
     */
    private static void openAfterCookiesCleared(final ConditionVariable condition, Boolean value) {
        // The Boolean from removeAllCookies is ignored. The condition opens whether or not any
        // cookie was removed, which releases the thread waiting in clearCookiesBlocking.
        condition.open();
    }

    @VisibleForTesting
    String getPhoenixTheme() {
        // Reads the string value of the phoenixTheme attribute; initViews only checks whether it
        // contains "dark".
        return (String) UiUtils.ThemeUtils.resolveThemeAttribute(HostActivity.this, R.attr.phoenixTheme).string;
    }

    /**
     * Clear all cookies
     */
    private void clearAllCookies(ConditionVariable condition) {
        // removeAllCookies is asynchronous and delivers its callback through a Looper. It is
        // posted to a HandlerThread so the callback can run there while the calling thread blocks.
        getCookieManager().removeAllCookies(value -> openAfterCookiesCleared(condition,value));
    }

    /**
     * Starts a new sign in for the user.
     */
    private void onContinueClicked(Dialog dialog, String url, View v) {
        // The url argument receives the user name from showInvalidTokenDialog and is used as the
        // sign-in login hint. The activity finishes right after the sign-in activity is started.
        dialog.dismiss();
        startSignIn(url);
        finish();
    }

    private void onCancelClicked(Dialog dialog, View v) {
        dialog.dismiss();
        // Return to the target application from here.
        finish();
    }

    private void onAirplaneCancelClicked(Dialog dialog, View v) {
        // Posts the dismiss and finish to the main thread, so the click handler works from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void onAirplaneSettingsClicked(Dialog dialog, View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the system settings screen in a new task so the user can turn off airplane
                // mode; this activity finishes behind it.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    private void onNoInternetOkClicked(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void onNoInternetTitleOkClicked(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Static entry point used by the token refresh callbacks to route an error code to the given
     * activity.
     */
    static void reportRefreshError(HostActivity activity, int errorCode) {
        activity.handleRefreshError(errorCode);
    }

    /**
     * clearCookiesBlocking gets its Handler and HandlerThread through these two factory methods.
     */
    Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    HandlerThread createWebViewThread() {
        return new HandlerThread("PhoenixBaseWebView");
    }

    /**
     * The helper starts with an empty login hint map and is initialized before it is returned.
     */
    AuthHelper createAuthHelper(Context context) {
        HashMap<String, String> loginHints = new HashMap<String, String>();
        AuthHelper authHelper = new AuthHelper(context, loginHints);
        authHelper.initialize(context);
        return authHelper;
    }

    @VisibleForTesting
    void initViews() {
        try {
            setContentView();
            webView = findViewById(R.id.webView);
            // The background color follows the theme
            if (getPhoenixTheme().contains("dark")) {
                webView.setBackgroundColor(Color.BLACK);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
            // Scrollbars draw over the content instead of taking space from it.
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            progressBar = findViewById(R.id.progressBar);
            configureWebView();
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException || e instanceof InflateException || e instanceof InvocationTargetException
                    || UiUtils.hasCause(e, PackageManager.NameNotFoundException.class)) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception", e.getClass().toString());
                ActivityDialogs.showDialogAndFinish(this, getString(R.string.phoenix_webview_name_not_found_error));
            } else {
                throw e;
            }
        }
    }

    /**
     * A missing airplane mode setting reads as 0, which counts as off.
     */
    boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    boolean isHostAllowed(Context context, String url) {
        return Utils.NetworkUtils.isHostInAllowList(context, url);
    }

    void loadWebUrl(String url) {
        loadUrl(url);
    }

    /**
     * Installs the shared PhoenixWebViewClient so every navigation and request passes through its
     * overrides. JavaScript is enabled, and wide viewport with overview mode fits the page to the
     * screen width.
     */
    @VisibleForTesting
    void configureWebView() {
        webView.setWebViewClient(getAndroidWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for the two security key request codes go to the handler created by an earlier
        // XHR request. If no such request was made, the result is only logged. super runs for
        // every code.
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
        // A recreated activity takes its fields from the saved Bundle, and a new one reads them
        // from the intent. changePasswordFlow keeps its false initializer on a fresh start.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString(saved_user_name);
            retryCount = savedInstanceState.getInt(SavedRetryCount, 0);
            partnerAuthFlow = savedInstanceState.getBoolean(SavedIsPartnerAuthFlow);
            changePasswordRedirect = savedInstanceState.getString(SavedChangePasswordRedirect);
            changePasswordFlow = savedInstanceState.getBoolean(SavedIsChangePasswordFlow, false);
        } else {
            userName = getIntent().getStringExtra("userName");
            partnerAuthFlow = "phoenix_partner_auth".equals(getIntent().getAction());
            retryCount = 0;
            changePasswordRedirect = "";
        }

        // With no network, the dialog is shown and a page error is logged with error_code 1. No
        // views are built and no url is loaded, so webView stays null.
        if (!AccountNetworkAPI.isNetworkAvailable(getApplicationContext())) {
            showNoNetworkDialog(null);
            Map<String, Object> params = buildEventParams(getUrl());
            params.put("error_code", 1);
            params.put("p_e_msg", "No Network");
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", params);
        } else {
            // The views must exist before loadUrl, because showWebPage and the WebViewClient use
            // webView and progressBar.
            initViews();
            loadUrl(getUrl());
        }
    }

    /**
     * Show an error message that can be dismissed by the user
     */
    @VisibleForTesting
    void showTryAgainError() {
        // A finishing activity gets no dialog. Otherwise the progress bar is hidden and a dialog
        // is shown that finishes the activity when dismissed.
        if (isFinishing()) {
            return;
        }
        UiUtils.ProgressBarUtils.hideProgressBar(progressBar);
        ActivityDialogs.showDialogAndFinish(this, getString(R.string.phoenix_try_again_error));
    }

    /**
     * Show the invalid token dialog to user
     * @param userName login hint for the new sign in
     */
    void showInvalidTokenDialog(final String userName) {
        // The dialog cannot be cancelled by the back button or an outside touch. The user must
        // pick Continue, which starts a new sign in with the user name as hint, or Cancel; both
        // finish the activity.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, getString(R.string.phoenix_unable_to_turn_on_account),
                    getString(R.string.phoenix_invalid_refresh_token_error),
                    getString(R.string.phoenix_continue), (view) -> onContinueClicked(dialog, userName, view),
                    getString(R.string.phoenix_cancel), (view) -> onCancelClicked(dialog, view));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_activity_is_finished", null);
        }
    }

    /**
     * Show the airplane mode or no internet dialog to user
     */
    void showNoNetworkDialog(String title) {
        // Airplane mode gets a dialog offering the system settings. Otherwise a one-button
        // no-internet dialog is shown, with a title only when one is passed. onCreate passes null,
        // and the -24 refresh error passes a title. Every button finishes the activity.
        if (isAirplaneModeOn(this)) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, getString(R.string.phoenix_login_airplane_title),
                    getString(R.string.phoenix_login_airplane_mode),
                    getString(R.string.phoenix_cancel), (view) -> onAirplaneCancelClicked(dialog, view),
                    getString(R.string.phoenix_android_settings), (view) -> onAirplaneSettingsClicked(dialog, view));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            if (TextUtils.isEmpty(title)) {
                CustomDialogHelper.generateOneButtonDialog(dialog, getString(R.string.phoenix_no_internet_connection_and_try_again), getString(R.string.phoenix_ok),
                        (view) -> onNoInternetOkClicked(dialog, view));
            } else {
                CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, getString(R.string.phoenix_no_internet_connection),
                        getString(R.string.phoenix_ok), (view) -> onNoInternetTitleOkClicked(dialog, view));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Extra request headers sent with each showWebPage load; the base class sends none.
     */
    protected Map<String,String> getAdditionalHeaders() {
        return new HashMap<>();
    }

    /**
     * One client per activity, created on first use and reused by configureWebView.
     */
    protected PhoenixWebViewClient getAndroidWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new PhoenixWebViewClient();
        }
        return webViewClient;
    }

    /**
     * CookieSyncManager.createInstance runs once before the first CookieManager.getInstance, and
     * the manager is cached for later calls.
     */
    protected CookieManager getCookieManager() {
        if (cookieManager == null) {
            CookieSyncManager.createInstance(this.getApplicationContext());
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    /**
     * Sets up the cookies for the given url and opens it. Shows an error if the WebView is missing or broken.
     *
     * @param url url to open
     */
    protected void loadUrl(String url) {
        // CookieManager.getInstance probes the WebView provider before any cookie work. A message
        // containing MissingWebViewPackageException shows the not-installed dialog. An
        // AndroidRuntimeException caused by InvocationTargetException, with UnsatisfiedLinkError
        // further down the cause chain, shows the wrong-WebView dialog. Anything else is rethrown.
        try {
            CookieManager.getInstance();
        } catch (Exception exception) {
            if (UiUtils.messageContains(exception, "MissingWebViewPackageException")) {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception", exception.getClass().toString());
                ActivityDialogs.showDialogAndFinish(this, getString(R.string.phoenix_webview_not_installed_error));
                return;
            } else if (exception instanceof AndroidRuntimeException &&
                    UiUtils.hasCause(exception, InvocationTargetException.class) && exception.getCause().getCause() != null &&
                    UiUtils.hasCause(exception.getCause().getCause(), UnsatisfiedLinkError.class)){
                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_exception", exception.getClass().toString());
                ActivityDialogs.showDialogAndFinish(this, getString(R.string.phoenix_wrong_webview_installed_error));
                return;
            } else {
                throw exception;
            }
        }
        // The lookup uses the user name from the intent or saved state, which may be null.
        Account2 account = (Account2) AuthManager.getInstance(this).getAccount(userName);
        if (account == null) {
            // no account information is available
            clearCookiesBlocking();
            // With no account, the whole setup runs on the calling thread and pageReady is not
            // closed, so openUrl does not wait on this instance. Only TrapActivity and
            // AuthWebViewActivity open the url; any other subclass finishes.
            setWVCookieToCookieManager();
            setBcookies();
            setAcookies(url);
            if (this instanceof TrapActivity || this instanceof AuthWebViewActivity) {
                openUrl(url);
            } else {
                finish();
            }
        } else {
            // pageReady is static and shared by every HostActivity instance. Closing it before the
            // task starts makes openUrl and shouldOverrideUrlLoading block until refreshAndLoad
            // opens it again, so every path in refreshAndLoad, including both refresh callbacks,
            // must call pageReady.open() or those threads wait forever.
            pageReady.close();
            // Refresh the account cookies off the UI thread before opening the url
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Clearing comes first so cookies from an earlier session do not mix with the
                    // ones written next. Unlike the no-account branch, this path writes no
                    // bcookies.
                    clearCookiesBlocking();
                    setWVCookieToCookieManager();
                    setAcookies(url);
                    refreshAndLoad(account, url);
                }
            });
        }
    }

    @VisibleForTesting
    void refreshAndLoad(Account2 account, String url) {
        // Expiry time and the current time are both compared in seconds. For example, with a
        // threshold of 600 and cookies expiring 1000 seconds from now, 1000 >= 600 skips the
        // refresh. With 300 seconds left the token is refreshed first. A "phoenix_sign_in" action
        // always skips the refresh.
        int expiryThreshold = PhoenixRemoteConfigManager.getInstance(this).getCookieRefreshThreshold();
        // no token refresh for a sign in or when the account has cookies that are not about to expire
        boolean isStorySign = "phoenix_sign_in".equals(getIntent().getAction())
                || (account.getCookies() != null && !account.getCookies().isEmpty()
                && (account.getCookiesExpiryTime() - System.currentTimeMillis() / 1000) >= expiryThreshold);
        // Cookies are written before pageReady opens, so a navigation waiting in
        // shouldOverrideUrlLoading runs only once they are in place.
        if (isStorySign) {
            setAccountCookies(account);
            pageReady.open();
            openUrl(url);
        } else {
            account.refreshToken(this, new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    // The condition opens before the error is reported; no url is loaded on this
                    // path.
                    pageReady.open();
                    reportRefreshError(HostActivity.this, errorCode);
                }

                @Override
                public void onSuccess() {
                    // Cookies from the refreshed account are written before the condition opens
                    // and the url is loaded.
                    setAccountCookies(account);
                    pageReady.open();

                    // Upon a successful refresh, replace the stale tcrumb with the updated tcrumb
                    String urlWithUpdatedTcrumb = GlobalUtils.UriBuilderUtils.replaceUriParameter(Uri.parse(url), "tcrumb", account.getTcrumb()).build().toString();
                    openUrl(urlWithUpdatedTcrumb);
                }
            });
        }
    }

    @VisibleForTesting
    void clearCookiesBlocking() {
        ConditionVariable condition = createConditionVariable();
        HandlerThread handlerThread = createWebViewThread();
        handlerThread.start();
        Handler handler = createHandler(handlerThread.getLooper());
        handler.post(() -> clearAllCookies(condition));
        // the cookie clearance happens on the created thread, need to block the current thread
        condition.block();
        condition.close();
        handlerThread.quitSafely();
    }

    @VisibleForTesting
    void setAcookies(String url) {
        // Urls that URLUtil rejects get no A cookies. Otherwise the A1 cookie, the A3 cookie when
        // present and the A1s cookie are set for that url.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        ACookieData acookies = ACookieProvider.getInstance(getApplicationContext()).getACookieByUrl(url);

        if (acookies != null) {
            getCookieManager().setCookie(url, acookies.getA1CookieString());
            if (acookies.getA3CookieString() != null) {
                getCookieManager().setCookie(url, acookies.getA3CookieString());
            }
            getCookieManager().setCookie(url, acookies.getA1sCookieString());
        }
    }

    @VisibleForTesting
    void setBcookies() {
        // set bcookies
        CookieData cookie = BCookieProviderFactory.getDefault(this).getCachedCookieData();
        // The cached browser cookie is set only if present and not expired, as name=value on its
        // own domain. A non-empty bcookie string from AuthManager is also set for a fixed login
        // host.
        if (cookie != null && cookie.bCookie != null && !cookie.bCookie.hasExpired()) {
            getCookieManager().setCookie(cookie.bCookie.getDomain(), cookie.bCookie.getName() + "=" + cookie.bCookie.getValue());
        }

        // set bcookie from AuthManager
        String bcookie = ((AuthManager) AuthManager.getInstance(this)).getBCookie();
        if (!TextUtils.isEmpty(bcookie)) {
            getCookieManager().setCookie("https://login.yahoo.com", bcookie);
        }

    }

    /**
     * Write the account's cookies to the WebView cookie manager.
     */
    @VisibleForTesting
    void setAccountCookies(Account2 account) {
        Iterator<HttpCookie> iterator = account.getCookies().iterator();
        while (iterator.hasNext()) {
            HttpCookie cookie = iterator.next();
            if (cookie.getSecure()) {
                String host = "https://" + cookie.getDomain();
                getCookieManager().setCookie(host, cookie.toString());
            } else {
                getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
            }
        }
    }

    /**
     * Write the analytics WV cookie to the WebView cookie manager.
     */
    @VisibleForTesting
    protected void setWVCookieToCookieManager() {
        // Nothing here waits for the task. The WV cookie is written whenever its onPostExecute
        // runs, which may be after the page has started loading.
        CookieSyncTask cookieTask = createCookieTask();
        cookieTask.execute();
    }

    /**
     * Override this to add extra params to all analytics events.
     */
    Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * Adds the parts of the given url to getExtraParams(); startSignIn passes null for events with
     * no page.
     */
    Map<String, Object> buildEventParams(String url) {
        return AnalyticsHelper.addUriParts(getExtraParams(), url);
    }

    CookieSyncTask createCookieTask() {
        return new CookieSyncTask(getCookieManager());
    }

    void openUrl(String url) {
        // A url that is not https, or whose host is not on the allow list, is logged and finishes
        // the activity without loading anything.
        if (!URLUtil.isHttpsUrl(url)) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_non_https_webview_url", url);
            finish();
            return;
        }
        if (!isHostAllowed(this, url)) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_url_not_in_allow_list", url);
            finish();
            return;
        }
        // wait until the account cookies are ready
        pageReady.block();
        // Analytics for page start
        AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_start", buildEventParams(url));
        runOnUiThread(() -> showWebPage(url));
    }

    ConditionVariable createConditionVariable() {
        return new ConditionVariable();
    }

    /**
     * The sign-in intent carries the login hint and, as origin data, this activity's screen name.
     */
    void startSignIn(String loginHint) {
        AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_sign_in_start", buildEventParams(null));
        Intent signInIntent = new Auth.SignIn().setLoginHint(loginHint).buildIntent(this);
        signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData",getScreenName());
        startActivityForResult(signInIntent, 9002);
    }

    /**
     * Routed through setContentViewOverridden so a subclass can supply another layout; initViews
     * still expects views with ids webView and progressBar.
     */
    protected void setContentView() {
        setContentViewOverridden(R.layout.phoenix_webview);
    }

    /*
     * Override this to give a custom layout.
     */
    protected void setContentViewOverridden(int id) {
        setContentView(id);
    }

    /**
     * Only "dismiss" is handled by default. Any other action is ignored unless a subclass
     * overrides this.
     */
    protected void onMobileExchangeWithAction(Context context, String action, HashMap<String, String> queryParamMap) {
        if ("dismiss".equals(action)) {
            finish();
        }
    }

    /**
     * Requests whose url starts with the getSecurityKey or createSecurityKey XHR urls get their
     * response from the credential handler. getDeviceCapability requests go to the eligibility
     * handler. Each handler is created on first use and then reused. Null lets the WebView fetch
     * the request normally.
     */
    protected WebResourceResponse onWebResourceRequest(String url) {
        if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getSecurityKey")) ||
                url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/createSecurityKey"))) {
            if (fidoCredentialHandler == null) {
                fidoCredentialHandler = new FidoCredentialXHRRequestHandler();
            }
            return fidoCredentialHandler.handleXHRRequestAndReturnResponse(this, url);
        } else if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getDeviceCapability"))) {
            if (fidoEligibilityHandler == null) {
                fidoEligibilityHandler = new FidoDeviceEligibilityXHRRequestHandler();
            }
            return fidoEligibilityHandler.handleXHRRequestAndReturnResponse(this, url);
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same five values that onCreate restores; the key names must stay in step with
        // it.
        outState.putString(saved_user_name, userName);
        outState.putInt(SavedRetryCount, retryCount);
        outState.putBoolean(SavedIsPartnerAuthFlow, partnerAuthFlow);
        outState.putString(SavedChangePasswordRedirect, changePasswordRedirect);
        outState.putBoolean(SavedIsChangePasswordFlow, changePasswordFlow);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // UiUtils.setSecureFlag is applied unless the app runs in debug or dogfood mode, and
        // always before super.onStart.
        if (!GlobalUtils.BuildConfigWrapper.isOnDebugMode(getApplicationContext())
                && !GlobalUtils.BuildConfigWrapper.isOnDogfoodMode(getApplicationContext())) {
            UiUtils.setSecureFlag(this);
        }
        super.onStart();
    }

    /**
     * WebViewClient that handles mobileexchange and auth redirect urls.
     */
    class PhoenixWebViewClient extends WebViewClient {

        /**
         * A plain prefix test against the configured base url; for example, the base url followed
         * by "/refresh_cookies?done=..." matches.
         */
        boolean isMobileExchangeUrl(String url) {
            return !TextUtils.isEmpty(url) && url.startsWith(HostActivity.getMobileExchangeBaseUrl(HostActivity.this));
        }

        /**
         * Builds a new AuthConfig on each call and matches by prefix against its redirect uri.
         */
        private boolean isSignInUrl(String url) {
            AuthConfig authConfig = new AuthConfig(HostActivity.this);
            return !TextUtils.isEmpty(url) && url.startsWith(authConfig.getRedirectUri().toString());
        }

        /**
         * Outside the change password flow, the redirect url goes back as the result data along
         * with federatedIdp, and the activity finishes. In that flow, the url goes to AuthHelper
         * instead. On RESULT_OK it reloads the saved redirect on the main thread. 9001 logs the
         * exception's code and message. Any other result logs it as unknown. Each failure shows
         * the try-again dialog.
         */
        private void handleAuthRedirect(Context context, String url) {
            if (!changePasswordFlow) {
                Intent data = new Intent();
                data.setData(Uri.parse(url));
                data.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", federatedIdp);
                setResult(RESULT_OK, data);
                finish();
            } else {
                if (authHelper == null) {
                    authHelper = createAuthHelper(context);
                }

                Uri url_uri = Uri.parse(url);
                authHelper.handleAuthorizationResponse(context, url_uri, new AuthHelper.AuthResponseListener() {
                    @Override
                    public void onAuthResponse(int resultCode, Intent intent, SignInException exception) {
                        if (resultCode == RESULT_OK) {
                            if (changePasswordRedirect != null) {
                                HostActivity.this.runOnUiThread(() -> reloadPreviousUrl());
                            } else {
                                AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_change_password_no_redirect_url",
                                        "No saved redirect url for change password flow");
                                HostActivity.this.runOnUiThread(() -> showTryAgainError());
                            }
                        } else if (resultCode == 9001) {
                            Map<String, Object> params = AnalyticsHelper.addOrigin(null, "change_password_auth_flow");
                            AnalyticsHelper.getInstance().logErrorWithParams("phnx_webview_change_password_auth_flow_fail",
                                    exception.getErrorCode(), exception.getErrorMsg(), params);
                            HostActivity.this.runOnUiThread(() -> showTryAgainError());
                        } else {
                            AnalyticsHelper.getInstance().logErrorMessage("phnx_webview_change_password_auth_flow_fail",
                                    "Unknown error in auth response " + resultCode + " " + exception.getErrorMsg());
                            HostActivity.this.runOnUiThread(() -> showTryAgainError());
                        }
                    }

                    // Goes through loadUrl rather than the WebView directly, so cookies are
                    // rebuilt for the reloaded page.
                    private void reloadPreviousUrl() {
                        loadUrl(changePasswordRedirect);
                    }
                });
            }
        }

        private void handleMobileExchangeUrl(Context context, String url) {
            // The action is the path without its leading slash. "/refresh_cookies" gives
            // "refresh_cookies", an empty path gives "", and "/a/b" gives "a/b", which matches no
            // branch and goes to onMobileExchangeWithAction.
            Uri url_uri = Uri.parse(url);
            String path = url_uri.getPath();
            String action = path.length() > 0 ? path.substring(1) : "";
            Map<String, Object> params = buildEventParams(url);
            HashMap<String, String> queryParamsMap = AccountUtils.parseQueryParams(url_uri);
            // handle refreshing cookies
            if ("refresh_cookies".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies", params);
                refreshCookies(context, url_uri, params);
            } else if ("refresh_oath_tokens".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_oath_tokens", params);
                // The url is saved to be reloaded after the change password flow.
                changePasswordRedirect = url_uri.getQueryParameter("openUrl");
                if (changePasswordRedirect == null || changePasswordRedirect.isEmpty()) {
                    changePasswordRedirect = getUrl();
                }
                // A fresh helper replaces any earlier one. Its authorization request is built with
                // the prompt cleared.
                authHelper = createAuthHelper(context);
                AuthorizationRequest.Builder builder = authHelper.getAuthorizationRequestBuilder();
                // Clear the prompt parameter of the request.
                builder.setPrompt(null);
                // The flag is saved for the onResult of AuthHelper to reload the stored url.
                changePasswordFlow = true;
                // The authorization url goes through openUrl, so it must be https and on the allow
                // list like any other page.
                String authorizationIntent = builder.build().toUri().toString();
                openUrl(authorizationIntent);
                // shouldOverrideUrlLoading runs on the main thread, where runOnUiThread runs at
                // once. openUrl has therefore already shown the WebView, and these lines hide it
                // behind the progress bar. It becomes visible again at the next showWebPage, such
                // as the reload after the auth redirect.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            } else if ("openurl".equals(action)) {
                AnalyticsHelper.getInstance().logEvent("phnx_open_url", params);
                // The target is opened with ACTION_VIEW. When no activity can handle it, the url
                // is loaded in this WebView through loadUrl, which still applies the https and
                // allow list checks.
                String openUrl = url_uri.getQueryParameter(PARAM_KEY_OPEN_URL);
                try {
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                    startActivity(openUrlIntent);
                } catch (ActivityNotFoundException e) {
                    AnalyticsHelper.getInstance().logEvent("phnx_no_browser", null);
                    // If no browser can handle the URL, then load the URL in the webview.
                    loadUrl(openUrl);
                }
            } else {
                onMobileExchangeWithAction(context, action, queryParamsMap);
            }
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            // Both shouldInterceptRequest overloads share onWebResourceRequest. A null result
            // falls through to the default handling.
            WebResourceResponse response = onWebResourceRequest(url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @Override
        @Nullable
        @RequiresApi(api = 21)
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            WebResourceResponse response = onWebResourceRequest(request.getUrl().toString());
            return response != null ? response : super.shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // wait until the account cookies are ready
            pageReady.block();
            // The two tests are independent, so a url matching both prefixes is handled by both.
            // Returning true stops the WebView from loading any url that was handled here.
            boolean overriding = false;
            if (isMobileExchangeUrl(url)) {
                overriding = true;
                handleMobileExchangeUrl(view.getContext(), url);
            }
            if (isSignInUrl(url)) {
                overriding = true;
                handleAuthRedirect(view.getContext(), url);
            }
            return overriding;
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // wait until the account cookies are ready
            pageReady.block();
            // Same routing as the String overload, using the url taken from the request.
            boolean overriding = false;
            if (isMobileExchangeUrl(request.getUrl().toString())) {
                overriding = true;
                handleMobileExchangeUrl(view.getContext(), request.getUrl().toString());
            }
            if (isSignInUrl(request.getUrl().toString())) {
                overriding = true;
                handleAuthRedirect(view.getContext(), request.getUrl().toString());
            }
            return overriding;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebViewClientSwazzledHooks pre-hook runs before the default page-start handling.
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // The progress bar hides when any page finishes. federatedIdp resets to false once the
            // WebView has no history to go back to.
            UiUtils.ProgressBarUtils.hideProgressBar(progressBar);
            if (!webView.canGoBack()) {
                federatedIdp = false;
            }
            super.onPageFinished(view, url);
        }

        /**
         * The target url is taken from "done", then ".done", then getUrl(); for example, a link
         * with only ".done" set uses that value. A missing user name or account shows the
         * try-again error. retryCount grows before the refresh starts, so a second request in this
         * activity hits the limit.
         */
        void refreshCookies(Context context, Uri uri, final Map<String, Object> params) {
            if (retryCount >= MAX_RETRY_ALLOWED) {
                // Only one retry is allowed.
                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_max_retry", params);
                showTryAgainError();
            } else {
                String targetUrl = uri.getQueryParameter("done");
                if (Util.isEmpty(targetUrl)) {
                    targetUrl = uri.getQueryParameter(".done");
                }
                if (Util.isEmpty(targetUrl)) {
                    targetUrl = getUrl();
                }
                if (Util.isEmpty(userName)) {
                    showTryAgainError();
                    return;
                }

                AuthManager am = (AuthManager) AuthManager.getInstance(context);
                Account2 account = (Account2) am.getAccount(userName);
                if (account != null) {
                    retryCount++;
                    // A background thread waits until refreshToken calls back through either
                    // onError or onSuccess. Each callback opens the condition, and only after
                    // reporting or posting its UI work.
                    final String doneUrl = targetUrl;
                    // The wait runs on an AsyncTask thread so the calling thread is never blocked
                    // by the refresh.
                    AsyncTask.execute(() -> {
                        ConditionVariable tokenRefreshed = new ConditionVariable();
                        account.refreshToken(context, new OnRefreshTokenResponse() {
                            @Override
                            public void onError(int errorCode) {
                                ErrorMapper.putErrorInfo(params, errorCode);
                                AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_failure", params);
                                reportRefreshError(HostActivity.this, errorCode);
                                tokenRefreshed.open();
                            }

                            @Override
                            public void onSuccess() {
                                // On success the done url loads through loadWebUrl on the main
                                // thread, and with it loadUrl, which rebuilds the cookies before
                                // opening it.
                                HostActivity.this.runOnUiThread(() -> loadWebUrl(doneUrl));
                                tokenRefreshed.open();
                            }

                            private void loadWebUrl(String doneUrl) {
                                HostActivity.this.loadWebUrl(doneUrl);
                            }
                        });
                        tokenRefreshed.block();
                        tokenRefreshed.close();
                    });
                } else {
                    AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_no_account", params);
                    showTryAgainError();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older error callback logs a page error with the WebView error code and
            // description before the default handling.
            Map<String, Object> params = buildEventParams(failingUrl);
            params.put("error_code", errorCode);
            params.put("p_e_msg", description);
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", params);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * WebView errors from API 23 on are left to the default handling
         */
        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /*
         * Show notifier dialog if there's an SSL error
         */
        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
            // The SSL primary error code is logged as a page error. The try-again dialog is shown,
            // the handler is cancelled so the page does not proceed, and loading stops. The
            // default handling then runs as well.
            Map<String, Object> params = buildEventParams(view.getUrl());
            params.put("error_code", error.getPrimaryError());
            params.put("p_e_msg", "SSL Error");
            AnalyticsHelper.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", params);
            showTryAgainError();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Fetches the WV cookie on a background thread and writes it on the main thread in
     * onPostExecute. The CookieManager is held weakly; if it has been collected, nothing is
     * written.
     */
    static class CookieSyncTask extends AsyncTask<Void, Void, HttpCookie> {
        private WeakReference<CookieManager> cookieManagerRef;

        CookieSyncTask(CookieManager cookieManager) {
            this.cookieManagerRef = new WeakReference<>(cookieManager);
        }

        @Override
        protected HttpCookie doInBackground(Void... voids) {
            // The cookie comes from OathAnalytics.getWVCookie; a null result ends the task without
            // writing anything.
            return OathAnalytics.getWVCookie();
        }

        @Override
        protected void onPostExecute(HttpCookie cookie) {
            if (cookie == null) {
                return;
            }
            if (cookieManagerRef.get() != null) {
                String cookieValue = cookie.toString();
                // Attribute checks match a leading space so that they only hit attributes after a
                // "; " separator. For example, a cookie string "WV=abc" with secure set becomes
                // "WV=abc; Secure; HttpOnly; Max-Age=3600" for a max age of 3600. An unset max age
                // (-1) adds no Max-Age, which would expire the cookie at once.
                if (!cookieValue.contains(" Secure")) {
                    cookieValue = cookieValue.concat(cookie.getSecure() ? "; Secure" : "");
                }
                if (!cookieValue.contains(" HttpOnly")) {
                    cookieValue = cookieValue.concat("; HttpOnly");
                }
                if (!cookieValue.contains(" Max-Age=") && cookie.getMaxAge() >= 0) {
                    cookieValue = cookieValue.concat("; Max-Age=" + cookie.getMaxAge());
                }
                if (cookieValue.contains(" Secure")) {
                    String host = "https://" + cookie.getDomain();
                    cookieManagerRef.get().setCookie(host, cookieValue);
                } else {
                    cookieManagerRef.get().setCookie(cookie.getDomain(), cookieValue);
                }
            }
        }
    }
}
