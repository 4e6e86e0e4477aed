/*
 * Configures the Canvass comment library and then opens its message boards, either as an embedded
 * carousel or as a full activity. init hands Canvass a cookie provider backed by AccountHelper, a
 * theme whose card color comes from the current theme, a snackbar bridge for its toasts and a
 * sign-in hook. initCarousel and launchActivity then reach the configured library through
 * Canvass.getInstance(), so init comes first in the call order. Both later methods key a board by
 * the caller's message board id under one fixed namespace.
 */
package com.yahoo.mobile.client.android.twstock.manager

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CookieRefreshListener
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.api.ToastDelegate
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.widget.carousel.external.api.CarouselListener
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the context that init passes to Canvass and uses to resolve the card background color; the
 * class keeps no other state.
 */
class StockCanvassManager(val context: Context) {

    fun init() {
        val config = Canvass.Config.Builder()
            .context(context)
            .cookieProvider(object : CookieProvider {
                // Returns AccountHelper's current cookie string on each call, with no caching
                // here.
                override fun getYTCookies(): String {
                    return AccountHelper.cookies
                }

                override fun refreshCookies(cookieRefreshListener: CookieRefreshListener) {
                    // Refresh the login cookies on the IO dispatcher and report the outcome to Canvass
                    GlobalScope.launch(
                        CoroutineExceptionHandler { _, _ ->
                            cookieRefreshListener.onError()
                        }) {
                        // runCatching turns a failure of the IO refresh into a Result, so exactly
                        // one of onSuccess or onError follows; an exception thrown by a listener
                        // callback itself escapes to the CoroutineExceptionHandler, which then
                        // reports onError.
                        val result = runCatching {
                            withContext(Dispatchers.IO) {
                                AccountHelper.refreshCookies()
                            }
                        }

                        if (result.isSuccess) {
                            cookieRefreshListener.onSuccess()
                        }

                        if (result.exceptionOrNull() != null) {
                            cookieRefreshListener.onError()
                        }
                    }
                }
            })
            .oAuthApiKey("YOUR_OAUTH_API_KEY")
            .oAuthApiSecret("YOUR_OAUTH_API_SECRET")
            .customTheme(
                CustomTheme.Builder()
                    .cardBackgroundColor(
                        TypedValue().apply {
                            // resolveRefs set to true follows theme references to the final value,
                            // so data holds the color itself rather than a resource id.
                            context.theme.resolveAttribute(
                                R.attr.ysBackgroundLevel3,
                                this,
                                true
                            )
                        }.data
                    )
                    .nightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    .build()

            )
            .toastDelegate(object : ToastDelegate {
                override fun show(
                    context: Context,
                    view: View,
                    type: ToastDelegate.Type,
                    info: ToastDelegate.ToastInfo
                ) {
                    // The when has no else branch, so every Canvass toast type must map to a
                    // snackbar type for this to compile.
                    val snackbarType = when (type) {
                        ToastDelegate.Type.ERROR -> SnackbarUtils.SnackbarType.Error
                        ToastDelegate.Type.SUCCESS -> SnackbarUtils.SnackbarType.Success
                    }
                    // Shows the message on the view Canvass supplies, forwards its optional button
                    // text and click action, and lays the snackbar out as if no bottom navigation
                    // bar were present.
                    SnackbarUtils.show(
                        view,
                        info.message,
                        snackbarType,
                        textAction = info.buttonText,
                        onActionClick = info.buttonClickAction,
                        hasBottomNavigation = false
                    )
                }
            }).userAuthenticationListener(object : UserAuthenticationListener {
                // Canvass calls this when a user action needs an account; the login flow starts
                // from the activity it provides.
                override fun userActionRequiresSignIn(activity: Activity) {
                    AccountHelper.requestLogin(activity)
                }
            })
            .build()

        // Installs the built configuration; the getInstance calls in the methods below use the
        // library set up here.
        Canvass.init(config)
    }

    /**
     * Binds a carousel view to the board identified by messageBoardId, showing up to itemLimit
     * items (5 by default) under headerTitle, with threads and replies both sorted newest first, a
     * view-all entry enabled and nested scrolling disabled.
     */
    fun initCarousel(
        carousel: Carousel,
        headerTitle: String,
        messageBoardId: String,
        itemLimit: Int = 5,
        carouselListener: CarouselListener? = null
    ) {
        val canvassParamsBuilder =
            CanvassParams.Builder()
                .contextId(messageBoardId)
                .namespace("yahoo_tw_finance")
                .carouselItemLimit(itemLimit)
                .carouselShowHeader(true)
                .carouselHeaderText(headerTitle)
                .enableCarouselViewAll(true)
                .enableCarouselNestedScrolling(false)
                .sortType(SortType.NEWEST)
                .replySortBy(SortType.NEWEST)

        // The listener is attached only when one is supplied; passing null leaves the builder
        // without a carousel listener.
        carouselListener?.apply {
            canvassParamsBuilder.carouselListener(this)
        }

        val canvassParams = canvassParamsBuilder.build()
        Canvass.getInstance().initializeCarousel(canvassParams, carousel)
    }

    /**
     * Opens the full board screen with only the id and namespace set, so none of the carousel
     * options from initCarousel are applied here.
     */
    fun launchActivity(messageBoardId: String, activity: Activity) {
        val canvassParams = CanvassParams.Builder()
            .contextId(messageBoardId)
            .namespace("yahoo_tw_finance")
            .build()

        Canvass.getInstance().launchCanvassActivity(activity, canvassParams)
    }
}
