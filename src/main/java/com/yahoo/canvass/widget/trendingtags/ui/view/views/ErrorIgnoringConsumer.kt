/*
 * RxJava error handler that silently discards any Throwable passed to it.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views

import io.reactivex.rxjava3.functions.Consumer

internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
