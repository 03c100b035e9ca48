/*
 * Walks the online account opening under Robolectric, from the options screen's registration entry
 * to the input host. The steps follow in turn: contact, OTP, ID card, face liveness, biodata,
 * income, branch, password, PIN and interview. Each step is the fragment in R.id.container, read
 * with shown. The static helpers chain: openOnboarding feeds enterContact and enterOtp, toBiodata
 * builds on them, bookInterview goes on from toBiodata, and step, pick and touch serve every
 * stage. OnboardingEndpoints.last gives the bank side of the application, whose step and JSON
 * fields show what each submission sent. Camera screens are driven by hand, with synthetic NV21
 * frames for liveness and a JPEG drawn on a Bitmap for the ID card.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.dialogs.MessageDialog;
import app.location.LastLocationFinder;
import app.onboarding.biodata.BiodataFormFragment;
import app.onboarding.biodata.BranchListFragment;
import app.onboarding.biodata.InterviewScheduleFragment;
import app.onboarding.biodata.OnboardingIncomeFragment;
import app.onboarding.biodata.PasswordFragment;
import app.onboarding.biodata.PinEntryFragment;
import app.onboarding.biodata.PinFragment;
import app.ui.branch.BranchAdapter;
import app.onboarding.biodata.ContactFragment;
import app.onboarding.biodata.IdCardFragment;
import app.onboarding.biodata.OtpFragment;
import app.ui.dialog.ImagePreviewDialog;

import bankserver.OnboardingEndpoints;

import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.NewOptionActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.service.LocationService;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.ListApplicationActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.idcard_captor.view_controller.IdcardCaptorActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness_yitu.StartActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search.Search2Activity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search.SearchActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The helpers are static and pass the host activity along; PhoneCamera.picture is static state
 * that a test sets just before a capture.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Each test gets its own bank server, and OnboardingEndpoints.last exposes its application
     * records.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * The phone number is the key for both the OTP lookup and the application lookup on the
     * server.
     */
    static final String PHONE = "081234567890";

    /** NewOptionActivity -> "registration": the screen it opens. */
    static Intent pressRegistration() {
        // The overlay permission and the location and camera grants are in place before the
        // options screen is built.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        NewOptionActivity options = Robolectric.buildActivity(NewOptionActivity.class).setup().get();
        options.findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.ll_registration).performClick();
        // Only the started intent is returned; the screen it names depends on the server's state,
        // and after an application has been saved it is ListApplicationActivity.
        return shadowOf(options).getNextStartedActivity();
    }

    /** NewOptionActivity -> "registration" -> OnlineOnboardingActivity -> the input host on the contact step. */
    static OnlineOnboardingInputActivity openOnboarding() {
        // A content provider is registered under MediaStore's authority, so media calls made
        // during the flow reach DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Intent online = pressRegistration();
        assertEquals(OnlineOnboardingActivity.class.getName(), online.getComponent().getClassName());
        OnlineOnboardingActivity start = Robolectric.buildActivity(OnlineOnboardingActivity.class, online).setup().get();
        // Once set up, OnlineOnboardingActivity starts the input host, whose intent is checked and
        // then built.
        Intent input = shadowOf(start).getNextStartedActivity();
        assertEquals(OnlineOnboardingInputActivity.class.getName(), input.getComponent().getClassName());
        OnlineOnboardingInputActivity host = Robolectric.buildActivity(OnlineOnboardingInputActivity.class, input).setup().get();
        // The host starts LocationService; here it is run by hand, as the phone would, and it
        // broadcasts the GPS fix.
        Robolectric.buildService(LocationService.class).create();
        // The helper returns only after the host holds a location from the service's broadcast.
        TestSupport.idleUntil(() -> host.currentLocation != null);
        return host;
    }

    static Fragment shown(OnlineOnboardingInputActivity host) {
        // Returns the fragment now in the container, which is null before any step has been shown.
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Contact step: phone and email, confirm "Ya" -> requestOtpPost -> OTP step. */
    static void enterContact(OnlineOnboardingInputActivity host, String phone) {
        ContactFragment contact = (ContactFragment) shown(host);
        contact.phoneInput.setText(phone);
        contact.emailInput.setText("andi@mail.example");
        contact.nextButton.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        // nextButton opens a confirming MessageDialog; the choice the doc calls "Ya" is its
        // negativeButton, and pressing it sends the OTP request.
        confirm.negativeButton.performClick();
        // The OTP step replaces the contact step only after the server has answered.
        TestSupport.idleUntil(() -> shown(host) instanceof OtpFragment);
    }

    static void enterOtp(OnlineOnboardingInputActivity host, String otp) {
        OtpFragment otpStep = (OtpFragment) shown(host);
        otpStep.otpInput.setText(otp);
        // No wait here; callers wait for the outcome themselves, because a wrong OTP leaves
        // OtpFragment on screen.
        otpStep.submitButton.performClick();
    }

    /** Contact, OTP, ID card by NIK and the face liveness check: the host on the biodata step. */
    static OnlineOnboardingInputActivity toBiodata() {
        OnlineOnboardingInputActivity host = openOnboarding();
        enterContact(host, PHONE);
        // The OTP is read from the server's record for the phone, the code it would have sent.
        String otp = OnboardingEndpoints.last.otpFor(PHONE);
        assertNotNull(otp);

        enterOtp(host, otp);
        TestSupport.idleUntil(() -> shown(host) instanceof IdCardFragment);
        // The application exists once the OTP is accepted, and the host copies its id and
        // applicationId into onboardingData.
        OnboardingEndpoints.Application record = OnboardingEndpoints.last.byPhone(PHONE);
        assertEquals(record.id, host.onboardingData.id);
        assertEquals(record.applicationId, host.onboardingData.applicationId);

        IdCardFragment idCard = (IdCardFragment) shown(host);
        idCard.nikInput.setText("5371010101900001");
        idCard.submitButton.performClick();
        // Submitting the NIK moves the record to SELFIE and shows a preview dialog; its message
        // text is the NIK.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        assertEquals("SELFIE", record.step);
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        assertEquals("5371010101900001", preview.messageText.getText().toString());
        // Confirming the preview starts the liveness screen for a result.
        preview.confirmButton.performClick();

        // Selfie step: the face liveness check.
        Intent liveness = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(StartActivity.class.getName(), liveness.getComponent().getClassName());
        Intent selfie = passLiveness(liveness);
        // The liveness result is handed back to the host as though that screen had returned,
        // carrying the image and result_info extras.
        shadowOf(host).receiveResult(liveness, Activity.RESULT_OK, selfie);
        // step reports the shown fragment and any dialog's message if the biodata form does not
        // appear.
        step(host, BiodataFormFragment.class);
        assertEquals("BIODATA", record.step);
        return host;
    }

    @Test
    public void opensAnAccountOnlineThroughTheSteps() {
        bookInterview();
        // The stored interview JSON may escape slashes as \/, so they are unescaped before
        // matching; the date picked as updateDate(2027, 0, 15) is stored as 15/01/2027.
        assertTrue(OnboardingEndpoints.last.byPhone(PHONE).interview.replace("\\/", "/").contains("\"interviewDate\":\"15/01/2027\""));
    }

    /** All the steps from the biodata on, up to the interview booked (with the phone's push token): the host in front. */
    static OnlineOnboardingInputActivity bookInterview() {
        OnlineOnboardingInputActivity host = toBiodata();
        OnboardingEndpoints.Application record = OnboardingEndpoints.last.byPhone(PHONE);
        // The full name comes from the ID data looked up by the NIK.
        assertEquals("ANDI WIJAYA", host.onboardingData.resident.fullName);

        // Biodata: the residence is the one on the record; regency and postal code are picked.
        BiodataFormFragment biodata = (BiodataFormFragment) shown(host);
        // Checking sameAsCheckBox keeps the residence on the record; only the regency and the
        // postal code are then picked.
        biodata.sameAsCheckBox.setChecked(true);
        biodata.regencyField.performClick();
        // Each field click opens a search list for a result, and pick answers it with the named
        // entry.
        pick(host, "KOTA KUPANG");
        biodata.postalCodeField.performClick();
        pick(host, "85111");
        biodata.motherNameField.setText("MARIA");
        biodata.submitLayout.performClick();
        step(host, OnboardingIncomeFragment.class);
        assertEquals("RESIDENTIAL", record.step);
        // The residential JSON stores the regency under the key dati2.
        assertTrue(record.residential.contains("\"dati2\":\"KOTA KUPANG\""));
        assertTrue(record.residential.contains("\"postalCode\":\"85111\""));

        // Income: education, occupation and income source lists, the monthly income.
        OnboardingIncomeFragment income = (OnboardingIncomeFragment) shown(host);
        // The three spinners get their adapters only after their lists load, so the selections
        // wait for all of them.
        TestSupport.idleUntil(() -> income.educationSpinner.getAdapter() != null && income.occupationSpinner.getAdapter() != null
                && income.incomeSpinner.getAdapter() != null);
        income.educationSpinner.setSelection(1);
        income.occupationSpinner.setSelection(0);
        income.incomeSpinner.setSelection(1);
        income.incomeField.setText("7500000");
        income.submitButton.performClick();
        step(host, BranchListFragment.class);
        assertEquals("INCOME", record.step);
        // The income typed as 7500000 is sent as "7,500,000"; selections 1, 0 and 1 map to the
        // codes S1, 01 and 2 in the lists the server sent.
        assertEquals("{\"education\":\"S1\",\"occupation\":\"01\",\"incomeSource\":\"2\",\"income\":\"7,500,000\"}", record.income);

        // Branch: the nearest account-opening branches (location type 3); the first is chosen.
        BranchListFragment branch = (BranchListFragment) shown(host);
        // The branch RecyclerView fills asynchronously; at least one branch must be in the
        // adapter.
        TestSupport.idleUntil(() -> branch.branchList.getAdapter() != null && branch.branchList.getAdapter().getItemCount() > 0);
        // A RecyclerView binds view holders only during layout, so it is measured and laid out
        // before position 0's holder is looked up.
        branch.branchList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        branch.branchList.layout(0, 0, 1080, 1920);
        ((BranchAdapter.BranchViewHolder) branch.branchList.findViewHolderForAdapterPosition(0)).chooseButton.performClick();
        // Choosing a branch asks for confirmation in an AlertDialog; its positive button submits
        // the branch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step(host, PasswordFragment.class);
        assertEquals("{\"branchCode\":\"001\",\"description\":\"Kantor Pusat Kupang\"}", record.branch);
        // Leaving the branch list ends its location updates.
        LocationManager locations = (LocationManager) host.getSystemService(android.content.Context.LOCATION_SERVICE);
        // No LastLocationFinder listener is left on LocationManager, so the branch screen's
        // location updates stop once it is left.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().stream().noneMatch(l -> l instanceof LastLocationFinder.LocationUpdateListener));

        // Password, PIN and PIN confirmation: inputCredentialPost.
        PasswordFragment password = (PasswordFragment) shown(host);
        password.newPasswordInput.setText("Rahasia#123");
        password.confirmPasswordInput.setText("Rahasia#123");
        password.submitButton.performClick();
        step(host, PinFragment.class);
        PinFragment pin = (PinFragment) shown(host);
        // Digits pressed in the order 1,3,5,2,4,6 give the PIN 135246, the value the preferences
        // check below looks for.
        for (View digit : new View[]{pin.digit1Image, pin.digit3Image, pin.digit5Image, pin.digit2Image, pin.digit4Image, pin.digit6Image}) {
            touch(digit);
        }
        pin.confirmButton.performClick();
        step(host, PinEntryFragment.class);
        PinEntryFragment confirm = (PinEntryFragment) shown(host);
        // The confirmation screen takes the same sequence; a different one would not lead on to
        // the interview step.
        for (View digit : new View[]{confirm.digit1Button, confirm.digit3Button, confirm.digit5Button, confirm.digit2Button, confirm.digit4Button, confirm.digit6Button}) {
            touch(digit);
        }
        confirm.confirmButton.performClick();
        step(host, InterviewScheduleFragment.class);
        // The credential sent holds a hashMobilePin key.
        assertTrue(record.credential.contains("\"hashMobilePin\""));
        // Neither the password nor the PIN is kept on the device as typed.
        String kept = host.getSharedPreferences("PREFERENCES", android.content.Context.MODE_PRIVATE).getAll().toString();
        // The whole preference map, printed as text, must contain neither the password nor 135246;
        // the printed map is also the assertion's failure message.
        assertTrue(kept, !kept.contains("Rahasia#123") && !kept.contains("135246"));

        // Interview: a date and a time slot for the video call; the application is booked.
        InterviewScheduleFragment interview = (InterviewScheduleFragment) shown(host);
        interview.interviewDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 0 is January and the date set is 15 January 2027.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback write the chosen date into the field before it is read.
        ShadowLooper.idleMainLooper();
        assertTrue(interview.interviewDateField.getText().toString().contains("2027"));
        interview.submitButton.performClick();
        // Booking is done once the record's step is INTERVIEW and an alert about the video call is
        // shown.
        TestSupport.idleUntil(() -> "INTERVIEW".equals(record.step) && ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("video call"));
        return host;
    }

    /** A residence other than the ID card's: province, regency, district and village from the region lists, then the postal code. */
    @Test
    public void residenceElsewhereIsPickedFromTheRegionLists() {
        OnlineOnboardingInputActivity host = toBiodata();
        BiodataFormFragment biodata = (BiodataFormFragment) shown(host);
        biodata.birthPlaceField.setText("KUPANG");
        // The birth regency is picked from a search list like the other region fields.
        biodata.regencyField.performClick();
        pick(host, "KABUPATEN SIKKA");
        biodata.addressField.setText("JL. AHMAD YANI NO. 1");
        biodata.rtField.setText("004");
        biodata.rwField.setText("001");
        // With sameAsCheckBox left unchecked, each click on postalCodeField opens the next list in
        // turn: province, regency, district, village, then postal code, and each pick must finish
        // before the next click.
        biodata.postalCodeField.performClick();
        pick(host, "NUSA TENGGARA TIMUR");
        biodata.postalCodeField.performClick();
        pick(host, "KABUPATEN SIKKA");
        biodata.postalCodeField.performClick();
        pick(host, "ALOK");
        biodata.postalCodeField.performClick();
        pick(host, "KOTA UNENG");
        biodata.postalCodeField.performClick();
        pick(host, "86111");
        biodata.motherNameField.setText("MARIA");
        biodata.submitLayout.performClick();
        step(host, OnboardingIncomeFragment.class);
        String residential = OnboardingEndpoints.last.byPhone(PHONE).residential;
        // With the box unchecked, the residence is sent with sameAsId "N" and the district,
        // village and postal code picked.
        assertTrue(residential, residential.contains("\"sameAsId\":\"N\"") && residential.contains("\"district\":\"ALOK\"")
                && residential.contains("\"subdistrict\":\"KOTA UNENG\"") && residential.contains("\"postalCode\":\"86111\""));
    }

    /** Waits for the next step's screen; a message shown instead is reported. */
    static void step(OnlineOnboardingInputActivity host, Class<? extends Fragment> next) {
        try {
            // idleUntil fails with an AssertionError when the wait runs out, and that error is
            // caught to build a clearer one.
            TestSupport.idleUntil(() -> next.isInstance(shown(host)));
        } catch (AssertionError e) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message names the fragment on screen and the latest dialog: a MessageDialog's
            // text, else an AlertDialog's message, else the dialog object itself, which may be
            // null.
            throw new AssertionError(next.getSimpleName() + " not shown; " + shown(host).getClass().getSimpleName() + " with "
                    + (dialog instanceof MessageDialog ? ((MessageDialog) dialog).contentView.getText()
                    : ShadowAlertDialog.getLatestAlertDialog() == null ? dialog : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }

    static void touch(View digit) {
        // The PIN digits are pressed as a down and up touch pair at (0,0), not through
        // performClick.
        digit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        digit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A search list opened for a result: picks the entry with this text and returns it. */
    static void pick(OnlineOnboardingInputActivity host, String entry) {
        // Robolectric lists every start here, newest last: wait until the newest is the list's screen.
        TestSupport.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null
                && String.valueOf(shadowOf(host).peekNextStartedActivityForResult().intent.getComponent()).contains(".search.Search"));
        // After the wait, the newest start for a result is the search list; taking it removes it
        // from the queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        Class<SearchActivity> screen = (Class<SearchActivity>) (Class<?>) (intent.getComponent().getClassName()
                .endsWith("Search2Activity") ? Search2Activity.class : SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(screen, intent).setup().get();
        // The clicked position is the entry's index in searchList, so the text must match an entry
        // exactly.
        search.listView.performItemClick(null, search.searchList.indexOf(entry), 0);
        // The search screen's result code and intent are delivered back to the host, which fills
        // the field that opened the list.
        shadowOf(host).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * Runs the face liveness screen on the front camera: the camera stand-in of Robolectric
     * delivers NV21 frames of a lit, moving face box until the check passes; returns its result.
     */
    static Intent passLiveness(Intent liveness) {
        // Camera id 0 is registered as a front camera with orientation 270 before the liveness
        // screen opens and looks for it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        StartActivity live = Robolectric.buildActivity(StartActivity.class, liveness).setup().get();
        // Calling surfaceCreated on every callback of the fake holder makes the screen open its
        // camera.
        for (SurfaceHolder.Callback callback : shadowOf(live.previewView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(live.previewView.getHolder());
        }
        assertNotNull(live.camera);
        // The progress ring runs for RING_DURATION_MS once the SDK is ready; then detection starts.
        TestSupport.idleUntil(() -> live.controller != null && live.controller.detector != null);
        // The loop stops when the screen finishes or after 30 seconds of wall-clock time; the
        // result code then tells which.
        long end = System.currentTimeMillis() + 30000;
        int n = 0;
        while (!live.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            // n counts frames, and every other frame is inverted, so successive frames differ, the
            // change the doc calls a moving face box.
            shadowOf(live.camera).invokePreviewCallback(frame(live.previewSize.width, live.previewSize.height, n++ % 2 == 0));
            try {
                // A short real-time pause between frames lets work outside the main looper make
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A pass ends the screen with RESULT_OK, an image byte array and a result_info string.
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        Intent result = shadowOf(live).getResultIntent();
        assertNotNull(result.getByteArrayExtra("image"));
        assertNotNull(result.getStringExtra("result_info"));
        return result;
    }

    /** An NV21 frame: a checkerboard of light and dark luma, inverted on every other frame. */
    static byte[] frame(int width, int height, boolean inverted) {
        // An NV21 frame is width×height luma bytes followed by half as many chroma bytes; at
        // 640×480 that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The squares are 16 pixels wide; at x=20, y=5 the sum 1+0 is odd, so the pixel is
                // dark (60) unless the frame is inverted.
                boolean light = ((x / 16 + y / 16) % 2 == 0) != inverted;
                nv21[y * width + x] = (byte) (light ? 190 : 60);
            }
        }
        // Every chroma byte is set to 128, the neutral value, so the frame carries only
        // brightness.
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    /** The phone's back camera: the photo it takes is the picture held up to it. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * A static field set by the test before the capture button is pressed; every camera
         * instance returns it.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, with the stored picture and a null camera; shutter
            // and raw are ignored.
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** A KTP as a JPEG: a light-blue card with the holder's photo on its right. */
    static byte[] ktpPhoto() {
        // 856×540 pixels keeps the 85.6 × 54 mm proportions of an ID-1 card.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(170, 210, 235));
        Paint face = new Paint();
        face.setColor(Color.rgb(200, 60, 60));
        // The red rectangle spans x 600 to 800 and y 110 to 430 on the card's right side, where
        // the captor looks for the holder's photo.
        canvas.drawRect(600, 110, 800, 430, face);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Compressed as a JPEG at quality 90, the format the shadowed camera hands to its jpeg
        // callback.
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** ID-card step by photo: IdcardCaptorActivity -> uploadIdCard2; the face cut from the card is kept for the selfie. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhoneCamera.class)
    public void idCardPhotoIsReadByTheServer() {
        // Native graphics mode gives real pixels for the drawing and the JPEG, and PhoneCamera
        // makes the capture return ktpPhoto.
        OnlineOnboardingInputActivity host = openOnboarding();
        enterContact(host, PHONE);
        enterOtp(host, OnboardingEndpoints.last.otpFor(PHONE));
        TestSupport.idleUntil(() -> shown(host) instanceof IdCardFragment);
        IdCardFragment idCard = (IdCardFragment) shown(host);

        idCard.captureButton.performClick();
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(IdcardCaptorActivity.class.getName(), capture.getComponent().getClassName());
        IdcardCaptorActivity captor = Robolectric.buildActivity(IdcardCaptorActivity.class, capture).setup().get();
        // The surface callbacks are called by hand, so the captor opens its camera before the
        // capture button is pressed.
        for (SurfaceHolder.Callback callback : shadowOf(captor.previewView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(captor.previewView.getHolder());
        }
        // The picture must be in place before the capture, since takePicture hands it straight to
        // the callback.
        PhoneCamera.picture = ktpPhoto();
        captor.captureButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(captor).getResultCode());
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, shadowOf(captor).getResultIntent());

        // nextButton becomes visible once the server has read the card; the record is then at
        // SELFIE.
        TestSupport.idleUntil(() -> idCard.nextButton.getVisibility() == View.VISIBLE);
        OnboardingEndpoints.Application record = OnboardingEndpoints.last.byPhone(PHONE);
        assertEquals("SELFIE", record.step);
        // The NIK the server read from the photo is shown in statusText.
        assertEquals("5371010101900001", idCard.statusText.getText().toString());
        // The face cut from the card is saved to faceFile for the selfie step.
        assertTrue(idCard.faceFile.length() > 0);
        idCard.nextButton.performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** An application left after its ID card resumes from the options screen at the step the server reports (the selfie). */
    @Test
    public void savedApplicationResumesAtItsStep() {
        OnlineOnboardingInputActivity host = openOnboarding();
        enterContact(host, PHONE);
        enterOtp(host, OnboardingEndpoints.last.otpFor(PHONE));
        TestSupport.idleUntil(() -> shown(host) instanceof IdCardFragment);
        ((IdCardFragment) shown(host)).nikInput.setText("5371010101900001");
        ((IdCardFragment) shown(host)).submitButton.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        // Going back from the preview finishes the host, and the application stays saved on the
        // server.
        host.onBackPressed();
        assertTrue(host.isFinishing());

        // With an application saved, registration now opens the list of applications instead of a
        // new onboarding.
        Intent list = pressRegistration();
        assertEquals(ListApplicationActivity.class.getName(), list.getComponent().getClassName());
        ListApplicationActivity saved = Robolectric.buildActivity(ListApplicationActivity.class, list).setup().get();
        OnboardingEndpoints.Application record = OnboardingEndpoints.last.byPhone(PHONE);
        assertEquals(record.applicationId, saved.application.applicationId);
        ((ViewGroup) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The start after the click may come later, so the wait peeks without taking the intent.
        TestSupport.idleUntil(() -> shadowOf(saved).peekNextStartedActivity() != null);

        OnlineOnboardingInputActivity resumed = Robolectric.buildActivity(OnlineOnboardingInputActivity.class,
                shadowOf(saved).getNextStartedActivity()).setup().get();
        // The host resumes at STEP_SELFIE with the saved id and starts the liveness screen at
        // once.
        assertEquals(OnlineOnboardingInputActivity.STEP_SELFIE, resumed.step);
        assertEquals(record.id, resumed.onboardingData.id);
        assertEquals(StartActivity.class.getName(), shadowOf(resumed).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void wrongOtpIsRefusedAndEmptyFieldsStayOnTheScreen() {
        OnlineOnboardingInputActivity host = openOnboarding();
        ContactFragment contact = (ContactFragment) shown(host);
        // Pressing next with the phone empty shows the empty-phone message in an AlertDialog.
        contact.nextButton.performClick();
        assertEquals(host.getString(com.elrobex.bankntt.mb.nttmobile.R.string.onlineOnboardingMessagePhoneNumberMustNotBeEmpty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        enterContact(host, PHONE);
        OtpFragment otpStep = (OtpFragment) shown(host);
        // An empty OTP is refused on the device with its own message.
        otpStep.submitButton.performClick();
        assertEquals(host.getString(com.elrobex.bankntt.mb.nttmobile.R.string.onlineOnboardingMessageOtpMustNotBeEmpty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String otp = OnboardingEndpoints.last.otpFor(PHONE);
        // Whichever of 000000 and 111111 differs from the real OTP is entered, so the code is
        // always wrong.
        enterOtp(host, otp.equals("000000") ? "111111" : "000000");
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "Kode OTP salah".equals(((MessageDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString()));
        assertEquals(OtpFragment.class, shown(host).getClass());
        // A wrong OTP leaves the step on OtpFragment and creates no application, so the lookup by
        // phone returns null.
        assertEquals(null, OnboardingEndpoints.last.byPhone(PHONE));
    }
}
