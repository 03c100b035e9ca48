/*
 * Lets a fragment manager own the showing of the app's loading dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.ui.dialog.LoadingDialog;

/**
 * Shows the app's LoadingDialog from a fragment manager, so it can be created before the
 * activity has a window.
 */
public class LoadingDialogFragment extends DialogFragment {

    public interface ActionListener {
        void onAction();
    }

    public ActionListener actionListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-cancelable fragment keeps back presses and outside touches from dismissing the
        // loading dialog, so only code can close it.
        setCancelable(false);
        return new LoadingDialog(getActivity());
    }
}
