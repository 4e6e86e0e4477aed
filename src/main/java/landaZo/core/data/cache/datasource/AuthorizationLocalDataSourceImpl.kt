/*
 * Keeps the login status in LiveData for observers, starting as GUEST.
 */
package landaZo.core.data.cache.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import landaZo.common.login.LoginStatus
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource

internal class AuthorizationLocalDataSourceImpl : AuthorizationLocalDataSource {

    private val loginStatus = MutableLiveData(LoginStatus.GUEST)

    override fun observeLoginStatus(): LiveData<LoginStatus> = loginStatus

    override fun updateLoginStatus(loginStatus: LoginStatus) {
        // postValue works from any thread but delivers later on the main thread, and of several
        // quick posts only the last is delivered.
        this.loginStatus.postValue(loginStatus)
    }
}
