/*
 * Supplies ViewModelProvider with ArticleLiveBlogPollViewModel instances, passing through the
 * WorkManager, the optional work request, the weakly held lifecycle owner and both callbacks given
 * to the factory.
 */
package com.valsatec.article.ui.liveblogpoll

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager
import androidx.work.WorkRequest
import java.lang.ref.WeakReference

class ArticleLiveBlogPollViewModelFactory(
    private val workManager: WorkManager,
    private val workRequest: WorkRequest?,
    private val lifecycleOwner: WeakReference<LifecycleOwner>,
    private val onPollSuccess: () -> Unit,
    private val onPollUpdateButtonClicked: () -> Unit
) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that the poll view model can be assigned to gets a new instance
        // built from the stored arguments. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ArticleLiveBlogPollViewModel::class.java)) {
            return ArticleLiveBlogPollViewModel(
                workManager,
                workRequest,
                lifecycleOwner,
                onPollSuccess,
                onPollUpdateButtonClicked
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
