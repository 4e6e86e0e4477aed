/*
 * Three target environments: production, staging and canary, with no behavior attached.
 */
package com.yahoo.android.comments.api.enums

enum class Environment {
    PRODUCTION,
    STAGING,
    CANARY
}
