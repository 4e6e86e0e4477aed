// Stand-in for the maker's absent library acookieprovider, written from its callers: a marker
// annotation.
package com.vzm.mobile.acookieprovider.annotation

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class OpenForTesting
