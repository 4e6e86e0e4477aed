package com.yahoo.mobile.client.android.twstock.portfolio

import android.util.Base64
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Test set-up: a user is signed in to the back-end stand-in, as a finished sign-in leaves it. */
object SignedInBackend {

    /**
     * Adds the account of [alias] to the device as a finished sign-in leaves it, with the token
     * response's [extras] (cookies, expires_in); the sign-in service is a stand-in.
     */
    fun addAccount(alias: String, extras: Map<String, String> = emptyMap()) {
        val claims = Base64.encodeToString("""{"alias":"$alias","sub":"guid-$alias"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        (AuthManager.getInstance(RuntimeEnvironment.getApplication()) as AuthManager).addAccountWithTokens("e30.$claims.sig", "access-$alias", "refresh-$alias", extras)
    }

    /** The token response's extras that give [alias]'s account its Y cookie, with the domain the app's cookie parser keeps. */
    fun yCookieExtras(alias: String) = mapOf("cookies" to """[{"name":"Y","value":"$alias; Domain=.yahoo.com"}]""")

    /** Signs the user [alias] in (addAccount), with the Y cookie a sign-in gives unless [extras] are given; the application's start has started the stand-in (TestJalnoRelApplication). */
    fun start(alias: String = "tester", extras: Map<String, String> = yCookieExtras(alias)) {
        addAccount(alias, extras)
        CurrentAccount.set(RuntimeEnvironment.getApplication(), alias)
        // The application's start sets the account helper up on the main thread.
        check(AccountHelper.isUserLoggedIn())
    }

    /**
     * Runs [block] while the signed-in user is a subscriber with every paid feature; then the user is
     * unknown again. Google Play and the back end's user features are stand-ins that answer unpaid:
     * only this test code sets the level they would give a subscriber.
     */
    fun asSubscriber(block: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val feature = SubscriptionManager::class.java.getDeclaredField("_userFeature")
            .apply { isAccessible = true }.get(null) as MutableStateFlow<UserFeature?>
        feature.value = UserFeature(
            level = "level1",
            advance = UserFeature.AdvancedFeatures(true, true, true, true, true, true, true, true),
            limitation = UserFeature.FeatureLimitation(50, 50, 5, 10),
        )
        try {
            block()
        } finally {
            feature.value = null
        }
    }

    /** Signs the user in and loads the portfolios into PortfolioManager; gives the id of the first. */
    fun startWithPortfolios(): Int {
        start()
        val viewModel = CloudPortfolioViewModel().apply { getPortfolios() }
        BackendTestSupport.awaitTrue { viewModel.portfoliosResult.value is State.Success }
        return PortfolioManager.portfolioList.first().portfolioId!!
    }

    /** The holdings of portfolio [id] as the back end stores them. */
    fun storedHoldings(id: Int) =
        runBlocking { ApiClient.getPortfolios() }.portfolios!!.portfolio!!.first { it.portfolioId == id }.holding!!

    /** Opens the Portfolios tab by its link after the first run, and gives the page of the first portfolio. */
    fun openPortfolios(): CloudPortfolioListFragment {
        BackendTestSupport.firstRunDone()
        // The account list hands the signed-in account to the app (AccountHelper), as at the end of a sign-in.
        AccountHelper.handleAccountListActivityResult(9000)
        val activity = BackendTestSupport.openLink("ytwstock://portfolios")
        return BackendTestSupport.await<CloudPortfolioListFragment>(activity.supportFragmentManager)
    }
}
