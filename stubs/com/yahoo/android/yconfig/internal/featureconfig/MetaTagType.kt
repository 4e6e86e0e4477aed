/*
 * Stand-in for the remote-config SDK's meta tag kinds (the maker's library is absent), written
 * from the meta tags that name them.
 */
package com.yahoo.android.yconfig.internal.featureconfig

enum class MetaTagType {
    MetaTagTypeBundleId,
    MetaTagTypeOSType,
    MetaTagTypeTypeOSVersion
}
