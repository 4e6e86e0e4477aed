package com.dratemex.mobile.client.android

/**
 * Marks a declaration of the video SDK as internal to the SDK: apps must not call it directly.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class InternalApi
