package com.valsatec.fireplace.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valsatec.fireplace.core.config.FireplaceEnvironment
import com.valsatec.fireplace.core.datamodel.DataFetchState
import com.valsatec.fireplace.core.datamodel.Experience
import com.valsatec.fireplace.core.datamodel.InteractivityResults
import com.valsatec.fireplace.core.interfaces.IDataUpdateListener
import com.valsatec.fireplace.core.repository.interfaces.IInteractivityRepository
import com.valsatec.fireplace.core.tracking.interfaces.IFireplaceAnalytics

import kotlinx.coroutines.launch

/**
 * View model for Fireplace UI SDK, interfaces with Fireplace Core SDK via the interactivity repository
 * Holds a list of experience responses that the user enters along with their display state
 * The display state is considered the source of truth of the experience
 *
 * @param repository ViewModel's link to the core SDK dependency
 * @param analytics ViewModel's link to the analytics service by way of the Fireplace client app
 */
class FireplaceViewModel internal constructor(private val repository: IInteractivityRepository, private val analytics: IFireplaceAnalytics) : ViewModel() {
    /**
     * Live data list of interactive polls attached to the view model
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var experienceMutableLiveData = MutableLiveData<HashMap<String, ExperienceViewModel>>(HashMap())

    /**
     * Optional update listener that must be registered through the cache repository
     */
    private var dataUpdateListener: IDataUpdateListener? = null

    /**
     * Init block that instantiates optional update listener and registers it through the repository
     */
    init {
        dataUpdateListener = object : IDataUpdateListener {
            /**
             * Received call from data update listener that new data was populated
             */
            override fun onDataUpdated() {
                // Builds a fresh map from the ids already held. Ids with no cached experience drop
                // out, and every kept entry is reset to FORCEUPDATE, replacing any answered or
                // unanswered state.
                val updatedExperiences = HashMap<String, ExperienceViewModel>()
                experienceMutableLiveData.value?.keys?.forEach {
                    val experience = repository.getCachedExperienceById(it)
                    if (experience != null) {
                        updatedExperiences[it] = ExperienceViewModel(interactivityState = InteractivityDisplayState.FORCEUPDATE).apply {
                            interactiveExperience = experience
                        }
                    }
                }
                // postValue rather than setValue, so this callback may run on any thread;
                // observers receive the new map on the main thread.
                experienceMutableLiveData.postValue(updatedExperiences)
            }
        }
        // Registered once for the ViewModel's whole life; onCleared removes this same instance.
        repository.registerDataUpdateListener(dataUpdateListener!!)
    }

    /**
     * Gets the experience based on id from interactive experiences live data
     * @param experienceId The poll to search for
     * @return Experience object or null if it doesn't exist
     */
    private fun findExperience(experienceId: String?): Experience? {
        // Blank ids, and ids whose fetch has not yet filled in an experience, yield null, so every
        // track call below then logs nothing.
        if (experienceId.isNullOrBlank()) {
            return null
        }
        return experienceMutableLiveData.value?.get(experienceId)?.interactiveExperience?.experience
    }

    /**
     * Retrieves the layout of the experience using the first item
     * @param experience Experience to get details on
     * @return layout Layout tag of the experience
     */
    private fun resolveLayout(experience: Experience) = experience.experienceData.items?.firstOrNull()?.layout ?: ""

    /**
     * Determines the sponsor type based on experience details
     * @param experience Experience to get details on
     * @return Editorial if no string is returned from experience, otherwise Sponsored
     */
    private fun resolveSponsorType(experience: Experience) = if (experience.sponsor?.title.isNullOrEmpty()) "editorial" else "sponsored"

    /**
     * Clears the user response from the ViewModel
     * @param experienceId Id of an interactive poll in the view model, can be null
     * @param itemId Id of an item protected by an interactive poll, can be null
     */
    fun clearUserResponse(experienceId: String?, itemId: String?) {
        if (experienceId.isNullOrBlank() || itemId.isNullOrBlank()) return
        // The state is changed in place without posting, so observers are not notified by this
        // call. An unknown id skips this step, but the repository is still cleared.
        experienceMutableLiveData.value?.get(experienceId)?.let {
            it.interactivityState = InteractivityDisplayState.UNANSWERED
        }
        repository.clearUserResponse(experienceId, itemId)
    }

    /**
     * The poll to get from repository, asynchronously populates live data with the result
     * @param id Id of interactive poll to search for
     * @param environment Environment to fetch the interactive poll from
     * @return Live data map of interactive polls by experience id
     */
    fun getExperienceById(id: String, environment: FireplaceEnvironment = FireplaceEnvironment.PROD): LiveData<HashMap<String, ExperienceViewModel>> {
        // The held HashMap is mutated in place. If the live data holds no map, nothing is fetched
        // or refreshed and the live data is returned unchanged.
        experienceMutableLiveData.value?.let {
            if (!it.containsKey(id)) {
                // The LOADING entry is inserted before launching, so a second call with the same
                // id takes the refresh branch instead of fetching again.
                it[id] = ExperienceViewModel(interactivityState = InteractivityDisplayState.LOADING)
                viewModelScope.launch {
                    // Writes into and posts the map the live data holds when the fetch completes,
                    // re-adding the entry if a data update replaced the map meanwhile.
                    val fetched = repository.getExperienceById(id, environment)
                    val current = experienceMutableLiveData.value ?: it
                    current.getOrPut(id) { ExperienceViewModel(interactivityState = InteractivityDisplayState.LOADING) }.interactiveExperience = fetched
                    // A null result or any state other than DONE ends in ERROR. On DONE the entry
                    // stays LOADING until saveInteractivityState changes it.
                    if (current[id]?.interactiveExperience?.state != DataFetchState.DONE) {
                        current[id]?.interactivityState = InteractivityDisplayState.ERROR
                    }
                    experienceMutableLiveData.postValue(current)
                }
            } else {
                // For a known id the experience itself is not fetched again; only its
                // interactivity results are refreshed.
                viewModelScope.launch {
                    repository.refreshInteractivityResults(id)
                }
            }
        }
        return experienceMutableLiveData
    }

    /**
     * Checks to see if the experience has already been answered, and if so returns the interactivity results
     * @param experienceId Id of an interactive poll in the view model
     * @param itemId Id of an item protected by an interactive poll, can be null
     * @return interactivity results if the poll was answered, null if unanswered
     */
    fun getInteractivityResults(experienceId: String, itemId: String?): InteractivityResults? {
        return repository.getInteractivityResults(experienceId, itemId)
    }

    /**
     * OnCleared call called by Android lifecycle, used to unregister listeners when view model is cleared
     */
    override fun onCleared() {
        // Unregistered before super.onCleared so the repository stops calling back into a cleared
        // ViewModel.
        dataUpdateListener?.let {
            repository.unregisterDataUpdateListener(it)
        }
        super.onCleared()
    }

    /**
     * Updates the experience display state, such as answered or unanswered based on the state of the MVI
     * @param experienceId The experience to update with the new state
     * @param state The current state to update to
     */
    fun saveInteractivityState(experienceId: String, state: InteractivityDisplayState) {
        // Same in-place update as clearUserResponse: unknown ids are ignored and nothing is posted
        // to observers.
        experienceMutableLiveData.value?.get(experienceId)?.let {
            it.interactivityState = state
        }
    }

    /**
     * Adds the interactive selection to the repository and returns the new results
     * @param experienceId Id of an interactive poll in the view model, can be null
     * @param itemId Id of an item protected by an interactive poll, can be null
     * @param selectedItemId Id Of the poll to update with the selection
     * @return interactivity results with the selection
     */
    fun saveUserResponse(experienceId: String?, itemId: String?, selectedItemId: String?): InteractivityResults? {
        // Any blank id returns null without reaching the repository, the same value a caller gets
        // when there are no results.
        if (experienceId.isNullOrBlank() || itemId.isNullOrBlank() || selectedItemId.isNullOrBlank()) return null
        return repository.saveUserResponse(experienceId, itemId, selectedItemId)
    }

    /**
     * Track the initial loading of the content to view it
     * @param experienceId The interactive poll to load
     * @param userParams Optional user parameters to track if this load happened
     */
    fun trackLoadingScreen(experienceId: String, userParams: HashMap<String, String>?) {
        analytics.logViewLoad(experienceId, userParams)
    }

    /**
     * Track when the end of the content and the readmore option is available
     * @param experienceId The interactive poll to track
     * @param pollId Id of the item protected by the poll, required to track this event
     * @param url Link to external content that will be clicked
     * @param userParams Optional user parameters to track if this load happened
     * @param uuid Unique identifier for the user/action
     */
    fun trackReadMore(experienceId: String?, pollId: String?, url: String?, uuid: String?, userParams: HashMap<String, String>?) {
        val experience = findExperience(experienceId)
        if (experience != null && pollId != null) {
            analytics.logReadMoreClick(experience, pollId, url, uuid, resolveLayout(experience), resolveSponsorType(experience), userParams)
        }
    }

    /**
     * Track when the user selects a response on the poll
     * @param experienceId The interactive poll to track
     * @param pollId Id of the item protected by the poll, required to track this event
     * @param selectedResponseId Id of the selection on the poll
     * @param userParams Optional user parameters to track if this load happened
     */
    fun trackResponse(experienceId: String?, selectedResponseId: String, pollId: String?, userParams: HashMap<String, String>?) {
        val experience = findExperience(experienceId)
        if (experience != null && pollId != null) {
            analytics.logResponseClick(experience, pollId, selectedResponseId, resolveLayout(experience), resolveSponsorType(experience), userParams)
        }
    }

    /**
     * Track when see results is available to view the interactive poll in the UI
     * @param experienceId The interactive poll to track
     * @param pollId Id of the item protected by the poll, required to track this event
     * @param userParams Optional user parameters to track if this load happened
     */
    fun trackSeeResults(experienceId: String?, pollId: String?, userParams: HashMap<String, String>?) {
        val experience = findExperience(experienceId)
        if (experience != null && pollId != null) {
            analytics.logSeeResultsClick(experience, pollId, resolveLayout(experience), resolveSponsorType(experience), userParams)
        }
    }

    /**
     * Track when the content is viewed and this is the first time loading
     * @param experienceId The interactive poll to track
     * @param pollId Id of the item protected by the poll, required to track this event
     * @param userParams Optional user parameters to track if this load happened
     */
    fun trackView(experienceId: String, pollId: String?, userParams: HashMap<String, String>?): Boolean {
        val experience = findExperience(experienceId)
        // pollId must match an item of this experience; lastOrNull serves only as an existence
        // check. The method returns true only when an event was logged.
        if (experience != null && pollId != null && experience.experienceData.items != null && experience.experienceData.items!!.lastOrNull { it.itemId == pollId } != null) {
            val interactivityResults = repository.getInteractivityResults(experienceId, pollId)
            // Answered means results exist with at least one selection. These are logged as
            // inactive results; anything else is logged as a question view.
            if (interactivityResults != null && interactivityResults.userSelections.isNotEmpty()) {
                analytics.logViewResults(experience, pollId, false, resolveLayout(experience), resolveSponsorType(experience), userParams)
            }
            else {
                analytics.logViewQuestion(experience, pollId, resolveLayout(experience), resolveSponsorType(experience), userParams)
            }
            return true
        }
        return false
    }

    /**
     * Track when the results are loaded
     * @param experienceId The interactive poll to track
     * @param pollId Id of the item protected by the poll, required to track this event
     * @param userParams Optional user parameters to track if this load happened
     * @param active Whether the results are shown in an active state
     */
    fun trackViewResults(experienceId: String?, pollId: String?, userParams: HashMap<String, String>?, active: Boolean = false) {
        val experience = findExperience(experienceId)
        if (experience != null && pollId != null) {
            analytics.logViewResults(experience, pollId, active, resolveLayout(experience), resolveSponsorType(experience), userParams)
        }
    }
}
