/*
 * Stand-in for the state-machine runtime's event mapping (the maker's library is absent), written
 * from Events: builds the command for a click or long click, a touch, or a key event on a view.
 */
package gardarel.stateside.rt;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface EventToCommand {

    Object createCommand(Activity activity, View view, Events.Type type);

    Object createCommand(Activity activity, View view, MotionEvent event);

    Object createCommand(Activity activity, View view, int keyCode, KeyEvent event);
}
