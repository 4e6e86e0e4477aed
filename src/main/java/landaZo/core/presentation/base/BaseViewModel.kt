/*
 * Base for the SDK's view models: holds the post id, configuration, user and login status, and
 * runs background work. onPostIdSetup stores the post id, then loads configuration and user
 * through execute. execute launches on the io dispatcher in viewModelScope and sorts failures into
 * network and other handlers. handleError sends a native error event tagged with currentPostId.
 */
package landaZo.core.presentation.base

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import landaZo.common.login.LoginStatus
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.model.User
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.EnableLandscapeUseCase
import landaZo.core.domain.usecase.LogoutUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.inerfaces.LandaZoErrorHandler
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider
import retrofit2.HttpException

/**
 * What every view model of the SDK shares: the conversation it serves, the configuration and user,
 * the login state, and running work off the main thread with its failures reported.
 */
abstract class BaseViewModel(
    protected val sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    private val dispatchers: DispatchersProvider,
    private val getConfigUseCase: GetConfigUseCase,
    private val resourceProvider: ResourceProvider
) : ViewModel(), LandaZoErrorHandler {

    /**
     * These use cases are field-injected, unlike the constructor arguments. Each is lateinit and
     * throws if read before injection.
     */
    @Inject
    internal lateinit var logoutUseCase: LogoutUseCase

    @Inject
    internal lateinit var sendEventUseCase: SendEventUseCase

    @Inject
    lateinit var sendErrorEventUseCase: SendErrorEventUseCase

    @Inject
    lateinit var errorEventCreator: ErrorEventCreator

    @Inject
    internal lateinit var getUserUseCase: GetUserUseCase

    @Inject
    internal lateinit var enableLandscapeUseCase: EnableLandscapeUseCase

    /**
     * Empty until onPostIdSetup sets it; handleError tags its reports with it.
     */
    var currentPostId: String = ""

    /** Whether the conversation takes no new comments. */
    var readOnly: Boolean = false

    private val _configLiveData = MutableLiveData<Config>()
    internal val configLiveData: LiveData<Config> = _configLiveData

    /** The publisher's brand colour from the configuration; blue when none or an unreadable one is given. */
    val brandColorLiveData: LiveData<Int> = configLiveData.map { config ->
        runCatching { Color.parseColor(config.init?.brandColor) }.getOrDefault(DEFAULT_BRAND_COLOR)
    }

    private val _userLiveData = MutableLiveData<User>()
    val userLiveData: LiveData<User> = _userLiveData

    val loginLiveData: LiveData<LoginStatus> = authorizationRepository.observeLoginStatus()

    /** Called once the conversation this view model serves is known: loads its configuration and user. */
    open fun onPostIdSetup(postId: String) {
        // Set before launching, so failures inside the coroutine are reported under this id.
        currentPostId = postId
        execute({
            val configResponse = getConfigUseCase.getExistConfig()
            // Error responses are skipped without a report. Only a thrown exception reaches
            // handleError, and one thrown by the config call also skips the user load.
            if (configResponse is LandaZoResponse.Success) {
                // postValue is used because this runs on the io thread, where setValue would
                // throw.
                _configLiveData.postValue(configResponse.data)
            }
            val userResponse = getUserUseCase.execute(postId)
            if (userResponse is LandaZoResponse.Success) {
                _userLiveData.postValue(userResponse.data)
            }
        }, onFail = { handleError(it, "Failed to load config or user") },
            onNetworkError = { handleError(it, "Failed to load config or user") })
    }

    /**
     * Runs block off the main thread. A failed network call goes to onNetworkError, any other failure
     * to onFail.
     */
    fun execute(
        block: suspend CoroutineScope.() -> Unit,
        onFail: ((Throwable) -> Unit)? = null,
        onNetworkError: ((Throwable) -> Unit)? = null
    ) {
        viewModelScope.launch(dispatchers.io) {
            try {
                block()
            } catch (error: HttpException) {
                onNetworkError?.invoke(error)
            } catch (error: IOException) {
                onNetworkError?.invoke(error)
            } catch (error: Exception) {
                // Handlers run on the io thread. An Error, not being an Exception, escapes all
                // three catches.
                onFail?.invoke(error)
            }
        }
    }

    /**
     * With no handlers, every failure is dropped silently.
     */
    fun execute(block: suspend CoroutineScope.() -> Unit) = execute(block, null, null)

    override fun handleError(throwable: Throwable, message: String) {
        execute {
            // Uses the handler-less execute, so a failure while reporting is dropped rather than
            // reported again. Example: "Failed to load config or user" with an IOException saying
            // timeout gives "Failed to load config or user: java.io.IOException: timeout".
            sendErrorEventUseCase.execute(currentPostId, errorEventCreator.createNativeError("$message: $throwable"))
        }
    }

    companion object {
        /**
         * 0xFF2196F3 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE. toInt() keeps
         * its low 32 bits, the opaque ARGB blue, as a negative Int.
         */
        private const val DEFAULT_BRAND_COLOR = 0xFF2196F3.toInt()
    }
}
