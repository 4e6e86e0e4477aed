/*
 * Dialog that inflates the progress layout on creation and makes its window background
 * transparent, so only the layout's own content is visible; the cancelable flag decides whether
 * back or outside touches can cancel it.
 */
package jalnorel.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.android.TWStock.R;

@SuppressWarnings("WeakerAccess")
public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context, boolean cancelable) {
        super(context, cancelable, (OnCancelListener) null);
    }

    public CustomProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.jalnorel_layout_progress_dialog);
        getWindow().setBackgroundDrawableResource(R.color.jalnorel_color_Transparent);
    }
}
