/*
 * Click listener whose onClick does nothing; its constructor keeps nothing from the adapter it is
 * given.
 */
package app.transfer.adapter;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(InfoListAdapter adapter) {
    }

    @Override
    public void onClick(View view) {
        /* do nothing */
    }
}
