package com.valsatec.fireplace.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valsatec.fireplace.core.repository.interfaces.IInteractivityRepository
import com.valsatec.fireplace.core.tracking.FireplaceAnalytics

/**
 * Custom factory class to inject repository and analytics into factory
 * @param repository Interface to be able to retrieve interactive polls
 * @param analytics Interface for tracking analytics
 */
class FireplaceViewModelFactory(private val repository: IInteractivityRepository, private val analytics: FireplaceAnalytics) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Custom implementation of new instance factory to instantiate the view model with constructor parameters
     * @param modelClass Model of the class to create
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored and every request gets a FireplaceViewModel, so asking for any
        // other class fails with ClassCastException where the result is used.
        @Suppress("UNCHECKED_CAST")
        return FireplaceViewModel(repository, analytics) as T
    }
}
