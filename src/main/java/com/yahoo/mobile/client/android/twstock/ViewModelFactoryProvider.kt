/*
 * Supplies the activity's default view model factory, read on each invocation rather than captured
 * at construction.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) :
        Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
