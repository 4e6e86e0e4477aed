package landaZo.core.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import landaZo.core.domain.model.LandaZoConnect

/**
 * Reads a login network of the kept configuration by its name, in any case; a name the SDK does not
 * offer, or anything but a name, reads as null.
 */
internal class LandaZoConnectDeserializer : JsonDeserializer<LandaZoConnect?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LandaZoConnect? =
        if (json.isJsonPrimitive && json.asJsonPrimitive.isString) LandaZoConnect.fromValue(json.asString) else null
}
