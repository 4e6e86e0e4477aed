/*
 * Holds the main-thread and IO dispatchers from kotlinx.coroutines.
 */
package landaZo.core.utils.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DispatchersProvider {
    val main: CoroutineDispatcher = Dispatchers.Main

    val io: CoroutineDispatcher = Dispatchers.IO
}
