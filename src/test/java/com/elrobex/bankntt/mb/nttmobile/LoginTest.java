/*
 * Drives the login screen end to end under Robolectric against the local bank server that
 * ServerRule starts for each test. Most tests seed an activated device, open the login screen and
 * wait for its banner request, then type credentials and click login. They then check the next
 * started activity, the shared SessionState and the server ledger. Network replies come back
 * through the main looper, so the tests wait with TestSupport's polling loops instead of a single
 * looper idle.
 */
package com.elrobex.bankntt.mb.nttmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.portfolio.home.HomeFragment;
import app.session.SessionState;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.NewOptionActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new rule instance per test, so each test starts with a freshly seeded ledger and no
     * sessions left over from another test.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /** Opens the login screen and waits until its banner request has come back. */
    static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Polls until the banner result is stored, so later steps start after that request has
        // finished.
        TestSupport.idleUntil(() -> login.imageResult != null);
        return login;
    }

    /**
     * No waiting here: what follows the click differs per case, so callers wait for the next
     * activity or the alert themselves.
     */
    static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username_field)).setText(user);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void logsInToHome() {
        bank.activateDevice("BUDI", "123456");
        LoginActivity login = openLogin();
        type(login, "budi", "rahasia1");

        // The login request completes in the background, so the test polls until the screen starts
        // its next activity.
        Intent home = TestSupport.awaitNextStarted(login);
        assertEquals(BerandaActivity.class.getName(), home.getComponent().getClassName());
        // These values come from the seeded ledger's customer and must match it.
        assertEquals(Long.valueOf(1001), SessionState.instance.customerId);
        assertEquals("0011000111", SessionState.instance.config.field2);

        // The home intent is built into a real activity to check that it starts and shows its
        // welcome view.
        BerandaActivity beranda = Robolectric.buildActivity(BerandaActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(beranda.findViewById(R.id.welcomeMessage));
    }

    /** The home slider shows the banners that the login screen fetched, as the server's images. */
    @Test
    public void homeSliderShowsTheBanners() {
        bank.activateDevice("BUDI", "123456");
        HomeFragment home = TestSupport.home("budi", "rahasia1").portfolioFragment;
        // Polls until both pages exist and each shows a bitmap; banner returns null until an image
        // is set.
        TestSupport.idleUntil(() -> home.zViewPager.getChildCount() == 2 && banner(home, 0) != null && banner(home, 1) != null);
        // One pixel per banner tells the two images apart by colour, in page order.
        assertEquals(List.of(0xff1e5aa8, 0xffe87a1c), List.of(banner(home, 0).getPixel(5, 5), banner(home, 1).getPixel(5, 5)));
    }

    private static Bitmap banner(HomeFragment home, int page) {
        Drawable image = ((ImageView) home.zViewPager.getChildAt(page).findViewById(2131362326)).getDrawable();
        // Any drawable that is not a BitmapDrawable, including none, gives null, so the wait above
        // keeps polling.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void logoutFromHomeEndsTheSession() {
        bank.activateDevice("BUDI", "123456");
        LoginActivity login = openLogin();
        type(login, "budi", "rahasia1");
        BerandaActivity beranda = Robolectric.buildActivity(BerandaActivity.class, TestSupport.awaitNextStarted(login)).setup().get();
        // The successful login left exactly one session on the server.
        assertEquals(1, bank.server.ledger.sessions.size());
        // home's loading dialog covers back until its portfolio request has come back
        TestSupport.idleUntil(() -> beranda.lastRestResult != null);

        // Back on home brings up a logout dialog, and its submit button confirms it.
        beranda.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();

        Intent next = TestSupport.awaitNextStarted(beranda);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout removed the session on the server, not only on the phone.
        assertTrue(bank.server.ledger.sessions.isEmpty());
    }

    @Test
    public void newCustomerLinkOpensTheOptions() {
        // No activateDevice here: the link must work without an activated device or a login.
        LoginActivity login = openLogin();
        login.findViewById(R.id.footer_layout).performClick();
        assertEquals(NewOptionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        bank.activateDevice("BUDI", "123456");
        LoginActivity login = openLogin();
        type(login, "budi", "salah");

        // The alert shows the server's reply text; no next screen starts and no session id is
        // stored.
        assertEquals("Username atau password salah", TestSupport.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SessionState.instance.sessionId);
    }

    @Test
    public void emptyUsernameIsRefusedOnTheScreen() {
        LoginActivity login = openLogin();
        // The blank check happens on the screen before any request, so the alert is read at once
        // without waiting.
        type(login, "", "rahasia1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.usernameblankalert), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
