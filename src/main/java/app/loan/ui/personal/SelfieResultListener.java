package app.loan.ui.personal;

import b.a.b.b_2;

import b.a.b.h_2;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

import app.util.PhotoStorage;

public class SelfieResultListener implements h_2 {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieResultListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }


    @Override
    public void a(Object result) {
        // Throws ClassCastException if the result is not a b_2.
        b_2 result1 = (b_2) result;

        // A null result is ignored and the activity stays open. Otherwise the photo is saved
        // before finishing.
        if (result1 != null) {
            boolean isFrontCamera = activity.useFrontCamera;
            // b is passed negated. 640 * 480 evaluates to 307200.
            PhotoStorage.savePhoto(activity, result1.a_4, -result1.b, 640 * 480);
            activity.finishWithResult();
        }
    }
}
