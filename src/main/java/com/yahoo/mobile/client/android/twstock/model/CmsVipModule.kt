/*
 * Parses a CMS JSON response into a VIP promotion model. The model holds a version string, a reset
 * time and two optional promotion variants: a simple card and a multi-page rich tutorial. fromJson
 * reads the required version fields first. It then parses each variant in its own try block, so a
 * malformed variant becomes null without discarding the other. The toVipTutorial extension turns
 * the rich variant into a VipTutorial and picks the button label by subscription state.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.JsonParser
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.VipTutorial
import com.yahoo.mobile.client.android.twstock.VipTutorialItem

data class CmsVipModule(
    val maxVersion: String,
    val simple: Simple?,
    val rich: Rich?,
    val resetTime: Long
) {

    data class Simple(
        val image: String,
        val title: String,
        val description: String,
        val button: String,
        val link: String,
        val frequency: Frequency
    )

    data class Frequency(
        val times: Int,
        val frequency: Int
    )

    data class Rich(
        val items: List<Item>,
        val button: Button,
        val frequency: Frequency
    ) {
        data class Item(
            val image: String,
            val title: String,
            val description: String
        )
        data class Button(
            val text: String,
            val link: String
        )
    }

    companion object {
        private val TAG = CmsVipModule::class.java.simpleName

        /**
         * Switches to the IO dispatcher, so callers must be in a coroutine. The root and
         * s_section1 lookups sit outside any try block, so a missing or mistyped version field
         * makes fromJson throw to its caller instead of returning a partial model.
         */
        suspend fun fromJson(json: String) = withContext(Dispatchers.IO) {
            val sections = JsonParser.parseString(json).asJsonObject.getAsJsonObject("sections")

            val g_version = sections.getAsJsonObject("s_section1").getAsJsonObject("grids").getAsJsonObject("g_version").getAsJsonObject("fields")
            val maxVersion = g_version.getAsJsonPrimitive("f_android_max_version").asString
            val resetTime = g_version.getAsJsonPrimitive("f_reset_time").asLong

            val simple = try {
                val s_section2 = sections.getAsJsonObject("s_section2").getAsJsonObject("grids")

                val simpleFrequencyGrid = s_section2.getAsJsonObject("g_simple_frequency").getAsJsonObject("fields")
                val simpleModuleGrid = s_section2.getAsJsonObject("g_simple_module").getAsJsonObject("fields")

                val image = simpleModuleGrid.getAsJsonPrimitive("f_s_image").asString
                val title = simpleModuleGrid.getAsJsonPrimitive("f_s_title").asString
                val description = simpleModuleGrid.getAsJsonPrimitive("f_s_description").asString
                val button = simpleModuleGrid.getAsJsonPrimitive("f_s_button").asString
                val link = simpleModuleGrid.getAsJsonPrimitive("f_s_link").asString

                // Both counts arrive as JSON strings and are parsed here. A non-numeric value
                // throws NumberFormatException, which the catch below turns into a null simple
                // variant.
                val times = Integer.parseInt(simpleFrequencyGrid.getAsJsonPrimitive("f_s_times").asString)
                val frequency = Integer.parseInt(simpleFrequencyGrid.getAsJsonPrimitive("f_s_frequency").asString)

                Simple(image, title, description, button, link, Frequency(times, frequency))
            } catch (e: Exception) {
                Log.e(TAG, "Parse cms vip module simple failed")
                null
            }

            val rich = try {
                val s_section3 = sections.getAsJsonObject("s_section3").getAsJsonObject("grids")

                val richFrequencyGrid = s_section3.getAsJsonObject("g_rich_frequency").getAsJsonObject("fields")
                val richPageList = mutableListOf<Rich.Item>()
                // All eight grids, g_rich_page1 through g_rich_page8, must exist: a missing grid
                // or field throws and nulls the whole rich variant. An empty field drops only that
                // page. For example, if pages 3 and 7 have empty titles, the list holds six items
                // in page order.
                for (i in 1..8) {
                    val richPageGrid = s_section3.getAsJsonObject("g_rich_page$i").getAsJsonObject("fields")
                    val image = richPageGrid.getAsJsonPrimitive("f_r_image$i").asString
                    val title = richPageGrid.getAsJsonPrimitive("f_r_title$i").asString
                    val description = richPageGrid.getAsJsonPrimitive("f_r_description$i").asString
                    // Pages with any empty field are skipped
                    val item = if (image.isNotEmpty() && title.isNotEmpty() && description.isNotEmpty()) {
                        Rich.Item(image, title, description)
                    } else null
                    item?.also(richPageList::add)
                }

                val richButtonGrid = s_section3.getAsJsonObject("g_rich_button").getAsJsonObject("fields")

                val button = richButtonGrid.getAsJsonPrimitive("f_r_button").asString
                val richButton = Rich.Button(button, richButtonGrid.getAsJsonPrimitive("f_r_link").asString)

                val richTimes = Integer.parseInt(richFrequencyGrid.getAsJsonPrimitive("f_r_times").asString)
                val richFrequency = Integer.parseInt(richFrequencyGrid.getAsJsonPrimitive("f_r_frequency").asString)

                // The rich variant is still built when every page was skipped, leaving an empty
                // item list.
                Rich(richPageList, richButton, Frequency(richTimes, richFrequency))
            } catch (e: Exception) {
                Log.e(TAG, "Parse cms vip module rich failed")
                null
            }

            CmsVipModule(maxVersion, simple, rich, resetTime)
        }
    }
}

/**
 * Returns null only when the rich variant is null. An empty item list still yields a VipTutorial
 * with no items, and the button link is not carried over.
 */
fun CmsVipModule.toVipTutorial(isSubscribed: Boolean = false): VipTutorial? {
    return rich?.let { r ->
        r.items?.let { items ->
            val tutorialItems = items.map { item ->
                VipTutorialItem(item.image, item.title, item.description)
            }

            // Subscribed users get a localized resource string instead of the CMS button text.
            val buttonText =
                if (isSubscribed) {
                    R.string.action_start_to_use.string()
                } else {
                    r.button.text
                }
            VipTutorial(tutorialItems, buttonText)
        }
    }
}
