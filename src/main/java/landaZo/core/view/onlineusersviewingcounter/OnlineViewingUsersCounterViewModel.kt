/*
 * Publishes the count it is given as LiveData. The same object serves as both inputs and outputs.
 */
package landaZo.core.view.onlineusersviewingcounter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class OnlineViewingUsersCounterViewModel :
    OnlineViewingUsersCounterViewModeling,
    OnlineViewingUsersCounterViewModelingInputs,
    OnlineViewingUsersCounterViewModelingOutputs {

    override val inputs: OnlineViewingUsersCounterViewModelingInputs get() = this
    override val outputs: OnlineViewingUsersCounterViewModelingOutputs get() = this

    private val count = MutableLiveData<Int>()
    override val viewingUsersCount: LiveData<Int> = count

    override fun configureModel(onlineViewingUsers: Int) {
        // postValue lets callers on any thread set the count. Observers get it on the main thread,
        // and posts made before delivery may collapse to the latest one.
        count.postValue(onlineViewingUsers)
    }
}
