/*
 * Contract for showing, querying and closing a swipe tutorial, with an optional fake-drag listener
 * passed when showing.
 */
package com.yahoo.mobile.client.android.twstock.qsp

interface QspSwipeTutorialInterface {
    fun showTutorial(listener: QspSwipeTutorialView.FakeDragEventListener?)
    fun isShowingTutorial(): Boolean
    fun closeTutorial()
}
