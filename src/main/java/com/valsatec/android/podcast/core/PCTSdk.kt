/*
 * Acts as a single entry point that routes calls to optional submodules listed in the config. init
 * stores the config once, sets up connectivity and the JSON HTTP client, and shares the user
 * profile LiveData with observer submodules. Every other member finds the first submodule of a
 * given type in sConfig.subModules and delegates to it. When no such submodule is present, it
 * returns null or false, or does nothing. Because sConfig is lateinit, init must run before any
 * other call, or reading it throws.
 */
package com.valsatec.android.podcast.core

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.core.network.JsonHttpClientFactory
import com.valsatec.android.podcast.core.sub_module.PCTDataClient
import com.valsatec.android.podcast.core.sub_module.PCTFloatingPlayer
import com.valsatec.android.podcast.core.sub_module.PCTService
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.sub_module.PCTUserProfileObserver
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState
import com.valsatec.android.podcast.core.utils.ConnectivityUtil
import kotlin.jvm.JvmStatic

object PCTSdk {
    // FOR SDK Developer, DO NOT CALL it !!!
    lateinit var sConfig: PCTConfig

    /**
     * Kept private and handed out only through init, so setUser is the only writer.
     */
    private val userProfileLiveData = MutableLiveData<PCTUserProfile>()

    var dataApiClient: PCTDataClient? = null

    fun init(config: PCTConfig) {
        // Later calls return here, so the first config wins and observers receive the LiveData
        // only once.
        if (this::sConfig.isInitialized) return

        sConfig = config
        ConnectivityUtil.init(config.context, false)

        // The lambda reads cookiesProvider.cookies each time it is invoked, and gives an empty
        // list when that is null.
        JsonHttpClientFactory.init(config.context, config.networkConfig.userAgent, { config.cookiesProvider.cookies ?: listOf() }, null)

        // Stays null when the config holds no PCTService submodule.
        dataApiClient = sConfig.subModules.filterIsInstance<PCTService>().firstOrNull()?.dataAPIClient
        // Every observer gets the same LiveData instance, so values passed to setUser later reach
        // all of them.
        sConfig.subModules.filterIsInstance<PCTUserProfileObserver>().forEach { it.onUserProfileLiveDataInit(userProfileLiveData) }
    }

    fun getUiPageState(): LiveData<PCTUiPageState>? {
        // This is null when no PCTUi submodule exists, and the page methods below then do nothing
        // or return null.
        return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.uiPageState
    }

    fun showDiscoveryPage(context: Context) {
        sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.showDiscoveryPage(context)
    }

    fun getShowDiscoveryPageIntent(context: Context): Intent? {
        return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.getShowDiscoveryPageIntent(context)
    }

    fun showSearchPage(context: Context) {
        sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.showSearchPage(context)
    }

    fun getShowSearchPageIntent(context: Context): Intent? {
        return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.getShowSearchPageIntent(context)
    }

    fun showPodcastPage(context: Context, podcastId: String, showDiscoverButton : Boolean = false) {
        sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.showPodcastPage(context, podcastId, showDiscoverButton)
    }

    fun getShowPodcastPageIntent(context: Context, podcastId: String, showDiscoverButton : Boolean = false): Intent? {
        return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.getShowPodcastPageIntent(context, podcastId, showDiscoverButton)
    }

    fun showAudioPage(context: Context, podcastId: String, episodeId: String, showDiscoverButton : Boolean = false) {
        sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.showAudioPage(context, podcastId, episodeId, showDiscoverButton)
    }

    fun getShowAudioPageIntent(context: Context, podcastId: String, episodeId: String, showDiscoverButton : Boolean = false): Intent? {
        return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.getShowAudioPageIntent(context, podcastId, episodeId, showDiscoverButton)
    }

    fun setUser(user: PCTUserProfile) {
        // Setting value directly works only on the main thread. Other threads must post, and the
        // value then lands later, so a prompt isUserLogin call may still see the old profile.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            userProfileLiveData.value = user
        } else {
            userProfileLiveData.postValue(user)
        }
    }

    /**
     * Returns false both when no user was ever set and when the profile equals NONE_LOGIN_USER.
     */
    fun isUserLogin() = userProfileLiveData.value?.let { it != PCTUserProfile.NONE_LOGIN_USER } ?: false

    fun showMiniPlayer() {
        sConfig.subModules.filterIsInstance<PCTFloatingPlayer>().firstOrNull()?.show()
    }

    fun hideMiniPlayer() {
        sConfig.subModules.filterIsInstance<PCTFloatingPlayer>().firstOrNull()?.hide()
    }

    fun expandMiniPlayer() {
        sConfig.subModules.filterIsInstance<PCTFloatingPlayer>().firstOrNull()?.expand()
    }

    fun isMiniPlayerVisible(): Boolean {
        // Reports false when no floating player submodule is configured.
        return sConfig.subModules.filterIsInstance<PCTFloatingPlayer>().firstOrNull()?.isShown() ?: false
    }

    fun deleteAllPlayRecords() {
        sConfig.subModules.filterIsInstance<PCTService>().firstOrNull()?.deleteAllPlayRecords()
    }

    object PCTFragmentProvider {
        /**
         * Lets Java callers invoke this as a static method on PCTFragmentProvider.
         */
        @JvmStatic
        fun getDiscoveryPageFragment(withHeader: Boolean = true): Fragment? {
            return sConfig.subModules.filterIsInstance<PCTUi>().firstOrNull()?.getDiscoverPageFragment(withHeader)
        }
    }
}
