/*
 * Drives the app through Robolectric from a launcher intent, screen by screen, and presses every
 * control it collects on each screen. The test opens each next screen by passing the intent that
 * tap waits for into open, which builds and sets up that activity and then settles until no
 * progress dialog shows. checkControls gathers controls by walking the decor view tree through
 * collect and inList, then touches each one with a cancel ending, so no click fires and the screen
 * stays put. touch relies on reach for its point, and reach scrolls, measures and places the
 * control before any event is sent.
 */
package com.elrobex.bankntt.mb.nttmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import app.notif.SplashActivity;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The walk from the start on a phone of 360 by 740 dp: each screen is opened by a touch, from the
 * launcher through login to home and each of its menus, and on each screen every control that
 * takes a click has room, lies on the screen (scrolled to, where it sits in a scroller) and is
 * the view that a touch on its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void everyControlFromTheStartHasRoomAndTakesATouch() {
        bank.activateDevice("BUDI", "123456");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the main looper by three seconds of clock before asking which screen the splash
        // started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LoginActivity login = (LoginActivity) open(TestSupport.awaitNextStarted(splash));
        // Waits until the login screen's imageResult is filled, so the checks run on a screen its
        // reply has filled in.
        TestSupport.idleUntil(() -> login.imageResult != null);
        checkControls(login);
        // Each link is tapped on the same login activity; the screen it starts is built separately
        // and checked, so login is still there for the next link.
        for (int link : new int[] {R.id.lay_aktivasi, R.id.lay_registrasi, R.id.lay_lokasi, R.id.lay_info, R.id.footer_layout}) {
            checkControls(open(tap(login, link)));
        }

        ((EditText) login.findViewById(R.id.username_field)).setText("budi");
        ((EditText) login.findViewById(R.id.password_field)).setText("rahasia1");
        BerandaActivity home = (BerandaActivity) open(tap(login, R.id.login_button));
        TestSupport.idleUntil(() -> home.portfolioFragment.portfolioResult != null);
        // checkControls returns home's controls, so every one of them has been checked before it
        // is tapped.
        for (View menu : checkControls(home)) {
            // Views with no id are skipped because tap looks a control up by findViewById; the
            // home item is skipped too.
            if (menu.getId() != R.id.navigation_home_layout && menu.getId() != View.NO_ID) {
                checkControls(open(tap(home, menu.getId())));
            }
        }
    }

    /** Taps the control's centre, as a finger does, and returns the screen that this starts. */
    private static Intent tap(Activity screen, int id) {
        touch(screen, screen.findViewById(id), MotionEvent.ACTION_UP);
        return TestSupport.awaitNextStarted(screen);
    }

    /** Puts a finger on the control's centre and lifts it (up) or slides it away (cancel); fails where the control takes no touch. */
    private static void touch(Activity screen, View control, int end) {
        float[] centre = reach(screen, control);
        long now = SystemClock.uptimeMillis();
        // The pressed state is read after 200 ms because, inside a scrolling container, Android
        // sets it only after the tap timeout of 100 ms.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        boolean pressed = control.isPressed();
        // The end event is sent before the assertion, so the finger is lifted even when the check
        // fails and no view stays pressed.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, end, centre[0], centre[1], 0));
        assertTrue(describe(screen, control) + " is not reached by a touch on its centre", pressed);
    }

    private static Activity open(Intent next) {
        try {
            // The class is resolved from the intent's component, so an intent without a component
            // cannot be opened here.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Waits until no loading dialog is up, so that the screen shows what its replies filled in. */
    private static void settle() {
        TestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // The extra half second lets UI updates posted after the dialog closed run before the
        // controls are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Checks every shown, enabled control with a click listener on the screen and returns them. */
    private static List<View> checkControls(Activity screen) {
        List<View> controls = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), controls);
        // A screen with no controls fails, because otherwise the walk would pass on it without
        // checking anything.
        assertTrue(screen.getLocalClassName() + " shows no control", !controls.isEmpty());
        for (View control : controls) {
            touch(screen, control, MotionEvent.ACTION_CANCEL);
        }
        return controls;
    }

    private static void collect(View view, List<View> controls) {
        // isShown is false when the view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // A view inside a list or pager is taken only when some part of it is visible; the rest
        // would need scrolling or paging first.
        if (view.hasOnClickListeners() && view.isEnabled() && (!inList(view) || view.getGlobalVisibleRect(new Rect()))) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    /** A row of a list or a page of a pager: off the screen until scrolled or paged to. */
    private static boolean inList(View view) {
        // Climbs ancestors until the parent is no longer a View, which is the window's root.
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof android.widget.AdapterView || p instanceof androidx.recyclerview.widget.RecyclerView || p instanceof androidx.viewpager.widget.ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the control into view where a scroller holds it, checks its room and place, and returns its centre. */
    private static float[] reach(Activity screen, View control) {
        String name = describe(screen, control);
        // Zero width or height fails before any scrolling, since a touch could not land on the
        // control.
        assertTrue(name + " has no room: " + control.getWidth() + "x" + control.getHeight(), control.getWidth() > 0 && control.getHeight() > 0);
        for (View v = control; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof ScrollView || v.getParent() instanceof NestedScrollView) {
                // The rectangle is in the control's own coordinates, and true asks for an
                // immediate scroll, so the location read below is final.
                control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        View content = screen.findViewById(android.R.id.content);
        int[] area = new int[2];
        content.getLocationInWindow(area);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The control must lie wholly inside the content area; with the content at y 48 and 600
        // tall, a control at y 620 that is 40 tall ends at 660, past 648, and fails.
        assertTrue(name + " lies off the screen at " + at[0] + "," + at[1],
                at[0] >= area[0] && at[1] >= area[1] && at[0] + control.getWidth() <= area[0] + content.getWidth() && at[1] + control.getHeight() <= area[1] + content.getHeight());
        // A control whose root differs lives in another window, such as a dialog, which the
        // activity's touch dispatch would not reach.
        assertEquals(name + " is not on the screen's window", screen.getWindow().getDecorView(), control.getRootView());
        // Window coordinates match what Activity.dispatchTouchEvent expects; a control at (20,100)
        // sized 200 by 48 gives the centre (120,124).
        return new float[] {at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f};
    }

    private static String describe(Activity screen, View control) {
        String text = control instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) control).getText() + "\"" : "";
        try {
            // getResourceEntryName throws for NO_ID or for ids missing from the resources, so the
            // name falls back to the view's class name.
            return screen.getLocalClassName() + "'s " + control.getResources().getResourceEntryName(control.getId()) + text;
        } catch (android.content.res.Resources.NotFoundException e) {
            return screen.getLocalClassName() + "'s " + control.getClass().getSimpleName() + text;
        }
    }
}
