/*
 * Exposes the auth manager's account set as LiveData, loaded at construction and reloaded
 * synchronously each time refreshModel is called.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class AccountModel(application: Application) : AndroidViewModel(application) {

    private val authManager: IAuthManager

    val accounts: MutableLiveData<Set<IAccount>> =
        MutableLiveData<Set<IAccount>>()

    init {
        authManager = AuthManager.getInstance(application.applicationContext)
        accounts.value = authManager.allAccounts
    }

    fun refreshModel() {
        accounts.value = authManager.allAccounts
    }
}
