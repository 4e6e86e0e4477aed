package landaZo.core.view.onlineusersviewingcounter

import androidx.lifecycle.LiveData

interface OnlineViewingUsersCounterViewModelingInputs {
    fun configureModel(onlineViewingUsers: Int)
}

interface OnlineViewingUsersCounterViewModelingOutputs {
    val viewingUsersCount: LiveData<Int>
}

/**
 * The counter of users reading a conversation right now: realtime data in, the count to show out.
 */
interface OnlineViewingUsersCounterViewModeling {
    val inputs: OnlineViewingUsersCounterViewModelingInputs
    val outputs: OnlineViewingUsersCounterViewModelingOutputs
}
