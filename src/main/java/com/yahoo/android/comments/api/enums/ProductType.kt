/*
 * Two product brand constants; no behavior is attached to either.
 */
package com.yahoo.android.comments.api.enums

enum class ProductType {
    Yahoo,
    Aol
}
