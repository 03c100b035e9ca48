/*
 * Replaces ShadowAbsSpinner's setSelection(int) with a call into AbsSpinner's own code, while the
 * shadow's other members keep ShadowAbsSpinner's behaviour; the selection listener then runs when
 * the framework schedules it.
 */
package com.elrobex.bankntt.mb.nttmobile.loan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: Spinner.setSelection(int) as a device does it. Robolectric's own shadow calls the
 * selection listener at once on every call, so a listener that selects its own position again
 * (the district spinner of the digital-loan form) recurses without end; on a device the listener
 * runs at the next layout and only when the position changed.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerSelection extends ShadowAbsSpinner {

    @RealObject
    AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // @Direct calls the real AbsSpinner method past every shadow, so this override does not
        // end up calling itself.
        reflector(SpinnerReflector.class, real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
