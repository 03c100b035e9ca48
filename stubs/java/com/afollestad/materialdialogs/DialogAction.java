// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.6.0, not usable here:
// it needs the old com.android.support libraries). Names the button of a MaterialDialog.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
