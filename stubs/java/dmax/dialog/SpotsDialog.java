// Stand-in for com.github.d-max:spots-dialog SpotsDialog: a plain AlertDialog that shows its
// message (no animated spots). Built with SpotsDialog.Builder.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, CharSequence message, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public static class Builder {

        private Context context;
        private CharSequence message;
        private int messageId;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public AlertDialog build() {
            CharSequence text = messageId != 0 ? context.getText(messageId) : message;
            return new SpotsDialog(context, text, cancelable, cancelListener);
        }
    }
}
