/*
 * Tracks which account is signed in and publishes it as Logout or Login events through a LiveData
 * and a StateFlow that are kept in step. The current account is looked up on every access from the
 * stored current-account name and the auth manager. updateAccountEvent compares that lookup with
 * the last published Login to decide whether to emit events and start side work: subscription
 * refresh, portfolio clearing or syncing, and quote alert reload. A broadcast receiver registered
 * in init reacts to the end of single sign-on by clearing or switching the current account and
 * then calling updateAccountEvent. The cookie getters combine A cookies with account cookies for
 * headers, web views and article requests, and refreshCookies renews the token while later callers
 * wait on the refresh already running.
 */
package com.yahoo.mobile.client.android.twstock.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry.getApplicationContext
import com.yahoo.mobile.client.android.twstock.account.AccountHelper.AccountEvent.Login
import com.yahoo.mobile.client.android.twstock.account.AccountHelper.AccountEvent.Logout
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.network.CookieRefreshException
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import com.yahoo.mobile.client.android.twstock.util.secureRandomInt
import com.yahoo.mobile.client.android.twstock.webview.StockWebView
import com.yahoo.mobile.client.share.logging.Log
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * Helper class for account manipulation
 */
@SuppressLint("StaticFieldLeak")
object AccountHelper {

    private val TAG: String = AccountHelper::class.java.simpleName
    /**
     * Computed on first use and kept for the rest of the process, so every shouldRefreshCookies
     * check in one run uses the same value; a draw of 300 seconds gives 300000 ms.
     */
    private val cookiesRefreshThreshold by lazy {
        val jitterSeconds = secureRandomInt(180, 900) // Between 3 to 15 mins
        TimeUnit.SECONDS.toMillis(jitterSeconds.toLong())
    }
    /**
     * Set only by initialize; updateQuoteAlert checks isInitialized, so events published before
     * initialize skip the quote alert reload.
     */
    lateinit var quoteAlertManager: QuoteAlertManager

    sealed class AccountEvent {
        object Logout : AccountEvent()
        data class Login(val userName: String) : AccountEvent()
    }

    @Deprecated("Use _accountEventStateFlow instead")
    private val _accountEvent = MutableLiveData<AccountEvent>()
    @Deprecated("Use accountEventStateFlow instead")
    val accountEvent: LiveData<AccountEvent> = _accountEvent

    /**
     * Starts as Logout until initialize or updateAccountEvent publishes a Login; Login is a data
     * class, so assigning an equal Login again does not re-emit.
     */
    private val _accountEventStateFlow = MutableStateFlow<AccountEvent>(Logout)
    val accountEventStateFlow = _accountEventStateFlow.asStateFlow()

    /**
     * True while a user is logged in, following accountEventStateFlow.
     */
    val loginStateFlow: Flow<Boolean> = accountEventStateFlow.map { it is Login }

    private var authManager: IAuthManager? = null
    /**
     * Stored by requestLogin, invoked with the new user name by updateAccountEvent, and cleared at
     * the end of every updateAccountEvent call or by resetCallback.
     */
    private var loginEventCallback: ((String) -> Unit)? = null

    private val ssoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.quatador.mobile.phoenix.account.set.changed" -> {
                }
                "com.quatador.mobile.phoenix.accounts.sso.started" -> {
                }
                "com.quatador.mobile.phoenix.accounts.sso.finished" -> {
                    // No accounts left: clear the current account.
                    if (accounts.isEmpty()) {
                        CurrentAccount.set(getApplicationContext(), "")
                        updateAccountEvent()
                        return
                    }

                    // If the current account is logged out, switch to another active account (if available).
                    if (account == null || !account!!.isActive) {
                        CurrentAccount.set(getApplicationContext(), "")
                        updateAccountEvent()

                        val activeAccount = accounts.firstOrNull { it.isActive }
                        if (activeAccount != null) {
                            CurrentAccount.set(getApplicationContext(), activeAccount.userName ?: "")
                            updateAccountEvent()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on first access to the object; the theme is set before the auth manager is obtained,
     * and the receiver is registered on the application context, as not exported from API 26
     * upward.
     */
    init {
        _accountEvent.value = Logout
        ThemeManager.setThemeResId(R.style.PhoenixCustomTheme)
        authManager = AuthManager.getInstance(getApplicationContext())
        val ssoFilter = IntentFilter()
        ssoFilter.addAction("com.quatador.mobile.phoenix.account.set.changed")
        ssoFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.started")
        ssoFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.finished")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().registerReceiver(
                ssoReceiver,
                ssoFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            getApplicationContext().registerReceiver(ssoReceiver, ssoFilter)
        }
    }

    /**
     * Resolved again on each read; null when no current name is stored, the auth manager is
     * missing, or it does not know that name.
     */
    val account: IAccount?
        get() = CurrentAccount.get(getApplicationContext())?.let { authManager?.getAccount(it) }

    val avatarUrl: String?
        get() = account?.imageUri

    val cookies: String
        get() {
            // A cookies come first; the account's cookies are used when present, otherwise an
            // unexpired B cookie. On a duplicate name the right-hand map wins, so {A1=x} + {B=y}
            // becomes "A1=x; B=y".
            val map = getACookies() + (accountCookiesMap ?: bCookieMap ?: emptyMap())
            return map.map { "${it.key}=${it.value}" }.joinToString("; ")
        }

    val guid: String?
        get() = account?.guid

    /**
     * Initialize quote alert manager
     */
    fun initialize(quoteAlertManager: QuoteAlertManager) {
        AccountHelper.quoteAlertManager = quoteAlertManager
        val newUserName = account?.userName
        // Both streams are set directly rather than through updateAccountEvent, so no
        // subscription, portfolio or callback side effects run here.
        _accountEvent.value =
            newUserName?.let { Login(it) } ?: Logout // Re-set loginEvent after initializing the precious quote alert
        _accountEventStateFlow.value =
            newUserName?.let { Login(it) } ?: Logout // Re-set loginEvent after initializing the precious quote alert
        Log.d(TAG, _accountEventStateFlow.value.toString())
    }

    /**
     * Used to let user login to app or prompt user to login
     */
    fun checkLoginAndDo(activity: Activity, task: (() -> Unit)) {
        // When not logged in, the task runs only if a later updateAccountEvent sees a changed,
        // non-null user name and invokes the stored callback.
        if (isUserLoggedIn()) {
            task()
        } else {
            requestLogin(activity) {
                task()
            }
        }
    }

    fun getCookiesForWebView(url: String): List<HttpCookie> {
        val aCookies = getACookiesForWebView(url)
        // Falls back to the single unexpired B cookie when there is no account, or to no extra
        // cookie when that is absent or expired.
        val cookies = account?.cookies ?: listOfNotNull(getBCookie())
        return aCookies + cookies
    }

    fun getCookiesForShadowfax(): List<HttpCookie> {
        // Synchronous provider lookup; when signed out, a null guid is passed.
        val aCookieData = ACookieProvider.getInstance(getApplicationContext()).getACookieForAccount(guid)
        val listOfCookies = listOfNotNull(
            aCookieData.a1CookieHttpCookie,
            aCookieData.a3CookieHttpCookie,
        )
        val accountCookies = account?.cookies ?: emptyList()
        return listOfCookies + accountCookies
    }

    suspend fun getCookiesForArticle(): List<HttpCookie> {
        val acookieProvider = ACookieProvider.getInstance(getApplicationContext())

        // Suspends on the IO dispatcher until the provider's callback delivers the data.
        val acookieData = getACookieForAccount(acookieProvider)

        val listOfCookies = listOfNotNull(
            acookieData.a1CookieHttpCookie,
            acookieData.a3CookieHttpCookie,
        )
        val accountCookies = account?.cookies ?: emptyList()
        return listOfCookies + accountCookies
    }

    fun resetCallback() {
        loginEventCallback = null
    }

    fun handleAccountListActivityResult(requestCode: Int): Boolean {
        // Request codes returned from the account list
        if (requestCode in listOf(4321, 9000)) {
            updateAccountEvent()
            return true
        }
        return false
    }

    @JvmOverloads
    fun requestLogin(activity: Activity, callback: ((String) -> Unit)? = null) {
        // With no stored accounts the sign-in screen opens, otherwise the account switcher; a null
        // auth manager also leads to the switcher, because null == true is false.
        if (authManager?.allAccounts?.isEmpty() == true) {
            AccountRequestActivity.launchForSignIn(activity)
        } else {
            AccountRequestActivity.launchForAccountSwitcher(activity)
        }
        // Replaces any callback left by an earlier request.
        loginEventCallback = callback
    }

    fun requestLogin(callback: ((String) -> Unit)? = null) {
        AccountRequestActivity.launchForSignInFromApplication()
        loginEventCallback = callback
    }

    /**
     * Brings the logged-in account's cookies up to date, refreshing its token when it is about to
     * expire.
     */
    suspend fun syncAccount(account: IAccount) {
        // Only the passed account's isActive is checked here; the expiry test and the refresh both
        // act on the current account property.
        if (account.isActive && shouldRefreshCookies()) {
            refreshCookies()
        }
    }

    fun shouldRefreshCookies(): Boolean = account?.let {
        // Expiry is given in seconds and converted to ms. An expiry 600000 ms away against a
        // 900000 ms threshold returns true; when signed out the result is false.
        val timeToTokenExpiry = (it.credentialsExpiryTimeInSeconds * 1000) -
            System.currentTimeMillis()
        timeToTokenExpiry < cookiesRefreshThreshold
    } ?: false

    /**
     * Marks a refresh in progress so concurrent callers share it instead of starting another.
     */
    private var refreshCookiesDeferred: CompletableDeferred<Unit>? = null

    /**
     * Refresh tokens.
     * @param onSuccess called on success with corresponding return value
     * @param onError called on error with corresponding exception
     *
     * @throws CookieRefreshException when refresh cookies failed
     */
    @WorkerThread
    suspend fun refreshCookies(
        onSuccess: (Unit.() -> Unit)? = null,
        onError: ((t: Throwable) -> Unit)? = null,
    ) {
        // A later caller only waits; it gets neither its own callbacks nor an exception, since the
        // deferred is completed with Unit on failure too.
        if (refreshCookiesDeferred != null && refreshCookiesDeferred!!.isActive) {
            refreshCookiesDeferred?.await()
            return
        }
        // When signed out this returns immediately without creating a deferred.
        val currentAccount = account ?: return
        refreshCookiesDeferred = CompletableDeferred()
        return suspendCancellableCoroutine { continuation ->
            Log.d(TAG, "refreshCookies start,cookies expire time ${currentAccount.credentialsExpiryTimeInSeconds} ")
            currentAccount.refreshToken(
                getApplicationContext(),
                object : OnRefreshTokenResponse {
                    override fun onSuccess() {
                        Log.d(TAG, "refreshCookies successful")
                        // The deferred is completed before resuming, so waiting callers are
                        // released on both outcomes.
                        refreshCookiesDeferred?.complete(Unit)
                        continuation.resume(Unit)
                        onSuccess?.invoke(Unit)
                    }

                    override fun onError(errorCode: Int) {
                        Log.d(TAG, "refreshCookies failed")
                        refreshCookiesDeferred?.complete(Unit)
                        val error =
                            CookieRefreshException(errorCode, "$TAG refreshCookies failed: $errorCode")
                        // The failure is thrown from refreshCookies to the caller, and onError is
                        // still invoked after resuming.
                        continuation.resumeWithException(error)
                        onError?.invoke(error)
                    }
                }
            )
        }
    }

    /**
     * Check current user login state
     */
    fun isUserLoggedIn(): Boolean {
        return account?.isActive == true
    }

    private fun updateQuoteAlert() {
        // Failures are logged by this handler rather than propagated from the global launch.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            Log.e(TAG, "quote alert manager update failed - $e")
        }
        GlobalScope.launch(exceptionHandler) {
            if (AccountHelper::quoteAlertManager.isInitialized) {
                quoteAlertManager.refreshQuoteAlert()
                quoteAlertManager.loadLocalFiles()
            }
        }
    }

    fun updateAccountEvent() {
        // When the last published name equals the current one, no events or side work happen, but
        // the callback is still cleared and the profile is still sent.
        val currentLoginEvent = _accountEventStateFlow.value as? Login
        val oldUserName = currentLoginEvent?.userName
        val newUserName = account?.userName
        if (oldUserName != newUserName) {
            val exceptionHandler = CoroutineExceptionHandler { _, e ->
                Log.e(TAG, "refresh subscription status failed - $e")
            }
            GlobalScope.launch(exceptionHandler) {
                SubscriptionManager.refreshSubscriptionStatus()
            }
            // A switch from "a" to "b" publishes Logout and then Login(b), clearing web view
            // cookies and starting portfolio clearing in between.
            if (oldUserName != null) {
                _accountEvent.value = Logout
                _accountEventStateFlow.value = Logout
                StockWebView.clearCookies()
                Log.d(TAG, _accountEventStateFlow.value.toString())
                val exceptionHandler = CoroutineExceptionHandler { _, e ->
                    Log.e(TAG, "Clear cached portfolio failed - $e")
                }
                GlobalScope.launch(exceptionHandler) {
                    PortfolioManager.clearCachedPortfolios()
                }
            }
            if (newUserName != null) {
                _accountEvent.value = Login(newUserName)
                _accountEventStateFlow.value = Login(newUserName)
                Log.d(TAG, _accountEventStateFlow.value.toString())
                val exceptionHandler = CoroutineExceptionHandler { _, e ->
                    Log.e(TAG, "Sync cached portfolio failed - $e")
                }
                GlobalScope.launch(exceptionHandler) {
                    PortfolioManager.init(this)
                }
                // Invoked only when the name changed to a non-null value.
                loginEventCallback?.invoke(newUserName)
            }
            updateQuoteAlert()
        }
        loginEventCallback = null
        // Update user profile to Embrace
        EmbraceHelper.setUserProfile(account)
    }

    /**
     * Empty when the auth manager is null.
     */
    private val accounts: Set<IAccount>
        get() = authManager?.allAccounts ?: emptySet()

    private val accountCookiesMap: Map<String, String>?
        get() = account?.cookies?.associate { it.name to it.value }

    private fun getBCookie(): HttpCookie? {
        return BCookieProviderFactory.getDefault(getApplicationContext())?.cachedCookieData?.bCookie?.run {
            // An expired cookie yields null, so callers fall back to no B cookie.
            if (!hasExpired()) this else null
        }
    }

    private val bCookieMap: Map<String, String>?
        get() = getBCookie()?.value?.let { mapOf("B" to it) }

    /**
     * non-suspending function
     */
    private fun getACookies(): Map<String, String> {
        val aCookieData = ACookieProvider.getInstance(getApplicationContext()).aCookie
        val a1CookieHttpCookie = aCookieData.a1CookieHttpCookie
        val a3CookieHttpCookie = aCookieData.a3CookieHttpCookie

        // A1 is always included; A3 is added only when present.
        return mapOf(a1CookieHttpCookie.name to a1CookieHttpCookie.value) +
            (a3CookieHttpCookie?.let { mapOf(it.name to it.value) } ?: emptyMap())
    }

    /**
     * non-suspending function
     */
    private fun getACookiesForWebView(url: String): List<HttpCookie> {
        // A URL with no A cookie data gives an empty list; A1S is parsed from its string and only
        // the first parsed cookie is kept.
        val aCookieData = ACookieProvider.getInstance(getApplicationContext()).getACookieByUrl(url) ?: return emptyList()
        val a1CookieHttpCookie = aCookieData.a1CookieHttpCookie
        val a1sCookie = HttpCookie.parse(aCookieData.a1sCookieString).firstOrNull()
        val a3CookieHttpCookie = aCookieData.a3CookieHttpCookie

        return listOf(a1CookieHttpCookie, a1sCookie, a3CookieHttpCookie).filterNotNull()
    }

    /**
     * Suspends on the IO dispatcher until the provider returns the A cookie for the current account
     */
    private suspend fun getACookieForAccount(provider: ACookieProvider): ACookieData = withContext(Dispatchers.IO) {
        // Resumes exactly when the provider calls onACookieReady; it is not cancellable while
        // waiting.
        suspendCoroutine { continuation ->
            provider.getACookieForAccount(
                account?.getGUID(),
                object : ACookieCallback {
                    override fun onACookieReady(aCookieData: ACookieData) {
                        continuation.resume(aCookieData)
                    }
                }
            )
        }
    }
}
