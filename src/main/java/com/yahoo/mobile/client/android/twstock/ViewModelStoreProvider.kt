/*
 * Returns the activity's view model store, read at the moment it is invoked.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) :
        Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
