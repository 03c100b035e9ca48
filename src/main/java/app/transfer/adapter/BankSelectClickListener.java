/*
 * Handles a tap on a portfolio row: it records the item as the sheet's selection, reports it to
 * the sheet's listener and then dismisses the sheet.
 */
package app.transfer.adapter;

import android.view.View;

import app.fragments.PortfolioSheet.SheetActionListener;
import app.fragments.PortfolioSheet;
import app.model.Portfolio;

public class BankSelectClickListener implements View.OnClickListener {

    public final ItemListAdapter owner;
    public final Portfolio item;

    public BankSelectClickListener(ItemListAdapter owner, Portfolio item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The owner's actionListener must be a SheetActionListener, or the cast throws. The
        // selection is stored before the callback and the sheet is dismissed last, so the callback
        // runs while the sheet is still open.
        SheetActionListener listener = (SheetActionListener) owner.actionListener;
        PortfolioSheet sheet = listener.sheet;
        sheet.selectedPortfolio = item;
        sheet.listener.onPortfolioSelected(sheet.selectedPortfolio);
        listener.sheet.dismiss();
    }
}
