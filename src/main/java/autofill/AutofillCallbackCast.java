/*
 * Casts any object to the platform's autofill callback type; a non-matching object raises
 * ClassCastException.
 */
package autofill;

import android.view.autofill.AutofillManager.AutofillCallback;

public final class AutofillCallbackCast {
    public static AutofillCallback toAutofillCallback (Object object) {
        return (AutofillCallback) object;
    }
}
