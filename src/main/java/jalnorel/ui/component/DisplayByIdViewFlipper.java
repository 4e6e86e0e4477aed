/*
 * ViewFlipper that selects the displayed child by view id instead of by position.
 */
package jalnorel.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class DisplayByIdViewFlipper extends ViewFlipper {
    public DisplayByIdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayByIdViewFlipper(Context context) {
        super(context);
    }

    public void setDisplayedChildByResID(int resId) {
        // The linear scan stops at the first child with that id; if none matches, the current
        // child stays shown.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getId() == resId) {
                this.setDisplayedChild(i);
                break;
            }
        }
    }
}
