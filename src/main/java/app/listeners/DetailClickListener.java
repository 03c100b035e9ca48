/*
 * Holds the LoadingDialogFragment passed to its constructor and reads that dialog's actionListener
 * field each time its view is clicked.
 */
package app.listeners;

import android.view.View;

public class DetailClickListener implements View.OnClickListener{
    public final LoadingDialogFragment dialog;

    public DetailClickListener(LoadingDialogFragment dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The dialog's listener is read but not invoked
        LoadingDialogFragment.ActionListener actionListener = dialog.actionListener;
    }
}
