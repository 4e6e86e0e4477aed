/*
 * Builds a debug snapshot of account, device, subscription, push and quote state and exposes it as
 * a StateFlow of UserProfileUiModel. The init block fills it once, with "N/A" standing in for
 * guid, yid and cookies, and then calls fetchCookies. fetchCookies fills guid and cookies, from
 * the logged-in account directly or from an app-instance account through an asynchronous callback.
 * refreshCookies works only after fetchCookies has stored an account. Every update copies the
 * current value, so fields set earlier survive later writes.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.GetAppInstanceAccountResponseListener
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import javax.inject.Inject

@HiltViewModel
class DebugSettingsUserProfileViewModel @Inject constructor(
    @ApplicationContext val context: Context
) : ViewModel() {

    /**
     * Account from the most recent fetchCookies; while it is null, refreshCookies does nothing.
     */
    private var _account: IAccount? = null
    private val _uiModel = MutableStateFlow(UserProfileUiModel())
    val uiModel: StateFlow<UserProfileUiModel> = _uiModel.asStateFlow()

    init {
        // Subscription values are read once here and are not re-read when cookies are fetched
        // again.
        val userFeature = SubscriptionManager.userFeature.value
        val mySub = SubscriptionManager.subscriptionStatus.value

        val buildType = BuildType.fromBuildConfig()
        val version = """
            2.68.0(268002625)-$buildType
            ${Build.MODEL}; Android ${Build.VERSION.RELEASE}; ${Build.BRAND}
        """.trimIndent()
        // After this, fetchCookies changes only guid, cookies and isLoginAccount; the other fields
        // keep these init values.
        _uiModel.value = UserProfileUiModel(
            guid = "N/A",
            yid = "N/A",
            appDeviceInfo = version,
            vipStatus = """
                UserFeature Level: ${StringUtils.orDataEmpty(userFeature?.level)}
                MyService: OfferId ${StringUtils.orDataEmpty(mySub?.offerId)}, Price ${StringUtils.orDataEmpty(mySub?.price)}, EndTime ${StringUtils.orDataEmpty(mySub?.endTime)}
            """.trimIndent(),
            userAgent = EnvironmentUtils.userAgent,
            pushToken = MessageSdkManager.token ?: "N/A",
            embraceId = EmbraceHelper.deviceId,
            cookies = "N/A",
            registerSymbols = QuoteManager.service.regSymbols
        )
        fetchCookies()
    }

    /**
     * Converts an epoch-seconds expiry into display text. The time is shown at a fixed UTC+8
     * offset, and the time left is an ISO-8601 Duration measured from now. An expiry 90 minutes
     * ahead prints roughly PT1H29M59.8S, and one that has already passed gives a negative value
     * such as PT-5M.
     */
    private fun toDisplayText(seconds: Long): String {
        val time = Instant.ofEpochSecond(seconds).atZone(ZoneId.of("UTC+8"))
        val expiryText = time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"))
        val duration =
            Duration.ofMillis(time.toInstant().toEpochMilli() - Instant.now().toEpochMilli())

        val timeLeft = duration.toString()
        return "Expire at: ${expiryText}\nTime left: $timeLeft\n(Click to refresh cookies)"
    }

    fun fetchCookies() {
        // A logged-in user's data is read synchronously; otherwise the app-instance account is
        // requested and the model changes only when its callback runs.
        if (AccountHelper.isUserLoggedIn()) {
            _account = AccountHelper.account
            // Spaces are stripped and each ";" is followed by a blank line, so "a=1; b=2" is shown
            // as "a=1;\n\nb=2".
            _uiModel.value = uiModel.value.copy(
                guid = _account?.guid ?: "N/A",
                cookies = _account?.let { toDisplayText(it.credentialsExpiryTimeInSeconds) } + "\n\n" + AccountHelper.cookies.replace(
                    " ", ""
                ).replace(";", ";\n\n"),
                isLoginAccount = true
            )
        } else {
            AuthManager.getInstance(context)
                .getAppInstanceAccount(context, object : GetAppInstanceAccountResponseListener {
                    override fun onSuccess(appInstanceAccount: IAccount) {
                        _account = appInstanceAccount
                        _uiModel.value = uiModel.value.copy(
                            guid = _account?.guid ?: "N/A",
                            cookies = _account?.let {
                                // The cookie list is turned into name=value pairs joined with "; "
                                // and then gets the same formatting as the logged-in branch; a
                                // null list gives an empty cookie section.
                                toDisplayText(it.credentialsExpiryTimeInSeconds)
                            } + "\n\n" + (_account?.cookies?.map { c -> c.name + "=" + c.value }
                                ?: emptyList()).joinToString("; ").replace(
                                " ", ""
                            ).replace(";", ";\n\n"),
                            isLoginAccount = false
                        )
                    }

                    // On failure the model is left as it was, so guid and cookies keep their
                    // earlier values.
                    override fun onFailure(code: Int, message: String?) {

                    }
                })
        }
    }

    /**
     * Reloads the display through fetchCookies whether the token refresh succeeds or fails.
     */
    fun refreshCookies() {
        _account?.refreshToken(context, object : OnRefreshTokenResponse {
            override fun onError(errorCode: Int) {
                fetchCookies()
            }

            override fun onSuccess() {
                fetchCookies()
            }
        })
    }
}
