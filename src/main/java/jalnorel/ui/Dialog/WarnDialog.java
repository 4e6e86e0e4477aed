/*
 * Modal alert with an optional title, an optional message and up to two buttons. Each button
 * reports to an optional listener and then dismisses, the same flow as the confirm dialog but with
 * every part skippable.
 */
package jalnorel.ui.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WarnDialog extends AlertDialog {
    private OnWarnDialogListener listener = null;

    public interface OnWarnDialogListener {
        void onWarnDialog_Cancel();

        void onWarnDialog_Confirm();
    }

    public WarnDialog(Context context, String title, String content, String yesBtnString, String cancelBtnString, OnWarnDialogListener listener) {
        super(context);
        this.setupDialog(title, content, yesBtnString, cancelBtnString);

        this.listener = listener;
    }


    /**
     * A null argument skips that part, so a null button text leaves that button out; with both
     * button texts null there is no button, and since cancelling is disabled the dialog then
     * closes only through dismiss from code.
     */
    private void setupDialog(String title, String content, String yesBtnString, String cancelBtnString) {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        if (title != null) {
            this.setTitle(title);
        }

        if (content != null) {
            this.setMessage(content);
        }

        if (yesBtnString != null) {
            this.setButton(DialogInterface.BUTTON_POSITIVE, yesBtnString, buttonClickListener);
        }

        if (cancelBtnString != null) {
            this.setButton(DialogInterface.BUTTON_NEGATIVE, cancelBtnString, buttonClickListener);
        }
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener is called before dismiss; a null listener only skips the callback.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (listener != null) {
                        listener.onWarnDialog_Confirm();
                    }

                    WarnDialog.this.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (listener != null) {
                        listener.onWarnDialog_Cancel();
                    }
                    WarnDialog.this.dismiss();
                    break;
            }
        }
    };
}
