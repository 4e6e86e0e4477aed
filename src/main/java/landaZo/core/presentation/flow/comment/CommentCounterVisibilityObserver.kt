/*
 * Derives visibility from a nullable limit: any non-null Int, zero included, posts true; null
 * posts false.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class CommentCounterVisibilityObserver<T>(
    private val data: MediatorLiveData<Boolean?>
) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        data.postValue(value != null)
    }
}
