package landaZo.core.domain.model.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.AbTestVersions
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.utils.LandaZoConnectDeserializer

/**
 * Holds the spot configuration and converts it to and from JSON.
 */
internal data class Config(
    @SerializedName("init")
    val init: Init? = null,
    @SerializedName("conversation")
    val conversationConfig: ConversationConfig? = null,
    @SerializedName("realtime")
    val realtimeConfig: RealtimeConfig? = null,
    @SerializedName("mobile-sdk")
    val mobileSdk: MobileSdk? = null,
    @SerializedName("shared")
    val shared: SharedConfig? = null,
    @SerializedName(value = "ab_test_config")
    val abTestVersions: AbTestVersions? = null,
    @SerializedName("previous_fetch_time")
    val lastRefreshedTime: Long
) {

    /**
     * Uses a plain Gson, so LandaZoConnect is written by reflection, not by
     * LandaZoConnectDeserializer.
     */
    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun fromJson(jsonConfig: String): Config {
            // Only LandaZoConnect goes through LandaZoConnectDeserializer. Every other type uses
            // Gson's reflective mapping.
            val gson = GsonBuilder()
                .registerTypeAdapter(LandaZoConnect::class.java, LandaZoConnectDeserializer())
                .create()
            // Malformed JSON throws JsonSyntaxException rather than returning a partial Config.
            return gson.fromJson(jsonConfig, Config::class.java)
        }
    }
}
