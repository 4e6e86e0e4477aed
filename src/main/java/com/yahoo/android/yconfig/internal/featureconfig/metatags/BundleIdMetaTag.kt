/*
 * Picks the value configured for the current bundle id out of a map keyed by bundle id, with an
 * optional default entry.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType

class BundleIdMetaTag(var bundleId: String) : MetaTag {

    override val metaTagType: MetaTagType
        get() = MetaTagType.MetaTagTypeBundleId

    override fun resolve(obj: Any?): Any? {
        var resolvedValue: Any? = null
        if (obj is Map<*, *>) {
            val map = obj as Map<String, Any?>
            for (entry in map.entries) {
                val key = entry.key
                val value = entry.value

                // A __def entry becomes the fallback but scanning continues; a case-insensitive
                // bundle id match wins and stops, e.g. {__def:1, com.app:2} with COM.APP gives 2;
                // a non-map gives null.
                if (key == "__def") {
                    resolvedValue = value
                } else {
                    if (key.equals(bundleId, ignoreCase = true)) {
                        resolvedValue = value
                        break
                    }
                }
            }
        }
        return resolvedValue
    }
}
