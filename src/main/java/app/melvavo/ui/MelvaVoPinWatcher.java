/*
 * Text watcher that toggles the login screen between help text and generate text by the activation
 * input's length. More than five characters shows the generate text, and five or fewer shows the
 * help text: a 6-character code shows generate, a 5-character one shows help. It reads
 * activationInput rather than the edited text, so it reacts to edits in whichever field it is
 * attached to.
 */
package app.melvavo.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateLoginMelvaVoActivity;

public class MelvaVoPinWatcher implements TextWatcher {

    public final GenerateLoginMelvaVoActivity activity;

    public MelvaVoPinWatcher(GenerateLoginMelvaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (activity.activationInput.length() > 5) {
            activity.helpText.setVisibility(View.GONE);
            activity.generateText.setVisibility(View.VISIBLE);
        } else {
            activity.helpText.setVisibility(View.VISIBLE);
            activity.generateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
