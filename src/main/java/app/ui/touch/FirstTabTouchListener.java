/*
 * Touch listener for a three-way switch. Any touch event shows the first of three text views and
 * hides the other two with GONE, so they take no layout space. The activity argument is not
 * stored.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePasswordActivity;

public class FirstTabTouchListener implements View.OnTouchListener {
    public final TextView firstView;
    public final TextView secondView;
    public final TextView thirdView;
    public FirstTabTouchListener(ChangePasswordActivity firstTab, TextView firstView, TextView secondView, TextView thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.GONE);
        thirdView.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // itself.
        return false;
    }
}
