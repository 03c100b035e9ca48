/*
 * A touch listener that keeps its LoginActivity and passes every event on untouched.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

/**
 * Touch listener of the login screen's banner image. It keeps the screen it serves and lets every
 * touch through to the view's own handling.
 */
public class BannerTouchListener implements View.OnTouchListener {
    public final LoginActivity activity;

    public BannerTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still run.
        return false;
    }
}
