/*
 * A click listener that closes the LoadingDialogFragment given to its constructor whenever the
 * view it is set on is clicked.
 */
package app.listeners;

import android.view.View;

public class DismissClickListener implements View.OnClickListener{
    public final LoadingDialogFragment dialog;

    public DismissClickListener(LoadingDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
