/*
 * Tests the inbox reached from the home screen's bottom bar: reading mails and notifications,
 * writing a mail that then appears in the outbox, and where the splash screen sends a push
 * notification. The shadows named in @Config replace Robolectric's own for the tab classes. The
 * tests rely on inbox.getCurrentActivity returning the list activity of the tab on show. openInbox
 * keeps the ActivityController, so that comeBack can pause and resume the same inbox and the shown
 * tab reloads. Each test activates the device first and logs in through Flows.home, except the one
 * checking the push path without a login.
 */
package com.elrobex.bankntt.mb.nttmobile.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.notif.SplashActivity;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.AdminReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.EmailDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.InboxActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.InboxListActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.ListNotifikasiActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.NewMailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.OutboxListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Inbox, notifications and mail from the home screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class, RealTabs.RealParent.class},
        // a sandbox of its own (no class lies in this package): its shadows are not mixed with other classes' sandboxes
        instrumentedPackages = "com.elrobex.bankntt.mb.nttmobile.inbox.sandbox")
public class InboxTest {

    // Each test gets its own bank server, whose routes answer the inbox, notification and mail
    // calls.
    @Rule
    public ServerRule bank = new ServerRule();

    // Set by openInbox so that comeBack can drive the same inbox through pause and resume; it is
    // null in tests that never call openInbox.
    private ActivityController<InboxActivity> inboxScreen;

    @Before
    public void activate() {
        // Runs before each test, so the device is activated ahead of any login or splash screen.
        bank.activateDevice("BUDI", "123456");
    }

    /** Logs in and opens the inbox from the home screen's bottom bar. */
    private InboxActivity openInbox() {
        BerandaActivity home = Flows.home("budi", "rahasia1");
        home.findViewById(R.id.navigation_inbox_layout).performClick();
        // The home screen starts the inbox; the intent it started is checked and then used to
        // build the inbox, with setup running create through resume.
        Intent next = TestSupport.awaitNextStarted(home);
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        inboxScreen = Robolectric.buildActivity(InboxActivity.class, next).setup();
        return inboxScreen.get();
    }

    /** Leaving the inbox for a moment and coming back resumes the shown tab, which reloads its list. */
    private void comeBack() {
        // Pausing and then resuming the kept controller replays the lifecycle, and the tab on show
        // reloads its list; this is how the read state reaches the list and the badge.
        inboxScreen.pause().resume();
    }

    @Test
    public void readsAMessageWhichIsThenNoLongerNew() {
        InboxActivity inbox = openInbox();
        InboxListActivity list = (InboxListActivity) inbox.getCurrentActivity();
        // The server returns two mails; index 0 is the reply about the ATM card, and index 1
        // carries the favorite flag.
        TestSupport.idleUntil(() -> list.mails.size() == 2);
        assertEquals("Jawaban: Kartu ATM", list.mails.get(0).alias);
        assertTrue(list.mails.get(1).favorite);
        // The badge sits in the current tab's indicator view and shows the unread count, here 1.
        TextView badge = inbox.tabHost.getCurrentTabView().findViewById(R.id.badge_section);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // row 2: the list's first row is the pull-to-refresh header
        list.getListView().performItemClick(null, 2, 0);
        // Opening the row shows the mail's subject, its date as dd-MM-yyyy HH:mm, and its body.
        EmailDetailActivity detail = Flows.follow(list, EmailDetailActivity.class);
        assertEquals("Selamat datang di NTT Mobile", ((TextView) detail.findViewById(R.id.txt_subject)).getText().toString());
        assertEquals("01-12-2026 08:00", ((TextView) detail.findViewById(R.id.txt_date)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.txt_description)).getText().toString().startsWith("Terima kasih"));

        comeBack();
        // Waiting on both the unread count and the list size means the reload after comeBack has
        // finished.
        TestSupport.idleUntil(() -> list.unreadCount == 0 && list.mails.size() == 2);
        // In this list the favorite flag marks the unread mail: true for index 1 before it was
        // opened, false after.
        assertFalse(list.mails.get(1).favorite);
        // With no unread mail left the badge is hidden (GONE), not just emptied.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void readsANotificationCarryingAReceipt() {
        InboxActivity inbox = openInbox();
        // Switching by tag makes the notifications list the current tab activity.
        inbox.tabHost.setCurrentTabByTag("notifikasi");
        ListNotifikasiActivity notes = (ListNotifikasiActivity) inbox.getCurrentActivity();
        TestSupport.idleUntil(() -> notes.notifications.size() == 2);
        // The notification's title is held in the field named number.
        assertEquals("Transfer berhasil", notes.notifications.get(1).number);
        assertEquals(1, notes.unreadCount);

        // Position 2 is notification index 1, the unread one, because the header takes position 0.
        notes.getListView().performItemClick(null, 2, 0);
        EmailDetailActivity detail = Flows.follow(notes, EmailDetailActivity.class);
        assertEquals("Transfer berhasil", ((TextView) detail.findViewById(R.id.txt_subject)).getText().toString());
        // The notification body carries the transfer's reference number.
        assertTrue(((TextView) detail.findViewById(R.id.txt_description)).getText().toString().contains("No. Referensi 2026121014020001"));

        comeBack();
        TestSupport.idleUntil(() -> notes.unreadCount == 0 && notes.notifications.size() == 2);
        assertFalse(notes.notifications.get(1).favorite);
    }

    @Test
    public void writesAMessageAndFindsItInTheOutbox() {
        InboxActivity inbox = openInbox();
        inbox.findViewById(R.id.btn_new_mail).performClick();
        NewMailActivity mail = Flows.follow(inbox, NewMailActivity.class);
        mail.subjectField.setText("Kartu ATM hilang");
        mail.contentField.setText("Mohon blokir kartu ATM saya.");
        // Sending with subject and body filled starts the receipt screen.
        mail.findViewById(R.id.send_mail_btn_0490).performClick();

        AdminReceiptActivity receipt = Flows.follow(mail, AdminReceiptActivity.class);
        assertTrue(((TextView) receipt.findViewById(R.id.body_1)).getText().toString().contains("\"Kartu ATM hilang\" telah terkirim"));
        receipt.findViewById(R.id.inbox_btn).performClick();
        // The inbox button ends the receipt with a result whose wantInbox extra is the string
        // "true".
        assertEquals("true", shadowOf(receipt).getResultIntent().getStringExtra("wantInbox"));

        inbox.tabHost.setCurrentTabByTag("outbox");
        OutboxListActivity outbox = (OutboxListActivity) inbox.getCurrentActivity();
        TestSupport.idleUntil(() -> outbox.mails.size() == 1);
        // The outbox list keeps the subject of the sent mail in the field named number.
        assertEquals("Kartu ATM hilang", outbox.mails.get(0).number);

        // Position 1 is the single sent mail, after the header row.
        outbox.getListView().performItemClick(null, 1, 0);
        EmailDetailActivity detail = Flows.follow(outbox, EmailDetailActivity.class);
        assertEquals("Mohon blokir kartu ATM saya.", ((TextView) detail.findViewById(R.id.txt_description)).getText().toString());
    }

    @Test
    public void messageWithoutSubjectOrTextIsRefused() {
        InboxActivity inbox = openInbox();
        inbox.findViewById(R.id.btn_new_mail).performClick();
        NewMailActivity mail = Flows.follow(inbox, NewMailActivity.class);

        mail.contentField.setText("Isi tanpa subjek");
        mail.findViewById(R.id.send_mail_btn_0490).performClick();
        // With the body filled and the subject empty, the subject check fires.
        assertEquals("Subjek harus diisi", Flows.alertMessage());

        mail.subjectField.setText("Subjek");
        mail.contentField.setText("");
        mail.findViewById(R.id.send_mail_btn_0490).performClick();
        // With the subject filled and the body empty, the body check fires next.
        assertEquals("Isi pesan harus diisi", Flows.alertMessage());
        // The main looper is drained so that any start it still had queued would be recorded
        // before the test asserts none.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(mail).getNextStartedActivity());
    }

    @Test
    public void pushNotificationOpensTheInboxWhileLoggedIn() {
        // Logging in first gives the splash screen a session, so it routes the push to the inbox
        // instead of to login.
        Flows.home("budi", "rahasia1");
        Intent push = new Intent().putExtra("IS_FROM_PUSH_NOTIF", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // Three seconds of looper time are run so the splash screen's delayed steps fire before
        // its started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = TestSupport.awaitNextStarted(splash);
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());

        // The inbox built from the splash screen's intent opens on the mail list and loads the
        // same two mails.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, next).setup().get();
        InboxListActivity list = (InboxListActivity) inbox.getCurrentActivity();
        TestSupport.idleUntil(() -> list.mails.size() == 2);
    }

    @Test
    public void pushNotificationWithoutLoginOpensTheLoginScreen() {
        Intent push = new Intent().putExtra("IS_FROM_PUSH_NOTIF", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Without a prior login, the same push intent leads to the login screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.awaitNextStarted(splash).getComponent().getClassName());
    }
}
