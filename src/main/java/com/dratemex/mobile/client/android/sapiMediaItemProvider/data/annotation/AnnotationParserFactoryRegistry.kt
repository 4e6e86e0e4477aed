/*
 * Maps annotation type strings to parser factories so callers can get a parser for a type.
 * Factories are registered first, and createParser then looks them up by type.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

import android.util.Log

/**
 * Registry for annotation parser factories. A SAPI video may or may not have multiple annotation data based on the
 * annotation type.
 */
class AnnotationParserFactoryRegistry {
    var annotationTypeToAnnotationParserFactory: MutableMap<String, AnnotationParserFactoryI> = mutableMapOf()

    fun createParser(annotationType: String): AnnotationParserI? {
        // Returns null when no factory is registered for the type.
        return annotationTypeToAnnotationParserFactory[annotationType]?.createParser()
    }

    fun registerAnnotationParserFactory(annotationParserFactory: AnnotationParserFactoryI) {
        // The first factory registered for a type wins, and a later one with the same type is
        // logged and ignored.
        if (annotationTypeToAnnotationParserFactory.containsKey(annotationParserFactory.type)) {
            Log.w(
                "AnnotationRegistry",
                "Annotation parser factory already exists with the given annotation type: " + annotationParserFactory.type
            )
            return
        }
        annotationTypeToAnnotationParserFactory[annotationParserFactory.type] = annotationParserFactory
    }

    companion object {
        private const val TAG = "AnnotationRegistry"

        val instance = AnnotationParserFactoryRegistry()
    }
}
