/*
 * Gives Retrofit a string converter for enum-typed parameters such as @Query or @Path values. It
 * turns each constant into the text of its Gson @SerializedName annotation, which it finds by
 * reflection.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.annotations.SerializedName
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * convert enum to string value of SerializedName
 */
class EnumConverterFactory : Converter.Factory() {

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<Enum<*>, String>? {
        // Returning null for non-enum types lets Retrofit fall through to the next converter
        // factory.
        if (type is Class<*> && type.isEnum()) {
            return object : Converter<Enum<*>, String> {
                override fun convert(`object`: Enum<*>): String {
                    // Stays empty when the constant has no @SerializedName or its field can't be
                    // found.
                    var value = ""
                    try {
                        // Each enum constant is a public static field named after the constant, so
                        // its name finds it.
                        val field = `object`.javaClass.getField(`object`.name)
                        val annotation =
                            field.getAnnotation<SerializedName>(SerializedName::class.java)
                        if (annotation != null) {
                            value = annotation.value
                        }
                    } catch (e: NoSuchFieldException) {
                        e.printStackTrace()
                    }

                    return value
                }
            }
        }

        return null
    }
}
