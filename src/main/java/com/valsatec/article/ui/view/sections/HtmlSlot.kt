/*
 * Holds an HTML slot's id and its changeable width and height.
 */
package com.valsatec.article.ui.view.sections

class HtmlSlot(internal val id: String, internal var width: Int, internal var height: Int)
