package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.canvass.stream.utils.CanvassParamsProvider

import io.reactivex.rxjava3.disposables.CompositeDisposable

internal abstract class BaseViewModel : ViewModel() {
    /**
     * Holds every subclass subscription so they all end with the ViewModel.
     */
    protected val compositeDisposable = CompositeDisposable()

    protected fun getRegion() = CanvassParamsProvider.canvassParams?.region

    protected fun getLang() = CanvassParamsProvider.canvassParams?.lang

    override fun onCleared() {
        // Disposes pending requests and timers when the ViewModel is destroyed.
        compositeDisposable.clear()
        super.onCleared()
    }

}
