/*
 * Stand-in for the support library's AlertDialog, under the short name the app calls it by
 * (not served by any registry here): a framework AlertDialog built by the builder c.a.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {

    protected c(Context context) {
        super(context);
    }

    /** The builder: b(message), a(positive listener), b(negative listener), a() creates. */
    public static class a {
        private final Context context;
        private CharSequence message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public a(Context context) {
            this.context = context;
        }

        public a b(CharSequence message) {
            this.message = message;
            return this;
        }

        public a a(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public a b(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public c a() {
            c dialog = new c(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), negativeListener);
            return dialog;
        }
    }
}
