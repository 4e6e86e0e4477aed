/*
 * Parses the remote app configuration JSON into an AppConfig through a custom Gson deserializer
 * that walks the app_config.result array. Each entry holding a config, campaign or banner object
 * replaces the whole AppConfig via copy. So the last matching entry wins, and any section it lacks
 * becomes null. Each section is parsed on its own, and a malformed one turns into null instead of
 * failing the whole parse.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

data class AppConfig(
	val config: Config? = null,
	val campaign: Campaign? = null,
	val banner: Banner? = null,
	val publishTime: String? = null
) {

	companion object {
		/**
		 * Gson returns null for null or empty input without calling the deserializer, so callers
		 * must handle a null AppConfig.
		 */
		fun parse(json: String?): AppConfig? {

			val gson = GsonBuilder()
				.registerTypeAdapter(AppConfig::class.java, object : JsonDeserializer<AppConfig> {
					override fun deserialize(
						json: JsonElement?,
						typeOfT: Type?,
						context: JsonDeserializationContext?
					): AppConfig {

						val data = Gson()
						// If app_config or result is missing, list is null and the deserializer
						// returns an AppConfig with every field null.
						val list = json
							?.asJsonObject?.get("app_config")?.asJsonObject?.get("result")?.asJsonArray

						var appConfig = AppConfig()

						list?.map { it.asJsonObject }
							?.filter { it["config"] != null || it["campaign"] != null || it["banner"] != null }
							?.forEach {

								// Config object
								val config: Config? = deserializeSafeParsing(data, it, "config", Config::class.java)
								val campaign: Campaign? = deserializeSafeParsing(data, it, "campaign", Campaign::class.java)
								val banner: Banner? = deserializeSafeParsing(data, it, "banner", Banner::class.java)
								// publish_time comes from the same entry, so an entry without it
								// resets publishTime to null in the copy below.
								val publishTime = if (it.has("publish_time")) {
									it["publish_time"].asString
								} else {
									null
								}

								appConfig = appConfig.copy(
									config,
									campaign,
									banner,
									publishTime
								)
							}

						return appConfig
					}

					// A missing key makes jsonObject[s] null, and the access then throws. That
					// exception, like one from a wrongly shaped value, is caught and gives null.
					private fun <T> deserializeSafeParsing(gson: Gson, jsonObject: JsonObject, s: String, c: Class<T>): T? {
						var res: T? = null

						try {
							res = gson.fromJson(jsonObject[s].asJsonObject, c)
						} catch (e: Exception) {
						}

						return res
					}

				}).create()

			// parse app config
			return gson.fromJson(json, AppConfig::class.java)
		}
	}

	data class Config(
		@SerializedName("minimum_version")
		val minimumVersion: String?,
		val intlList: String?,
		val newsList: String?
	)

	data class Campaign(
		@SerializedName("campaign_link")
		val link: String?,
		@SerializedName("campaign_text")
		val text: String?,
		@SerializedName("campaign_start")
		val start: String?,
		@SerializedName("campaign_end")
		val end: String?,
		@SerializedName("campaign_deeplink")
		val deeplink: String?
	)

	data class Banner(
		val name: String?,
		val type: String?,
		val layout: String?,
		val link: String?,
		@SerializedName("image_url")
		val imageUrl: String?,
		@SerializedName("start_time")
		val startTime: String?,
		@SerializedName("end_time")
		val endTime: String?
	) {
		companion object {
			/**
			 * These are the known values of the Banner type field.
			 */
			const val TYPE_BROADCAST = "broadcast"
			const val TYPE_TARGET = "target"
		}
	}
}
