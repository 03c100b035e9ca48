/*
 * A ProgressDialog preset to spin without a progress value and to show the loading_wait string, so
 * callers only create and show it.
 */
package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.R;

/**
 * The app's progress dialog: an indeterminate spinner with the "please wait" text.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        // The message is read from the given context's resources when the dialog is built.
        setMessage(context.getString(R.string.loading_wait));
    }
}
