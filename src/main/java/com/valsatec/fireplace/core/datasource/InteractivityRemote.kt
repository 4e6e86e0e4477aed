package com.valsatec.fireplace.core.datasource

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonObject
import com.valsatec.fireplace.core.config.FireplaceEnvironment
import com.valsatec.fireplace.core.datamodel.DataFetchError
import com.valsatec.fireplace.core.datamodel.DataFetchState
import com.valsatec.fireplace.core.datamodel.Experience
import com.valsatec.fireplace.core.datamodel.InteractiveExperience
import com.valsatec.fireplace.core.datamodel.InteractivityResults
import com.valsatec.fireplace.core.datasource.interfaces.IInteractivityRemote
import com.valsatec.fireplace.core.interfaces.ICookieProvider
import com.valsatec.fireplace.core.interfaces.ICookieRefreshListener
import com.valsatec.fireplace.core.remote.ApiAccessType
import com.valsatec.fireplace.core.remote.ApiResponse
import com.valsatec.fireplace.core.remote.interfaces.IApiFactory
import com.valsatec.fireplace.core.tracking.interfaces.IFireplaceAnalytics
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Response

class InteractivityRemote(
    cookieProvider: ICookieProvider,
    private val apiFactory: IApiFactory,
    private val analytics: IFireplaceAnalytics,
    environment: FireplaceEnvironment = FireplaceEnvironment.PROD,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : IInteractivityRemote{

    companion object {
        private val className = InteractivityRemote::class.java.name
    }

    /**
     * Interactivity Remote requires a cookie provider in order to make authenticated https calls.
     * We pass in the singleton here so that it is up to the user to update cookies and keep them current.
     */
    private var cookieProviderRef: WeakReference<ICookieProvider>? = WeakReference<ICookieProvider>(cookieProvider)

    /**
     * Environment, by default set to Production, can be changed after construction.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) // internal for testing
    internal var environment: FireplaceEnvironment = environment
    /**
     * Crumb is the second piece to gaining authentication on our API.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) // internal for testing
    internal var crumb: String? = null

    /**
     * Wait flag to prevent multiple calls to refresh cookies.
     */
    var authRetryWait: Boolean = false

    private val cookieRefreshListener = object : ICookieRefreshListener {
        override fun onError() {
            Log.d(className," Failed to refresh cookies")
            authRetryWait = false
        }

        override fun onSuccess() {
            // Clearing the crumb makes the next getCrumb fetch one that matches the refreshed
            // cookies.
            crumb = null
            authRetryWait = false
        }
    }

    /**
     * Wraps the remote API call and maps the response to any error scenario required.
     * @param call the API call that we want to execute
     * @param error error description used in the exception message
     * @param T type of the response body
     * @return the response of the call wrapped in [ApiResponse]
    */
    private suspend fun <T: Any> callApi(call: suspend () -> Response<T>, error: String): ApiResponse<T> {
        try {
            val response = call.invoke()
            when(response.isSuccessful) {
                // A success with a null body is returned as an error.
                true -> return response.body()?.let { ApiResponse.Success(it) }
                    ?: ApiResponse.Error(IOException("Oops .. Something went wrong due to  $error"), response.code(), response.message())
                else -> {
                    val exception = IOException("Oops .. Something went wrong due to  $error")
                    val apiError = ApiResponse.Error(exception, response.code(), response.message())
                    // The range is inclusive, so 401, 402 and 403 all become AuthException. Both
                    // throws here are caught by this same try and returned as ApiResponse.Error,
                    // so callApi does not rethrow them.
                    when (response.code()) { //403 forbidden. 401 unauth
                        in 401..403 -> {
                            throw AuthException(response.code())
                        }
                        else -> { //400, etc..
                            throw (APIException())
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Network failures are reported with code 600, the same code getExperienceById uses
            // when no response is available.
            val exception = IOException("Oops .. Something went wrong due to  $error")
            return ApiResponse.Error(exception,600,"Network Connection Error")
        }  catch (e: APIException) {
            return ApiResponse.Error(e, e.errorCode, e.message)
        } catch (e: AuthException) {
            return ApiResponse.Error(e, e.error, e.message)
        }
    }

    /**
     * Calls the API to delete the user's selection for an item
     * @param selectedItem item id to remove
     */
    internal suspend fun deleteUserResponse(selectedItem: String) {
        cookieProviderRef?.get()?.cookies?.let { cookie ->
            getCrumb(cookie)?.let { crumb ->
                rethrowRetryable(callApi( //delete
                    {
                        // The API is looked up on every request, so a change made with
                        // setEnvironment takes effect on the next call.
                        apiFactory.getRetrofitApi(environment, ApiAccessType.RW)
                            .deleteUserResponseAsync(
                                cookie,
                                crumb,
                                "POLL",
                                selectedItem
                            ).await()
                    }, "Error deleting user selection"
                ))
            }
        }

    }

    /**
     * Combines experience data items and [JsonObject] results from the experience and results object retrieved
     * @param experience an object that holds the experience details of an itemID
     * @param resultsJSONObject an object that holds the poll results
     * @return A [HashMap] of [InteractivityResults]
     * */
    private fun buildInteractivityResults(experience: Experience?, resultsJSONObject: JsonObject?): HashMap<String, InteractivityResults> {
        val interactivityResultsMap = HashMap<String, InteractivityResults>()
        experience?.let { exp->
            resultsJSONObject?.let { json ->
                exp.experienceData.items?.forEach { item ->
                    val selectedItems: MutableList<String> = mutableListOf()
                    val selectedItemsCountMap: MutableMap<String, Int> = mutableMapOf()

                    // Items missing from the results object still get an entry, with an empty
                    // count map and no selections.
                    val resultItem = json.getAsJsonObject(item.itemId)
                    if (resultItem != null) {
                        // When an item has a result entry, both selectionCounts and userSelections
                        // are expected to be present in it.
                        val countsJSON = resultItem.getAsJsonObject("selectionCounts")
                        val selectedIdsJSON = resultItem.getAsJsonArray("userSelections")
                        item.selectableItems?.forEach { selectableItem ->
                            val votes: Int = countsJSON.get(selectableItem.selectableItemId)?.asInt ?: 0
                            selectedIdsJSON.forEach { selectedItemIds ->
                                if (selectedItemIds.asString == selectableItem.selectableItemId)
                                    // Only ids that are selectable items of this item are kept, in
                                    // selectableItems order. Unknown ids in userSelections are
                                    // ignored.
                                    selectedItems.add(selectableItem.selectableItemId)
                            }
                            selectedItemsCountMap[selectableItem.selectableItemId] = votes
                        }
                    }
                    interactivityResultsMap[item.itemId] = InteractivityResults(item.itemId, selectedItemsCountMap, selectedItems)
                }
            }
        }
        return interactivityResultsMap
    }

    /**
     * Used to find the total number of votes by summing the results for the first element in the interactivity results unmapped JsonObject
     * @param json object that holds unmapped poll results
     * @return sum of votes
     * */
    private fun sumSelectionCounts(json: JsonObject?): Long {
        var sum: Long = 0
        json?.let {
            val set = it.keySet()
            // Only the first top-level key is summed; any other polls in the object are ignored.
            val poll = set?.firstOrNull()?.let { key -> it.get(key) }
            val itemID = poll?.asJsonObject
            if (itemID != null && itemID.has("selectionCounts")) {
                val itemObj: JsonObject = itemID.get("selectionCounts").asJsonObject
                val countSet = itemObj.keySet()
                // For example, {"p1":{"selectionCounts":{"a":2,"b":5}}} sums to 7. A Long is used
                // so that large totals do not overflow an Int.
                countSet.forEach { itemId ->
                    sum += itemObj.get(itemId).asLong
                }
            }
        }
        return sum
    }

    /**
     * Triggers cookie refresh attempt for authentication
     */
    private fun requestCookieRefresh() {
        // The flag allows at most one refresh in flight. The listener resets it on both success
        // and error.
        if (! authRetryWait) {
            authRetryWait = true
            // delegating the refreshing to the Cookie Provider
            cookieProviderRef?.get()?.refreshCookies(cookieRefreshListener)
        }
    }

    /**
     * Supports retrying with backoff interval of [delay] for number of [times]
     */
    private suspend fun runWithRetry(
        times: Int,
        block: suspend () -> Unit) {
        var shouldRetry = true
        var currentDelay = 500L
        val maxDelay = 5_000L
        var attempts = 0
        // With 500 ms doubling up to 5000 ms, the delay cap alone allows four passes (500, 1000,
        // 2000, 4000). The times argument can lower that, so runWithRetry(3) with every attempt
        // failing waits 500 + 1000 + 2000 = 3500 ms.
        while(currentDelay <= maxDelay && shouldRetry && attempts < times) {
            // While a cookie refresh is pending, a pass only sleeps and does not count as an
            // attempt. If the refresh outlasts all four delays, the function returns without ever
            // running block.
            if (! authRetryWait ) {
                attempts++
                try {
                    shouldRetry = false
                    // A normal return from block ends the loop at once. Exceptions other than
                    // AuthException and APIException propagate to the caller.
                    return block()
                } catch (e: AuthException) {
                    Log.d(className," Authentication failed ")
                    shouldRetry = true
                    requestCookieRefresh()
                } catch(e:APIException) {
                    Log.d(className," API exception ")
                    shouldRetry = true
                }
            }
            // The delay also runs after the final failed attempt, before the loop exits.
            delay(currentDelay)
            currentDelay *= 2 // exponential backoff
        }
    }

    /**
     * Wrapper around the API call to unpack the response type for clarity
     * @param call suspending function to invoke and parse out the result
     * @return the expected response, or null on error
     */
    private suspend fun <T: Any> safeApiCall(call: suspend () -> Response<T> , error: String): T? {
        val response = callApi(call, error)
        when(response) {
            is ApiResponse.Success -> return response.output
            is ApiResponse.Error -> Log.d("Error", "The $error and the ${response.exception}")
        }
        return null
    }

    /**
     * Rethrows auth and API errors so that [runWithRetry] can act on them
     */
    private fun <T: Any> rethrowRetryable(response: ApiResponse<T>): ApiResponse<T> {
        if (response is ApiResponse.Error) {
            when (val e = response.exception) {
                is AuthException -> throw e
                is APIException -> throw e
            }
        }
        return response
    }

    /**
     * Triggers delete api call given an item.
     * Retries calling endpoint given 3 times to account for failure or situations where cookies are being refreshed.
     * Please see [runWithRetry]
     * @param selectedItem is the item to remove
     */
    override fun clearUserResponse(selectedItem: String) {
        // This is fire and forget: it is not tied to the caller's lifecycle, and its outcome is
        // only logged.
        GlobalScope.launch(ioDispatcher) {
            runWithRetry(3) {
                deleteUserResponse(selectedItem)
            }
        }
    }

    /**
     * Class used to represent a authorization exception
     * @param error error code. Defaulted to 403.
     * @param message exception message. Defaulted to
     * Auth Exception
     */
    class AuthException(val error: Int = 403, override val message: String = "Auth Exception") : Exception() {}

    /**
     * Class used to represent a general API exception
     * @param errorCode error code. Defaulted to 400.
     * @param message exception message.
     */
    class APIException (val errorCode: Int = 400, override val message: String = "API Exception") : Exception() {}

    /**
     * Fetches the current crumb.
     * @return Current crumb after fetching it remotely
     */
    @Synchronized
    override fun getCrumb(cookieString: String): String? {
        // The crumb is cached until it is cleared. A failed fetch leaves it null, so the next call
        // tries again.
        if (crumb == null) {
            // This blocks the calling thread, even a coroutine thread, until the crumb request
            // finishes. @Synchronized keeps concurrent callers from fetching the crumb twice.
            runBlocking {
                withContext(ioDispatcher) {
                    crumb = (safeApiCall(
                        {
                            apiFactory.getRetrofitApi(environment, ApiAccessType.RO)
                                .getCrumbAsync(cookieString).await()
                        }, "Error fetching crumb")
                            )?.string()
                }
            }
        }
        return crumb
    }

    /**
     * Requests the experience from the API and maps the retrieved object into domain object
     * @param id Identifier for the experience
     */
    override suspend fun getExperienceById(id: String): InteractiveExperience {
        val experienceDO = InteractiveExperience()
        var experienceObjectResponse: ApiResponse<Experience>? = null
        runWithRetry(2) {
            analytics.logPollRequestTime(id,true)
            experienceObjectResponse = callApi(
                { apiFactory.getRetrofitApi(environment, ApiAccessType.RO).getInteractiveExperienceByIdAsync(id).await() }
                , "Error experience data")
            analytics.logPollRequestTime(id,false)
            experienceObjectResponse?.let { rethrowRetryable(it) }
        }
        experienceObjectResponse?.let {element ->
            when (element) {
                is ApiResponse.Success -> {
                    val output = element.output
                    // validateData returns null when the data is valid, otherwise a message that
                    // is logged as the error.
                    val validation = if (output != null) output.validateData() else "Empty response"
                    if (validation == null) {
                        // getInteractivityResults returns an empty map instead of throwing, so the
                        // state is DONE even when the results could not be fetched.
                        runWithRetry(2) {
                            experienceDO.experience = element.output
                            experienceDO.state = DataFetchState.DONE
                            experienceDO.interactivityResultsMap = getInteractivityResults(element.output)
                        }
                    } else {
                        experienceDO.state = DataFetchState.ERROR
                        experienceDO.error = DataFetchError(601, "Data Validation Error")
                        analytics.logError(id,validation)
                    }
                }
                is ApiResponse.Error -> {
                    experienceDO.state = DataFetchState.ERROR
                    experienceDO.error = DataFetchError(element.errorCode,element.errorMessage)
                }

            }
        } ?: run {
            experienceDO.state = DataFetchState.ERROR
            experienceDO.error = DataFetchError(600,"Network Connection Error")
        }
        return experienceDO
    }

    /**
     * Fetches the aggregated results for all item's Map
     * @param experience object
     * @return [HashMap] of
     * [InteractivityResults]
     */
    override suspend fun getInteractivityResults(experience: Experience?): HashMap<String, InteractivityResults> {
        // This returns an empty map when the provider is gone, the cookie is blank, the crumb is
        // missing or empty, or the experience is null or has a blank id.
        cookieProviderRef?.get()?.cookies?.let { cookie ->
            if (!cookie.isNullOrBlank()) {
                getCrumb(cookie)?.takeIf { it.isNotEmpty() }?.let { crumb ->
                    experience?.let { exp ->
                        if (exp.experienceId.isNotBlank()) run {
                            analytics.logPollResultsRequestTime(exp.experienceId,true)
                            val resultsJSONObject = safeApiCall(
                                { apiFactory.getRetrofitApi(environment, ApiAccessType.RO).getInteractivityResultsWithResponseAsync(
                                    cookie,
                                    crumb,
                                    exp.experienceId
                                ).await()
                                }, "Error fetching interactivity results"
                            )
                            analytics.logPollResultsRequestTime(exp.experienceId,false)
                            // A null results object, for example after a failed call, produces an
                            // empty map.
                            return buildInteractivityResults(exp, resultsJSONObject)
                        }
                    }
                }
            }
        }
        return HashMap() // empty response .. no builds possible
    }

    /**
     * Gets the aggregated results for all item
     * @param experience experience Id
     * @return [Long]
     */
    override suspend fun getInteractivityResultsTotalVotes(experience: String?): Long {
        // A null or empty id returns 0 without making any request. This call needs no cookie or
        // crumb.
        val resultsJSONObject = if(! experience.isNullOrEmpty())
                                  safeApiCall(
                                      { apiFactory.getRetrofitApi(environment, ApiAccessType.RO).getInteractivityResultsVotesAsync(experience).await()}
                                      , "Error Fetching Votes"
                                  )
                              else null
        return sumSelectionCounts(resultsJSONObject)
    }

    /**
     * Triggers save api call given an item.
     * Retries calling endpoint given 3 times to account for failure or situations where cookies are being refreshed.
     * Please see [runWithRetry]
     */
    override fun saveUserResponse(selectedItems: List<String>) {
        // This is fire and forget in the same way as clearUserResponse; the save result is not
        // returned.
        GlobalScope.launch(ioDispatcher) {
            runWithRetry(3) {
                saveUserResponseWithRetry(selectedItems)
            }
        }
    }

    /**
     * Saves response for user
     * @param selectedItems selected choices
     * */
    override suspend fun saveUserResponseWithRetry(selectedItems: List<String>) {
        cookieProviderRef?.get()?.cookies?.let { cookie ->
            if (!cookie.isNullOrBlank()) {
                getCrumb(cookie)?.takeIf { it.isNotEmpty() }?.let { crumb ->
                    rethrowRetryable(callApi(
                        {
                            apiFactory.getRetrofitApi(environment, ApiAccessType.RW)
                                .saveUserResponseAsync(
                                    cookie,
                                    crumb,
                                    "application/json",
                                    selectedItems
                                ).await()
                        }, "Error while saving user response"
                    ))
                }
            }
        }
    }

    /**
     * Used to reset fields: current crumb
     * */
    override fun clearCachedUserData() {
        // The next authenticated call fetches a new crumb.
        crumb = null
    }

    /**
     * Sets or updates the enviroment
     * @param environment new [FireplaceEnvironment] to set
     * */
    override fun setEnvironment(environment: FireplaceEnvironment) {
        this.environment = environment
    }

}
