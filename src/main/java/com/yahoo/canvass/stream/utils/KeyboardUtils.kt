package com.yahoo.canvass.stream.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * A util class that does all the work of displaying a keyboard.
 */
object KeyboardUtils {

  /**
   * Checks if the keyboard can be hidden using [InputMethodManager]
   * and hide keyboard for given view if needed
   *
   * @param view view from which keyboard can be hidden
   */
  fun hideKeyboard(view: View?) {
    // A null view or context leaves the manager null, so nothing is hidden.
    val inputMethodManager: InputMethodManager? = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    // Hides only while an input connection is accepting text, so the call is skipped when no
    // keyboard input is active.
    if (inputMethodManager != null && inputMethodManager.isAcceptingText) {
      inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }
  }

  /**
   *  Simple helper method that uses the passed [View] to retrieve the
   *  [InputMethodManager] and start using Soft Keyboard for the given view,
   *  only if the view takes focus.
   *
   *  @param view the view from which keyboard can be shown
   */
  fun showKeyboard(view: View?) {
    // If there is no view or it can't take focus, return
    if (view == null || !view.requestFocus()) return
    // Reached only after the view has taken focus, which the keyboard needs in order to attach to
    // it.
    val inputMethodManager: InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // SHOW_IMPLICIT marks the request as not coming directly from the user.
    inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
  }

  /**
   *
   * Simple helper method that shows a Soft Keyboard instance with the given
   * view after a given delay.
   *
   * @param view          the view to which focus must be transmitted
   * @param delayInMillis delay after which the soft keyboard instance must appear
   */
  fun showKeyboardWithDelay(view: View?, delayInMillis: Int) {
    // If there is no view or it can't take focus, return
    if (view == null || !view.requestFocus()) return
    val inputMethodManager: InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Focus is requested immediately, but the keyboard is shown only after the delay, on the
    // view's own message queue.
    inputMethodManager?.let { v ->
      view.postDelayed({
        v.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
      }, delayInMillis.toLong())
    }
  }
}
