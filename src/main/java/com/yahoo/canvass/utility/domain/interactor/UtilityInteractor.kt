package com.yahoo.canvass.utility.domain.interactor

import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.external.api.CanvassParams
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Message board calls that work without a stream screen: the signed-in user and message counts.
 */
interface UtilityInteractor {

    fun getLoggedInUserDetails(): Single<UserResponseWrapper>

    fun getNewMessageCount(canvassParams: CanvassParams, timestamp: Long): Observable<Int>

    fun getTotalMessageCount(canvassParams: CanvassParams): Single<Int>

    fun login(): Disposable
}
