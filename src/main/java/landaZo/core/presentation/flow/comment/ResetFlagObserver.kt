/*
 * Sets the mediator flag to false synchronously when a reset value of true arrives; false or null
 * changes nothing.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class ResetFlagObserver<T>(
    private val data: MediatorLiveData<Boolean>
) : Observer<Boolean?> {
    override fun onChanged(isReset: Boolean?) {
        if (isReset == true) data.value = false
    }
}
