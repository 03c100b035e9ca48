/*
 * Puts a chosen favorite's title into the phone field and switches the input screen to its ready
 * state, hiding the hint, prefix hint and prompt and showing the inquiry button.
 */
package app.ui.payment;

import android.view.View;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaInputHPActivity;

public class PaymentPascaInputHpCallback implements FavoriteAdapter.FavoriteSelectionListener
{
    public final PaymentPascaInputHPActivity activity;

    public PaymentPascaInputHpCallback(PaymentPascaInputHPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo favoriteInfo)
    {
        // The title is used as the number. The search watcher matches favorites by title prefix
        // and by message text.
        activity.phoneInput.setText(favoriteInfo.title);
        activity.hintText.setVisibility(View.GONE);
        activity.inquiryButton.setVisibility(View.VISIBLE);
        activity.prefixHintLayout.setVisibility(View.GONE);
        activity.promptLayout.setVisibility(View.GONE);
    }
}
