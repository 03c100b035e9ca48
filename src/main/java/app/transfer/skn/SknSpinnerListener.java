/*
 * Spinner listener that writes the selected position into the activity's customerNumber as a
 * one-based number.
 */
package app.transfer.skn;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.RegisterTransferSkn;

public class SknSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final RegisterTransferSkn activity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at zero, so the first item (position 0) sets customerNumber to 1, and
        // the third sets it to 3.
        activity.customerNumber = position + 1;
        TextView tv = (TextView) view.findViewById(R.id.itemText);
    }

    /**
     * When the selection is cleared, customerNumber keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public SknSpinnerListener(RegisterTransferSkn activity) {
        this.activity = activity;
    }
}
