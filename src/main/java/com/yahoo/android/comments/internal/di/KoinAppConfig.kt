/*
 * Configures a KoinApplication by attaching the Android application context and loading the SDK
 * and network modules together, so definitions in one can resolve types from the other.
 */
package com.yahoo.android.comments.internal.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module

/**
 * Koin's initialization closure.
 */
internal class KoinAppConfig(
    private val applicationContext: Context,
    private val commentsSDKModule: Module,
    private val networkModule: Module
) : (KoinApplication) -> Unit {

    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.androidContext(applicationContext)
        koinApplication.modules(listOf(commentsSDKModule, networkModule))
    }
}
