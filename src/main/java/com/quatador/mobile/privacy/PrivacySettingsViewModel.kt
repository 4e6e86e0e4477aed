package com.quatador.mobile.privacy

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

/**
 * ViewModel that handles the Privacy Settings Screen logic.
 */
class PrivacySettingsViewModel(application: Application) :
    AndroidViewModel(application),
    IPrivacyLinksListener,
    LifecycleObserver {

    private var privacyAccount: IPrivacyAccount? = null

    var shouldFetchTrapOnLinkDismiss: Boolean = false

    val observableLinksList: MutableLiveData<List<PrivacyLinksData.PrivacyLinkItem>?> by
        lazy { MutableLiveData<List<PrivacyLinksData.PrivacyLinkItem>?>() }
    val loadingState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    @VisibleForTesting
    fun getTrapsManager(): IPrivacyTrapsManager {
        return PrivacyTrapsManager.with(getApplication())
    }

    /**
     * Loads the privacy links, registers the ViewModel for privacy link updates and
     * triggers a trap fetch if a privacy link was dismissed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        getPrivacyLinks(privacyAccount)
        getTrapsManager().registerPrivacyLinksListener(this)
        // The flag is cleared before the dismiss call, so a later resume does not repeat the trap
        // fetch for the same dismissal.
        if (shouldFetchTrapOnLinkDismiss) {
            shouldFetchTrapOnLinkDismiss = false
            getTrapsManager().onDismissPrivacyLink(privacyAccount)
        }
    }

    /**
     * Unregister the ViewModel for traps.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        getTrapsManager().unregisterPrivacyLinksListener(this)
    }

    /**
     * Set the current Privacy User associated with the Fragment
     *
     * @param privacyAccount privacy account for a user
     */
    fun setPrivacyAccount(privacyAccount: IPrivacyAccount?) {
        this.privacyAccount = privacyAccount
    }

    /**
     * Builds the final URL for [privacyLink] and delivers the result through [callback].
     * Fails with a [NullPointerException] if no privacy account is set.
     */
    fun buildPrivacyLinkFinalUrl(
        privacyLink: PrivacyLinksData.PrivacyLinkItem,
        loginHint: String?,
        callback: PrivacySession.Callback,
    ) {
        privacyAccount?.let {
            val requestBuilder = PrivacySession.Request.builder(getApplication())
                .privacyAccount(it)
                .loginHint(loginHint)
                .callback(callback)

            val privacyBrand = it.brand
            if (privacyBrand != null) {
                requestBuilder.brand(privacyBrand)
            }

            PrivacyManager.prepareFinalGenericLink(requestBuilder.build(), privacyLink)
        } ?: run {
            // With no account set, no request is built and the callback always receives a failure
            // instead of never being called.
            callback.failure(NullPointerException("IPrivacyAccount is null"))
        }
    }

    @VisibleForTesting
    fun getPrivacyLinks(account: IPrivacyAccount?) {
        getTrapsManager().getPrivacyLinksData(account).also {
            // A refresh due in the cache, a brand change, or missing links triggers a fetch with
            // the loader shown. Otherwise the cached links are posted at once.
            if (shouldFetchConsentRecord(it)) {
                fetchConsentRecordWithLoader()
            } else {
                handleLinksResult(it?.links)
            }
        }
    }

    @VisibleForTesting
    fun shouldFetchConsentRecord(privacyLinksData: PrivacyLinksData?): Boolean {
        return PrivacyCache.refreshConsentRecord(getApplication(), privacyAccount, true) ||
            isBrandChanged(privacyLinksData) ||
            privacyLinksData?.links?.isEmpty() ?: true
    }

    private fun isBrandChanged(privacyLinkData: PrivacyLinksData?): Boolean {
        // Null or blank brands on both sides count as unchanged. Otherwise brands are compared
        // ignoring case, so "Brand" and "brand" match, but "x" against null is a change.
        if (privacyAccount?.brand
                .isNullOrBlank() && privacyLinkData?.brand.isNullOrBlank()
        ) {
            return false
        }

        return !privacyLinkData?.brand.equals(privacyAccount?.brand, true)
    }

    private fun fetchConsentRecordWithLoader() {
        // The loader is shown before the fetch. handleLinksResult or onPrivacyLinksNotChanged
        // hides it again.
        shouldShowLoader(true)
        getTrapsManager().fetchConsentRecord(privacyAccount, true)
    }

    /**
     * [linksData] can be null if something goes wrong.
     * Caller is responsible for initiating the proper UI.
     */
    override fun onPrivacyLinksChanged(account: IPrivacyAccount?, linksData: PrivacyLinksData?) {
        // Events are handled only when their account resolves to the same GUID as the current
        // account. Updates for other accounts are ignored.
        if (PrivacyCache.getGuid(privacyAccount) == PrivacyCache.getGuid(account)) {
            handleLinksResult(linksData?.links)
        }
    }

    override fun onPrivacyLinksNotChanged(account: IPrivacyAccount?) {
        if (PrivacyCache.getGuid(privacyAccount) == PrivacyCache.getGuid(account)) {
            // Cached links are re-posted only while observers hold nothing or an empty list.
            // Otherwise only the loader is hidden.
            if (shouldPostDuplicateLinks()) {
                val privacyLinksData = getTrapsManager().getPrivacyLinksData(privacyAccount)
                handleLinksResult(privacyLinksData?.links)
            } else {
                shouldShowLoader(false)
            }
        }
    }

    override fun onFailure(account: IPrivacyAccount?, errorMsg: String?) {
        if (PrivacyCache.getGuid(privacyAccount) == PrivacyCache.getGuid(account)) {
            // A failure posts null, so observers receive a null list and the loader is hidden.
            handleLinksResult(null)
        }
    }

    private fun handleLinksResult(links: List<PrivacyLinksData.PrivacyLinkItem>?) {
        shouldShowLoader(false)
        sendLinksListToClient(links)
    }

    @VisibleForTesting
    fun sendLinksListToClient(list: List<PrivacyLinksData.PrivacyLinkItem>?) {
        // postValue can be called from any thread. If several posts arrive before the main thread
        // runs, observers see only the last value.
        observableLinksList.postValue(list)
    }

    @VisibleForTesting
    fun shouldPostDuplicateLinks(): Boolean {
        // Links are posted again only if nothing or an empty list has been posted so far
        return observableLinksList.value?.isEmpty() ?: true
    }

    @VisibleForTesting
    fun shouldShowLoader(show: Boolean) = loadingState.postValue(show)
}
