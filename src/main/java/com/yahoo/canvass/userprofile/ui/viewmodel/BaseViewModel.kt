/*
 * A base ViewModel that owns a CompositeDisposable cleared in onCleared. It reads region and lang
 * from the global Canvass params on every access, and both are null while those params are unset.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.canvass.stream.utils.CanvassParamsProvider

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    protected val compositeDisposable = CompositeDisposable()

    protected val region: String?
        get() = CanvassParamsProvider.canvassParams?.region

    protected val lang: String?
        get() = CanvassParamsProvider.canvassParams?.lang

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

}
