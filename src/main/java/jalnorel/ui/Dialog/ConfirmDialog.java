/*
 * Modal yes/cancel prompt with a single message, whose two buttons report the choice to an
 * optional listener and then close the dialog.
 */
package jalnorel.ui.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {
    private OnConfirmDialogListener listener = null;

    public interface OnConfirmDialogListener {
        void onConfirmDialog_Cancel();

        void onConfirmDialog_Confirm();
    }

    public ConfirmDialog(Context context, String content, String yesBtnString, String cancelBtnString, OnConfirmDialogListener listener) {
        super(context);
        this.setupDialog(content, yesBtnString, cancelBtnString);

        // Assigned after the buttons are wired, which works because the click handler reads this
        // field only at click time; a null listener still lets both buttons dismiss.
        this.listener = listener;
    }


    /**
     * Cancelling by back press and by outside touch are both off, so the only ways to close it are
     * the two buttons or a dismiss call from code.
     */
    private void setupDialog(String content, String yesBtnString, String cancelBtnString) {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.setMessage(content);

        this.setButton(DialogInterface.BUTTON_POSITIVE, yesBtnString, buttonClickListener);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, cancelBtnString, buttonClickListener);
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener callback runs before dismiss, so it is invoked while the dialog is
            // still open.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if(listener != null){
                        listener.onConfirmDialog_Confirm();
                    }

                    ConfirmDialog.this.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if(listener != null){
                        listener.onConfirmDialog_Cancel();
                    }
                    ConfirmDialog.this.dismiss();
                    break;
            }
        }
    };
}
