/*
 * Fetches the signed-in user's details and message counts from CanvassApi, taking region and
 * language from the global params in CanvassParamsProvider. Both count methods turn the caller's
 * union and intersection tags into tag strings before the request. They then unwrap the count from
 * the response and fail the stream if it is absent. login runs the user-details call
 * asynchronously, observes it on the main thread, and records the outcome in
 * UserAuthUtils.authStatus and the injected CanvassUser.
 */
package com.yahoo.canvass.utility.domain.interactor

import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.data.service.CanvassApi
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import javax.inject.Inject

/**
 * The lateinit fields are filled by field injection after construction, so they must not be read
 * before the injector has run.
 */
class UtilityInteractorImpl @Inject constructor() : UtilityInteractor {

    @Inject
    lateinit var canvassApi: CanvassApi

    @Inject
    lateinit var canvassUser: CanvassUser

    override fun getLoggedInUserDetails(): Single<UserResponseWrapper> {
        // Region and language are passed on as null when no global params are set.
        return canvassApi.getLoggedInUserDetails(
            CanvassParamsProvider.getCanvassParams()?.region,
            CanvassParamsProvider.getCanvassParams()?.lang
        )
    }

    /**
     * The timestamp is embedded in the fourth argument; e.g. timestamp 1000 yields
     * "v=1:s=time:t=1000:off=0".
     */
    override fun getNewMessageCount(canvassParams: CanvassParams, timestamp: Long): Observable<Int> {
        // TagUtils converts the union tags into the mandatory tag argument and the intersection
        // tags into the banned tag argument; getTotalMessageCount uses the same conversion.
        val mandatoryTagStr = TagUtils.getContainTags(canvassParams.unionWithTags)
        val bannedTagStr = TagUtils.getFilterTags(canvassParams.intersectionWithTags)
        // requireNotNull in the map throws when the response has no count wrapper or count, so
        // subscribers receive an error instead of a null.
        return canvassApi.getNewMessageCount(
            canvassParams.contextId,
            canvassParams.namespace,
            SortType.NEWEST.toString(),
            "v=1:s=time:t=$timestamp:off=0",
            CanvassParamsProvider.getCanvassParams()?.region,
            CanvassParamsProvider.getCanvassParams()?.lang,
            false,
            false,
            mandatoryTagStr,
            bannedTagStr
        )
            .toObservable()
            .map { requireNotNull(it.countWrapper?.count) }
    }

    /**
     * Sends the same request as getNewMessageCount minus the timestamp argument and the two false
     * flags, and keeps the result as a Single.
     */
    override fun getTotalMessageCount(canvassParams: CanvassParams): Single<Int> {
        val mandatoryTagStr = TagUtils.getContainTags(canvassParams.unionWithTags)
        val bannedTagStr = TagUtils.getFilterTags(canvassParams.intersectionWithTags)
        return canvassApi.getTotalMessageCount(
            canvassParams.contextId,
            canvassParams.namespace,
            SortType.NEWEST.toString(),
            CanvassParamsProvider.getCanvassParams()?.region,
            CanvassParamsProvider.getCanvassParams()?.lang,
            mandatoryTagStr,
            bannedTagStr
        )
            .map { requireNotNull(it.countWrapper?.count) }
    }

    /**
     * The returned Disposable lets the caller cancel the request; both callbacks run on the main
     * thread.
     */
    override fun login(): Disposable {
        return getLoggedInUserDetails()
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe(
                { (author) ->
                    if (author == null || author.id.isNullOrBlank()) {
                        // A missing author or a blank id counts as unverified and leaves
                        // CanvassUser unchanged.
                        UserAuthUtils.authStatus = UserAuthUtils.AuthStatus.UNVERIFIED
                    } else {
                        // CanvassUser is only overwritten on this path, with an author whose id is
                        // not blank.
                        UserAuthUtils.authStatus = UserAuthUtils.AuthStatus.VERIFIED
                        canvassUser.authorName = author.displayName
                        canvassUser.authorId = author.id
                        canvassUser.authorImage = author.profileImage
                    }
                },
                {
                    // Any error, such as a failed request, also ends as unverified without
                    // touching CanvassUser.
                    UserAuthUtils.authStatus = UserAuthUtils.AuthStatus.UNVERIFIED
                }
            )
    }

    companion object
}
