/*
 * Supplies view model creation extras. It uses the producer's result when the producer exists and
 * returns non-null, and otherwise falls back to the activity's default extras.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(
        private val extrasProducer: (() -> CreationExtras?)?,
        private val activity: ComponentActivity) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras = (extrasProducer?.invoke())
            ?: activity.defaultViewModelCreationExtras
}
