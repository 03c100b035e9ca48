/*
 * Touch listener for a three-way switch. Any touch event shows the second of three text views and
 * hides the other two with GONE, so they take no layout space. The activity argument is not
 * stored.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePasswordActivity;

public class SecondTabTouchListener implements View.OnTouchListener {
    public final TextView firstView;
    public final TextView secondView;
    public final TextView thirdView;
    public SecondTabTouchListener(ChangePasswordActivity secondTab, TextView firstView, TextView secondView, TextView thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.VISIBLE);
        thirdView.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // itself.
        return false;
    }
}
