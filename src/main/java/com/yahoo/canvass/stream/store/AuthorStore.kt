/*
 * Keeps one Author per injection scope; its getter and setter are synchronized on the store.
 */
package com.yahoo.canvass.stream.store

import com.yahoo.canvass.stream.data.entity.message.Author

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthorStore @Inject constructor() {

    @get:Synchronized
    @set:Synchronized
    var author = Author()
}
