package landaZo.core.data.source.authorization

import androidx.lifecycle.LiveData
import landaZo.common.login.LoginStatus

/**
 * The login state of this session, observable by the screens.
 */
interface AuthorizationLocalDataSource {
    fun observeLoginStatus(): LiveData<LoginStatus>

    fun updateLoginStatus(loginStatus: LoginStatus)
}
