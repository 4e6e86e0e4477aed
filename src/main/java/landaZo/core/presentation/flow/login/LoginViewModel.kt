/*
 * Runs the SDK's own login screen. loadInitialState fills the icon, title, logo and network list.
 * onLoginClicked marks the login pending and publishes the web login address for the view to open.
 * onDeeplinkResponse reads the token from the returned link, refreshes the user's token, and then
 * either asks the view to post the waiting comment or closes the screen. Every failure goes
 * through onLoginFailed. The login status held by the authorization repository is the state these
 * methods share: PENDING_LOGIN while the web login is open, LOGGEDIN on success, and GUEST when
 * the screen is destroyed while the login is still pending.
 */
package landaZo.core.presentation.flow.login

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.login.LoginStatus
import landaZo.core.R
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.domain.model.Logo
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConnectNetworksUseCase
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase
import landaZo.core.domain.usecase.RefreshUserTokenUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * The SDK's own login screen: the networks the spot offers, the network's web login, and the answer
 * that comes back as a deep link with the user's token; then the comment that waited is posted, or
 * the screen closes.
 */
internal class LoginViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    getConfigUseCase: GetConfigUseCase,
    private val authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    private val getSocialNetworkUrlUseCase: GetSocialNetworkUrlUseCase,
    sendEventUseCase: SendEventUseCase,
    private val getConnectNetworksUseCase: GetConnectNetworksUseCase,
    private val resourceProvider: ResourceProvider,
    private val refreshUserTokenUseCase: RefreshUserTokenUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Hands the constructor's event sender to the base class as soon as the object exists, so
     * sendLoginEvent has one from construction on.
     */
    init {
        this.sendEventUseCase = sendEventUseCase
    }

    private val appIconMutableLiveData = MutableLiveData<Drawable>()
    val appIconLiveData: LiveData<Drawable> = appIconMutableLiveData

    private val titleMutableLiveData = MutableLiveData<String>()
    val titleLiveData: LiveData<String> = titleMutableLiveData

    /**
     * The three navigation values carry the address to open. Terms and privacy only fire when
     * setupTermsAndConditions found a URL for them.
     */
    private val navigateToTermsMutableLiveData = MutableLiveData<String>()
    val navigateToTermsLivaData: LiveData<String> = navigateToTermsMutableLiveData

    private val navigateToPrivacyPolicyMutableLiveData = MutableLiveData<String>()
    val navigateToPrivacyPolicyLivaData: LiveData<String> = navigateToPrivacyPolicyMutableLiveData

    private val navigateToLoginMutableLiveData = MutableLiveData<String>()
    val navigateToLoginLivaData: LiveData<String> = navigateToLoginMutableLiveData

    private val connectNetworksMutableLiveData = MutableLiveData<List<LandaZoConnect>>()
    val connectNetworksLiveData: LiveData<List<LandaZoConnect>> = connectNetworksMutableLiveData

    private val openWebLogoMutableLiveData = MutableLiveData<Logo>()
    val openWebLogoLiveData: LiveData<Logo> = openWebLogoMutableLiveData

    /**
     * Closing the screen and posting the message are the two possible endings of a successful
     * login. Exactly one of them fires, chosen by whether a comment message is cached.
     */
    private val closeScreenMutableLiveData = MutableLiveData<Unit>()
    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData

    private val postMessageMutableLiveData = MutableLiveData<Unit>()
    val postMessageLiveData: LiveData<Unit> = postMessageMutableLiveData

    /**
     * Loading is shown and hidden through two separate one-shot signals instead of one boolean, so
     * each emission is an order to the view.
     */
    private val showLoadingMutableLiveData = MutableLiveData<Unit>()
    val showLoadingLiveData: LiveData<Unit> = showLoadingMutableLiveData

    private val hideLoadingMutableLiveData = MutableLiveData<Unit>()
    val hideLoadingLiveData: LiveData<Unit> = hideLoadingMutableLiveData

    private val showErrorMutableLiveData = MutableLiveData<String>()
    val showErrorLiveData: LiveData<String> = showErrorMutableLiveData

    /**
     * Both stay null until setupTermsAndConditions runs, and they stay null if the config has no
     * init section. While one is null, its click does nothing.
     */
    private var termsUrl: String? = null
    private var privacyPolicyUrl: String? = null

    /** The host app's icon, the title, the networks to sign in with, and the configuration. */
    fun loadInitialState() {
        appIconMutableLiveData.value = resourceProvider.getApplicationIcon()
        titleMutableLiveData.value = resourceProvider.getString(R.string.landazo_core_login_title)
        openWebLogoMutableLiveData.value = Logo(
            resourceProvider.getDrawable(R.drawable.landazo_core_ic_logo),
            resourceProvider.getString(R.string.landazo_core_powered_by)
        )
        connectNetworksMutableLiveData.value = getConnectNetworksUseCase.execute()
        onPostIdSetup(currentPostId)
        // Logs that the authentication prompt was shown, tagged with the current post id and no
        // target type.
        sendLoginEvent(AnalyticsEventType.AlertPopupAuthenticationShow)
    }

    fun setupTermsAndConditions(config: Config) {
        termsUrl = config.init?.termsUrl
        privacyPolicyUrl = config.init?.privacyPolicyUrl
    }

    fun onTermsClicked() {
        termsUrl?.let { navigateToTermsMutableLiveData.value = it }
    }

    fun onPrivacyPolicyClicked() {
        privacyPolicyUrl?.let { navigateToPrivacyPolicyMutableLiveData.value = it }
    }

    /** Opens the network's web login; its answer comes back through onDeeplinkResponse. */
    fun onLoginClicked(network: LandaZoConnect) {
        // Passes network.value as the event's targetType, so the click event records which network
        // was tapped.
        sendLoginEvent(AnalyticsEventType.AlertPopupButtonClick, network.value)
        // The status is set to pending before the web login opens. That lets onScreenDestroyed
        // spot a login that never came back and turn it into GUEST.
        execute { authorizationRepository.updateLoginStatus(LoginStatus.PENDING_LOGIN) }
        navigateToLoginMutableLiveData.value = getSocialNetworkUrlUseCase.execute(network)
    }

    /**
     * The web login's answer: its token signs the user in. A comment that waited for the login is
     * posted, else the screen closes; without a token, or when the service refuses it, the error
     * shows.
     */
    fun onDeeplinkResponse(uri: Uri) {
        // For a link ending in ?token=abc the token is abc. A link without the parameter gives
        // null and one with token= gives an empty string; both fail at once, before any loading is
        // shown.
        val token = uri.getQueryParameter(TOKEN_PARAMETER)
        if (token.isNullOrEmpty()) {
            onLoginFailed()
            return
        }
        showLoadingMutableLiveData.value = Unit
        // The token is saved before the refresh request is made, and nothing in this method
        // removes it if the refresh fails.
        sharedPreferencesProvider.saveOpenwebToken(token)
        // The two error callbacks given to execute also end in onLoginFailed, so every failing
        // path hides loading and shows the error.
        execute({
            // Refreshes the user's token for the current post. Any response other than Success
            // counts as a failed login.
            val response = refreshUserTokenUseCase.execute(currentPostId)
            if (response is LandaZoResponse.Success) {
                authorizationRepository.updateLoginStatus(LoginStatus.LOGGEDIN)
                // postValue can be called from any thread, unlike the direct value assignment used
                // before execute.
                hideLoadingMutableLiveData.postValue(Unit)
                // A cached comment that is null or empty means no comment waited for the login, so
                // the screen just closes. Otherwise the view is told to post the waiting comment.
                if (sharedPreferencesProvider.getCashedCommentMessage().isNullOrEmpty()) {
                    closeScreenMutableLiveData.postValue(Unit)
                } else {
                    postMessageMutableLiveData.postValue(Unit)
                }
            } else {
                onLoginFailed()
            }
        }, { onLoginFailed() }, { onLoginFailed() })
    }

    /** A login left unfinished when the screen goes leaves the user a guest. */
    fun onScreenDestroyed() {
        // Only a login that is still pending is reset. A LOGGEDIN or GUEST status is left as it
        // is.
        if (loginLiveData.value == LoginStatus.PENDING_LOGIN) {
            execute { authorizationRepository.updateLoginStatus(LoginStatus.GUEST) }
        }
    }

    private fun onLoginFailed() {
        // Hides loading even when it was never shown, as with a missing token. Posting lets this
        // run from inside execute's block as well as from the main thread.
        hideLoadingMutableLiveData.postValue(Unit)
        showErrorMutableLiveData.postValue(resourceProvider.getString(R.string.landazo_core_general_error))
        sendLoginEvent(AnalyticsEventType.AlertPopupErrorShow)
    }

    private fun sendLoginEvent(type: AnalyticsEventType, targetType: String? = null) {
        // Each event carries the current post id. targetType stays null except for the network
        // button click.
        execute { sendEventUseCase.sendEvent(type, SendEventUseCase.InParam(currentPostId, targetType = targetType)) }
    }

    companion object {
        /**
         * Name of the deep link query parameter that carries the user's token.
         */
        private const val TOKEN_PARAMETER = "token"
    }
}
