/*
 * Top-level Gson model of the remote config: six nullable sections, each left null when its JSON
 * key is absent.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.AbTestVersionsRemote

data class ConfigRemote(
    @SerializedName("init")
    val init: InitRemote? = null,
    @SerializedName("conversation")
    val conversation: ConversationConfigRemote? = null,
    @SerializedName("realtime")
    val realtime: RealtimeRemote? = null,
    @SerializedName("mobile-sdk")
    val mobileSdk: MobileSdkRemote? = null,
    @SerializedName("ab_test_config")
    val abTestVersions: AbTestVersionsRemote? = null,
    @SerializedName("shared")
    val shared: SharedConfigRemote? = null
)
