/*
 * Holds the LoadingDialogFragment given to its constructor and, on each click, reads that dialog's
 * actionListener field without changing the dialog.
 */
package app.listeners;

import android.view.View;

public class HistoryClickListener implements View.OnClickListener{
    public final LoadingDialogFragment dialog;

    public HistoryClickListener(LoadingDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog's listener is read but not invoked
        LoadingDialogFragment.ActionListener actionListener = dialog.actionListener;
    }
}
