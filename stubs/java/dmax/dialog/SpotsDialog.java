// Stand-in for com.github.d-max:spots-dialog SpotsDialog: a plain AlertDialog that shows its
// message (no animated spots). Built with SpotsDialog.Builder.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder holds context, message id and cancelable flag (default true); build needs setContext
 * first to read the text.
 */
public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
    }

    public static class Builder {

        private Context context;
        private int messageId;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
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

        public AlertDialog build() {
            return new SpotsDialog(context, context.getText(messageId), cancelable);
        }
    }
}
