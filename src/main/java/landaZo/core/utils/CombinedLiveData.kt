package landaZo.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Holds combine(first, second) of the latest values of two sources, recomputed when either changes.
 */
class CombinedLiveData<A, B, R>(
    first: LiveData<A>,
    second: LiveData<B>,
    private val combine: (A?, B?) -> R
) : MediatorLiveData<R>() {

    private var firstValue: A? = null
    private var secondValue: B? = null

    init {
        addSource(first) {
            firstValue = it
            value = combine(firstValue, secondValue)
        }
        addSource(second) {
            secondValue = it
            value = combine(firstValue, secondValue)
        }
    }
}
