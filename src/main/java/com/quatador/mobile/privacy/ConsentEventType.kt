package com.quatador.mobile.privacy

/**
 * The consent choices that an in-app consent update sends, as {"consentEvents": {key: value}}.
 * actual is the text the privacy service reads.
 */
class ConsentEventType {
    enum class Key(val actual: String)

    enum class Value(val actual: String)
}
