/*
 * Stand-in for the remote-config SDK's meta tag (the maker's library is absent), written from its
 * implementations: a tag of a kind that picks, from a map of conditions, the value that applies to
 * this device.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType

interface MetaTag {
    val metaTagType: MetaTagType

    fun resolve(obj: Any?): Any?
}
