/*
 * Backs a profile screen for one author. It copies the author from the store, applies any custom
 * nickname or image, tracks whether the signed-in user is that author, and loads that author's
 * activity meta, including follow state, from the API. The init block sets the author, starts
 * watching the signed-in author id, then runs the first meta fetch. Following is optimistic: the
 * request is sent and the local meta is flipped without waiting for the reply. All subscriptions
 * are added to compositeDisposable, and errors are only logged.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaWrapper
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import javax.inject.Inject

class UserProfileViewModel @Inject constructor(
    private val userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    private val canvassUser: CanvassUser,
    private val utilityInteractor: UtilityInteractor
) : BaseViewModel() {

    /**
     * Works on a copy of the store's author, so the nickname override in setAuthor changes this
     * copy rather than the store's instance.
     */
    private val profileAuthor = authorStore.author.copy()
    private val mutableAuthor: MutableLiveData<Author> = MutableLiveData()
    /**
     * Only the starting value; observeAuthorIdChanges recomputes it whenever the signed-in author
     * id changes.
     */
    private val mutableSelf: MutableLiveData<Boolean> = MutableLiveData(canvassUser.authorId == profileAuthor.id)
    private val mutableMeta = MutableLiveData<UserActivityMeta>()
    /**
     * Stays false until the first meta request finishes, successfully or not.
     */
    private val mutableHasLoaded = MutableLiveData(false)
    /**
     * Holds null until a fetch starts or finishes; it is set to true only for fetches made after
     * the first load.
     */
    private val mutableLoading = MutableLiveData<Boolean>()

    val author: LiveData<Author> = mutableAuthor
    val isSelf: LiveData<Boolean> = mutableSelf
    val meta: LiveData<UserActivityMeta> = mutableMeta
    val hasLoaded: LiveData<Boolean> = mutableHasLoaded
    val isLoading: LiveData<Boolean> = mutableLoading

    init {
        setAuthor(profileAuthor)
        observeAuthorIdChanges()
        getUserActivityMeta()
    }

    private fun sendAddFollow() {
        val disposable = userProfileApi.addFollow(profileAuthor.id, region, lang)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainCompletable())
            .subscribe({ onFollowAdded() }, AddFollowErrorHandler)
        compositeDisposable.add(disposable)
    }

    private fun onFollowAdded() {
        // no-op
    }

    private fun sendDeleteFollow() {
        val disposable = userProfileApi.deleteFollow(profileAuthor.id, region, lang)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainCompletable())
            .subscribe({ onFollowDeleted() }, DeleteFollowErrorHandler)
        compositeDisposable.add(disposable)
    }

    private fun onFollowDeleted() {
        // no-op
    }

    private fun currentNamespace(): String? {
        return CanvassParamsProvider.canvassParams?.namespace
    }

    private fun observeAuthorIdChanges() {
        val disposable = canvassUser.authorIdChanges
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainObservable())
            .subscribe({
                // Re-checks ownership on each emitted id, so logging in as this author turns
                // isSelf true.
                mutableSelf.postValue(it == profileAuthor.id)
            }, AuthorIdErrorHandler)
        compositeDisposable.add(disposable)
    }

    fun follow() {
        // Without loaded meta the current follow state is unknown, so the call is ignored.
        val meta = mutableMeta.value ?: return
        val following = meta.isFollowing
        if (following) {
            sendDeleteFollow()
            profileAuthor.id?.let { CanvassEventBus.deleteFollow(it) }
        } else {
            sendAddFollow()
            profileAuthor.id?.let { CanvassEventBus.addFollow(it) }
        }
        // The flip is optimistic and is not undone if the request fails, because the error
        // handlers only log.
        mutableMeta.postValue(meta.copy(isFollowing = !following))
    }

    @VisibleForTesting
    fun getUserActivityMeta() {
        // Skips the call while a refresh is running, so refreshes do not overlap.
        if (mutableLoading.value == true) return
        // The first load shows no loading flag; hasLoaded being false covers that case.
        if (mutableHasLoaded.value == true) mutableLoading.postValue(true)
        // The namespace may be null when no canvass params are set.
        val disposable = userProfileApi.getUserActivityMeta(profileAuthor.id, region, lang, currentNamespace())
            .map(UserActivityMetaUnwrapper)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .doOnEvent { _, _ ->
                if (mutableHasLoaded.value == false) mutableHasLoaded.postValue(true)
                // doOnEvent fires on both success and error, so a failed first fetch still marks
                // hasLoaded true and clears loading.
                mutableLoading.postValue(false)
            }
            .subscribe({
                mutableMeta.postValue(it)
            }, UserActivityMetaErrorHandler)
        compositeDisposable.add(disposable)
    }

    fun login() {
        // Tracked with the other disposables so the login flow is disposed together with them.
        val disposable = utilityInteractor.login()
        compositeDisposable.add(disposable)
    }

    fun onRefresh() {
        getUserActivityMeta()
    }

    @VisibleForTesting
    fun setAuthor(author: Author) {
        // Each override replaces the author's value only when it is not blank, and otherwise the
        // original stays.
        val customAuthor = CanvassParamsProvider.getCustomAuthor(author)
        if (!customAuthor.nickname.isNullOrBlank()) {
            author.nickname = customAuthor.nickname
        }
        if (!customAuthor.profileImage?.uri.isNullOrBlank()) {
            // If the author has no profileImage, the custom uri is dropped.
            author.profileImage?.uri = customAuthor.profileImage?.uri
        }
        mutableAuthor.postValue(author)
    }

    /**
     * Follow errors are logged only; the local isFollowing value keeps its optimistic flip.
     */
    private object AddFollowErrorHandler : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LoggingUtilsImpl.logHandledException(it)
        }
    }

    private object DeleteFollowErrorHandler : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LoggingUtilsImpl.logHandledException(it)
        }
    }

    private object UserActivityMetaErrorHandler: Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LoggingUtilsImpl.logHandledException(it)
        }
    }

    private object UserActivityMetaUnwrapper: Function<UserActivityMetaWrapper, UserActivityMeta> {
        override fun apply(it: UserActivityMetaWrapper): UserActivityMeta {
            // A wrapper without userActivity throws here, which reaches
            // UserActivityMetaErrorHandler, and meta keeps its previous value.
            return requireNotNull(it.userActivity)
        }
    }

    private object AuthorIdErrorHandler : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LoggingUtilsImpl.logHandledException(it)
        }
    }
}
