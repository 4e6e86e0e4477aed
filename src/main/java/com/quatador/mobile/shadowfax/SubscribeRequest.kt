/*
 * Builds an immutable request of tags to subscribe to and tags to drop, optionally with user
 * cookies. build copies the tag collections, so later Builder changes do not reach a built
 * request.
 */
package com.quatador.mobile.shadowfax

import java.net.HttpCookie

/**
 * Subscribes the device, or with cookies the signed-in user, to tags and unsubscribes from others.
 */
class SubscribeRequest private constructor(
    val namespace: String?,
    val cookies: List<HttpCookie>,
    val subscribeTags: Map<String, String?>,
    val unsubscribeTags: Set<String>
) {
    class Builder {
        private var namespace: String? = null
        private var cookies: List<HttpCookie> = emptyList()
        /**
         * Keeps insertion order. Adding a tag again replaces its meta but keeps its first
         * position.
         */
        private val subscribeTags = LinkedHashMap<String, String?>()
        private val unsubscribeTags = LinkedHashSet<String>()

        @Throws(UserInformationAlreadySetException::class)
        fun setYTCookiesForAuth(namespace: String, cookies: List<HttpCookie>) = apply {
            // Cookies can be set only once: a second call throws and keeps the first namespace and
            // cookies.
            if (this.namespace != null) {
                throw UserInformationAlreadySetException("user cookies already set")
            }
            this.namespace = namespace
            this.cookies = cookies
        }

        /** meta travels with the subscription; null for none. */
        fun addSubscribeTag(tag: String, meta: String?) = apply { subscribeTags[tag] = meta }

        /**
         * A tag may be in both collections, because the builder does not reconcile them. Adding
         * the same tag twice keeps one entry.
         */
        fun addUnsubscribeTag(tag: String) = apply { unsubscribeTags.add(tag) }

        fun build() = SubscribeRequest(namespace, cookies, subscribeTags.toMap(), unsubscribeTags.toSet())
    }
}
