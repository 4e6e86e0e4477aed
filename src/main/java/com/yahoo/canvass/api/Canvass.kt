package com.yahoo.canvass.api

import android.app.Activity
import android.content.Context

import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.internal.api.CanvassImpl
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.Executor

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Entry point for interacting with Canvass. A single global instance is created via [init] with a [Config]
 * and retrieved via [getInstance].
 */

interface Canvass {

    /**
     * Returns the hook used to display Toast messages instead of
     * Canvass's built-in Toast system.
     */
    val toastDelegate: ToastDelegate

    /**
     * Creates a StreamFragment associated with a CanvassStream in an environment (PROD/STAGING)
     * and represented by the passed in streamId.
     *
     * @param canvassParams model object for streamId and streamAuthor
     * @return A StreamFragment that can be associated with the given streamId
     */
    fun createStreamFragment(canvassParams: CanvassParams): StreamFragment

    /**
     * Initializes an instance of carousel and load it with data.
     */
    fun initializeCarousel(canvassParams: CanvassParams, carouselView: Carousel)

    /**
     * Gets the new message count of a stream.
     *
     * @param canvassParams model object for streamId and streamAuthor
     * @param timestamp reference time for the new message count
     * @return Observable of the new message count
     */
    fun getNewMessageCount(canvassParams: CanvassParams, timestamp: Long): Observable<Int>

    /**
     * Gets the total message count of a stream.
     *
     * @param canvassParams model object for streamId and streamAuthor
     */

    fun getTotalMessageCount(canvassParams: CanvassParams): Single<Int>

    /**
     * Get CanvassMessagesCount from Canvass Server
     *
     * @param canvassParams model object for streamId and streamAuthor
     * @return observable of canvass messages count
     */
    fun getCanvassMessageCount(canvassParams: CanvassParams): Observable<CanvassMessagesCount>

    /**
     * Launches the user profile activity with UserProfile fragment inside that displays user posts, comments and metrics
     * associated with the current user.
     *
     * @param activity: Activity from which the activity is launched
     * @param author: Author that owns the user profile
     * @param canvassParams CanvassParams object used to fetch user activity meta for author
     */
    fun launchUserProfileActivity(activity: Activity, author: Author, canvassParams: CanvassParams)

    /**
     * Launches the Canvass Activity with Stream/Compose fragments inside
     * @param activity used for starting the Canvass activity
     */
    fun launchCanvassActivity(activity: Activity, canvassParams: CanvassParams)

    /**
     * Marks a user as authenticated with Canvass after logging in. Canvass must be notified each time a user
     * signs in in order to fetch user specific data for logged in users.
     */
    fun userSignedIn()

    /**
     * Marks a user as signed out of Canvass after signing out of your application. Calling this function will
     * prevent Canvass from sending any network requests that require a user to be logged in.
     */
    fun userSignedOut()

    /**
     * Deletes a previously POSTed Canvass message.
     * @param canvassParams: CanvassParams associated with the Canvass stream
     */
    fun deleteMessage(canvassParams: CanvassParams)

    /**
     * Votes up/down a previously POSTed Canvass message.
     * @param canvassParams: CanvassParams associated with the Canvass stream
     * @param upvote: bool value for voting up or down.
     */
    fun voteOnMessage(canvassParams: CanvassParams, upvote: Boolean)

    /**
     * Report a previously POSTed Canvass message.
     * @param canvassParams: CanvassParams associated with the Canvass stream
     * @param reportReason: string value for report reason
     */
    fun reportMessage(canvassParams: CanvassParams, reportReason: String)

    /**
     * Gets the activity meta of a user.
     * @param userId: user id
     * @param canvassParams: Canvass params
     */
    fun getUserActivityMeta(userId: String, canvassParams: CanvassParams):
            Single<UserActivityMeta>

    /**
     * A builder class to construct a [Canvass] class
     * Deprecated in favor of a global instance of Canvass via #init and #getInstance
     * @see Canvass.getInstance
     */
    @Deprecated(message = "Directly building an instance of Canvass has been deprecated in favor of a single global instance.\n" +
            "Please use Canvass.init + Canvass.getInstance instead of Canvass.Builder.")
    /**
     * This builder only collects values and forwards them to Config.Builder. All required-field
     * checks and defaults come from there.
     */
    class Builder {

        // Every field starts unset. The setters here accept only non-null values, so a field can
        // be left null but not reset to null once set.
        private var context: Context? = null
        private var networkInterceptors: List<Interceptor>? = null
        private var applicationInterceptors: List<Interceptor>? = null
        private var cookieProvider: CookieProvider? = null
        private var authenticationProvider: AuthenticationProvider? = null
        private var oAuthApiKey: String? = null
        private var oAuthApiSecret: String? = null
        private var customTheme: CustomTheme? = null
        private var okHttpClient: OkHttpClient? = null
        private var threadPool: Executor? = null
        private var staging: Boolean = false
        // This defaults to false, so the v1 requirements (oAuthApiSecret and cookieProvider) apply
        // unless isV2(true) is called.
        private var v2 = false
        private var cpNamespace: String? = null
        private var userAuthenticationListener: UserAuthenticationListener? = null
        private var toastDelegate: ToastDelegate? = null

        /**
         * @param context context used  by Canvass e.g. for permissions, accessing resources
         */
        fun context(context: Context) = apply { this.context = context }

        /**
         * @param networkInterceptors a list of Interceptors
         * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
         * @see networkInterceptors
         */
        fun networkInterceptors(vararg networkInterceptors: Interceptor) =
            apply { this.networkInterceptors = networkInterceptors.toList() }

        /**
         * @param networkInterceptors a list of Interceptors
         * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
         * @see networkInterceptors
         */
        fun networkInterceptors(networkInterceptors: List<Interceptor>) =
            apply { this.networkInterceptors = networkInterceptors }

        /**
         * @param cookieProvider providing cookie info
         */
        fun cookieProvider(cookieProvider: CookieProvider) =
            apply { this.cookieProvider = cookieProvider }

        /**
         * @param authenticationProvider providing authentication related activities
         */
        fun authenticationProvider(authenticationProvider: AuthenticationProvider) =
            apply { this.authenticationProvider = authenticationProvider }

        /**
         * @param applicationInterceptors a list of Interceptors
         * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
         * @see applicationInterceptors
         */
        fun applicationInterceptors(vararg applicationInterceptors: Interceptor) =
            apply { this.applicationInterceptors = applicationInterceptors.toList() }

        /**
         * @param applicationInterceptors a list of Interceptors
         * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
         * @see applicationInterceptors
         */
        fun applicationInterceptors(applicationInterceptors: List<Interceptor>) =
            apply { this.applicationInterceptors = applicationInterceptors }

        /**
         * @param oAuthApiKey used for auth with Canvass
         */
        fun oAuthApiKey(oAuthApiKey: String) = apply { this.oAuthApiKey = oAuthApiKey }

        /**
         * @param oAuthApiSecret used for auth with Canvass
         */
        fun oAuthApiSecret(oAuthApiSecret: String) = apply { this.oAuthApiSecret = oAuthApiSecret }

        /**
         * @param customTheme custom theme to be used across the SDK
         */
        fun customTheme(customTheme: CustomTheme) = apply { this.customTheme = customTheme }

        /**
         * @param okHttpClient http client which will perform the requests
         */
        fun okHttpClient(okHttpClient: OkHttpClient) = apply { this.okHttpClient = okHttpClient }

        /**
         * @param threadPool thread pool which executes Canvass' background tasks
         */
        fun threadPool(threadPool: Executor) = apply { this.threadPool = threadPool }

        /**
         * @param isStaging used to turn on URL staging functionalty
         */
        fun isStaging(isStaging: Boolean) = apply { this.staging = isStaging }

        /**
         * @param isV2 v2 feature toggle
         */
        fun isV2(isV2: Boolean) = apply { this.v2 = isV2 }

        /**
         * @param cpNamespace client app namespace
         */
        fun cpNamespace(cpNamespace: String?) = apply { this.cpNamespace = cpNamespace }

        /**
         * @param userAuthenticationListener to be used when user trigger sign-in/out
         */
        fun userAuthenticationListener(userAuthenticationListener: UserAuthenticationListener) = apply { this.userAuthenticationListener = userAuthenticationListener }

        /**
         * @param toastDelegate optional Toast hook
         */
        fun toastDelegate(toastDelegate: ToastDelegate) = apply { this.toastDelegate = toastDelegate }

        // This always returns the global instance, not a private one, so it shares state with any
        // code that uses getInstance().
        fun build(): Canvass {
            // All fields are forwarded as they stand, including nulls. Validation happens in
            // Config.Builder.build(), so a missing required field throws here, before init runs,
            // and the current global instance stays unchanged.
            val config = Canvass.Config.Builder()
                .context(context)
                .cookieProvider(cookieProvider)
                .authenticationProvider(authenticationProvider)
                .networkInterceptors(networkInterceptors)
                .applicationInterceptors(applicationInterceptors)
                .oAuthApiKey(oAuthApiKey)
                .oAuthApiSecret(oAuthApiSecret)
                .customTheme(customTheme)
                .okHttpClient(okHttpClient)
                .threadPool(threadPool)
                .isStaging(staging)
                .isV2(v2)
                .cpNamespace(cpNamespace)
                .userAuthenticationListener(userAuthenticationListener)
                .toastDelegate(toastDelegate)
                .build()
            // Every call to build() replaces the global instance with a new CanvassImpl. An
            // instance returned by an earlier build() is then no longer the one getInstance()
            // returns.
            Canvass.init(config)
            return Canvass.getInstance()
        }
    }

    companion object {

        /**
         * This stays null until init has run once. getInstance() throws while it is null, and
         * isInitialized() reports it.
         */
        private var canvassInstance: Canvass? = null

        /**
         * Initializes a global instance of Canvass.
         */
        @JvmStatic
        fun init(config: Config) {
            // Each call creates a fresh CanvassImpl and overwrites any earlier one. getInstance()
            // always returns the instance from the most recent call.
            canvassInstance = CanvassImpl(config)
        }

        /**
         * @return a global instance of Canvass
         * @throws IllegalStateException if you try to return an instance of Canvass before
         * calling [init]
         */
        @JvmStatic
        fun getInstance(): Canvass = canvassInstance ?: throw IllegalStateException("Canvass hasn't been initialized!")

        /**
         * @return true if Canvass has already been initialized
         */
        @JvmStatic
        fun isInitialized() = canvassInstance != null
    }

    /**
     * @param context context for initialization
     * @param networkInterceptors internal Canvass Server Api calls related interceptors
     * @param applicationInterceptors application interceptors
     * @param authenticationProvider provides data about authentications
     * @param cookieProvider providers cookie data related to logging in and out
     * @param oAuthApiKey used to auth with Canvass Server
     * @param oAuthApiSecret used to auth with Canvass Server
     * @param customTheme custom theme settings
     * @param okHttpClient HttpClient that Canvass uses for API request/response
     * @param threadPool Thread pool for background threads
     * @param userAuthenticationListener when user signIn/SignOut this listener will be triggered
     * @param toastDelegate optional delegate for display toast messages using the host app.
     * @param isV2 a feature toggle to temporary switch between Api v1 and v2
     * @param cpNamespace client app namespace, required when v2 is used
     */
    class Config private constructor(builder: Builder) {
        /**
         * Config is a read-only snapshot of the builder at build time. A list passed through the
         * List overload is stored by reference, so later changes to that list by the caller show
         * through. The vararg overload stores a new list made with toList().
         */
        val context: Context?
        val networkInterceptors: List<Interceptor>?
        val applicationInterceptors: List<Interceptor>?
        val cookieProvider: CookieProvider?
        val authenticationProvider: AuthenticationProvider?
        val oAuthApiKey: String?
        val oAuthApiSecret: String?
        val customTheme: CustomTheme?
        val okHttpClient: OkHttpClient?
        val threadPool: Executor?
        val isStaging: Boolean
        val isV2: Boolean // This flag is for SAPI v2 temporary toggle
        val cpNamespace: String? // This is the client app namespace
        val userAuthenticationListener: UserAuthenticationListener?
        val toastDelegate: ToastDelegate?

        init {
            // This copies each field one to one. Config can only be built through Builder.build(),
            // so these values have already passed the checks for the chosen API version.
            this.context = builder.context
            this.networkInterceptors = builder.networkInterceptors
            this.applicationInterceptors = builder.applicationInterceptors
            this.cookieProvider = builder.cookieProvider
            this.authenticationProvider = builder.authenticationProvider
            this.oAuthApiKey = builder.oAuthApiKey
            this.oAuthApiSecret = builder.oAuthApiSecret
            this.customTheme = builder.customTheme
            this.okHttpClient = builder.okHttpClient
            this.threadPool = builder.threadPool
            this.isStaging = builder.isStaging
            this.isV2 = builder.isV2
            this.cpNamespace = builder.cpNamespace
            this.userAuthenticationListener = builder.userAuthenticationListener
            this.toastDelegate = builder.toastDelegate
        }

        /**
         * A builder class to construct a [Config] class
         */
        class Builder {
            /**
             * These are internal so the private Config constructor can read them. Unlike the
             * deprecated Builder, every setter here accepts null, so a field can be cleared again
             * before build().
             */
            internal var context: Context? = null
            internal var networkInterceptors: List<Interceptor>? = null
            internal var applicationInterceptors: List<Interceptor>? = null
            internal var cookieProvider: CookieProvider? = null
            internal var authenticationProvider: AuthenticationProvider? = null
            internal var oAuthApiKey: String? = null
            internal var oAuthApiSecret: String? = null
            internal var customTheme: CustomTheme? = null
            internal var okHttpClient: OkHttpClient? = null
            internal var threadPool: Executor? = null
            internal var isStaging: Boolean = false
            internal var isV2 = false
            internal var cpNamespace: String? = null
            internal var userAuthenticationListener: UserAuthenticationListener? = null
            internal var toastDelegate: ToastDelegate? = null

            /**
             * Allows you to override the default build-in Toast system with your own.
             * @param toastDelegate custom ToastDelegate
             */
            fun toastDelegate(toastDelegate: ToastDelegate?) = apply { this.toastDelegate = toastDelegate }

            /**
             * @param userAuthenticationListener will be triggered for user's auth events
             */
            fun userAuthenticationListener(userAuthenticationListener: UserAuthenticationListener?) = apply { this.userAuthenticationListener = userAuthenticationListener }

            /**
             * @param context context used  by Canvass e.g. for permissions, accessing resources
             */
            fun context(context: Context?) = apply { this.context = context }

            /**
             * @param networkInterceptors a list of Interceptors
             * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
             * @see networkInterceptors
             */
            fun networkInterceptors(vararg networkInterceptors: Interceptor) =
                apply { this.networkInterceptors = networkInterceptors.toList() }

            /**
             * @param networkInterceptors a list of Interceptors
             * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
             * @see networkInterceptors
             */
            fun networkInterceptors(networkInterceptors: List<Interceptor>?) =
                apply { this.networkInterceptors = networkInterceptors }

            /**
             * @param cookieProvider providing cookie info
             */
            fun cookieProvider(cookieProvider: CookieProvider?) =
                apply { this.cookieProvider = cookieProvider }

            /**
             * @param authenticationProvider providing authentication related activities
             */
            fun authenticationProvider(authenticationProvider: AuthenticationProvider?) =
                apply { this.authenticationProvider = authenticationProvider }

            /**
             * @param applicationInterceptors a list of Interceptors
             * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
             * @see applicationInterceptors
             */
            fun applicationInterceptors(vararg applicationInterceptors: Interceptor) =
                apply { this.applicationInterceptors = applicationInterceptors.toList() }

            /**
             * @param applicationInterceptors a list of Interceptors
             * @see [Interceptor, okhttp](https://github.com/square/okhttp/wiki/Interceptors)
             * @see applicationInterceptors
             */
            fun applicationInterceptors(applicationInterceptors: List<Interceptor>?) =
                apply { this.applicationInterceptors = applicationInterceptors }

            /**
             * @param oAuthApiKey used for auth with Canvass
             */
            fun oAuthApiKey(oAuthApiKey: String?) = apply { this.oAuthApiKey = oAuthApiKey }

            /**
             * @param oAuthApiSecret used for auth with Canvass
             */
            fun oAuthApiSecret(oAuthApiSecret: String?) =
                apply { this.oAuthApiSecret = oAuthApiSecret }

            /**
             * @param customTheme custom theme to be used across the SDK
             */
            fun customTheme(customTheme: CustomTheme?) = apply { this.customTheme = customTheme }

            /**
             * @param okHttpClient http client which will perform the requests
             */
            fun okHttpClient(okHttpClient: OkHttpClient?) =
                apply { this.okHttpClient = okHttpClient }

            /**
             * @param threadPool thread pool which executes Canvass' background tasks
             */
            fun threadPool(threadPool: Executor?) = apply { this.threadPool = threadPool }

            /**
             * @param isStaging used to turn on URL staging functionalty
             */
            fun isStaging(isStaging: Boolean) = apply { this.isStaging = isStaging }

            /**
             * @param isV2 v2 feature toggle
             */
            fun isV2(isV2: Boolean) = apply { this.isV2 = isV2 }

            /**
             * @param cpNamespace client app namespace
             */
            fun cpNamespace(cpNamespace: String?) = apply { this.cpNamespace = cpNamespace }

            fun build(): Config {

                // A missing theme is filled in before validation. This writes to the builder
                // itself, so calling build() again on the same builder keeps that default theme.
                // After build(), Config.customTheme is never null even though its type is
                // nullable.
                if (this.customTheme == null) this.customTheme = CustomTheme.Builder().build()

                // Checks run in this order, and the first failure throws. Missing context, key,
                // namespace or secret throws IllegalStateException. A missing provider throws
                // IllegalArgumentException, so callers catching only one type will miss the other.
                if (this.context == null)
                    throw IllegalStateException("Context cannot be null")
                // isNullOrBlank also rejects an empty or whitespace-only key, not just null.
                if (this.oAuthApiKey.isNullOrBlank()) {
                    throw IllegalStateException("OAuthApiKey cannot be null/blank")
                }
                // The isV2 flag decides which fields are required. With v2, cpNamespace and
                // authenticationProvider must be set. Without it, oAuthApiSecret and
                // cookieProvider must be set. The other branch's fields are never checked, so they
                // may reach Config as null.
                if (this.isV2) {
                    if (this.cpNamespace.isNullOrBlank())
                        throw IllegalStateException("CPNamespace cannot be null/blank")
                    if (this.authenticationProvider == null)
                        throw IllegalArgumentException("AuthenticationProvider cannot be null")
                } else {
                    if (this.oAuthApiSecret.isNullOrBlank())
                        throw IllegalStateException("OAuthApiSecret cannot be null/blank")
                    if (this.cookieProvider == null) throw IllegalArgumentException("CookieProvider cannot be null")
                }
                // This is reached only when every check for the chosen version has passed.
                return Config(this)
            }
        }
    }
}
