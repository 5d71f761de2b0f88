/*
 * Walks the registration flow from SplashActivity against a backend server on this machine.
 * numberScreen, otpScreen, profileScreen and register each build on the one before, so a test can
 * start at any step. Each test gets a fresh backend on a free port, and its base URL is set as the
 * API's system property. Tests check toasts, field texts, saved preferences and the user records
 * the backend holds. FormHost hosts the registration form fragment on its own.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvaria.coveaccess.CoveApi;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;
import stubs.media.MediaProvider;

/** Registration (issue 4): number, OTP and profile from SplashActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * substring(3) drops the "+91", leaving the ten digits the user types. The profile shows the
     * full number again.
     */
    static final String PHONE = "+919876543210";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0);
        // Set before any screen starts, so the app's requests go to this backend.
        System.setProperty(CoveApi.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void tearDown() {
        // Stops the backend each test started, freeing its port.
        backend.stop();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void toasted(String text) throws Exception {
        // Polls until the newest toast has this text.
        AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void dialogClick(int id) {
        // Clicks a view inside the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** From the splash of an unregistered app (on a phone with a camera) to the number screen. */
    static Activity numberScreen() throws Exception {
        // Declares a camera on the phone before the splash starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppRun.start(SplashActivity.class);
        // Advances the clock 1700 ms before taking the screen that follows the splash.
        AppRun.later(1700);
        return AppRun.next();
    }

    /** Number entered with the terms ticked, up to the OTP screen. */
    static Activity otpScreen() throws Exception {
        Activity screen = numberScreen();
        type(screen, R.id.edtextphoneno, PHONE.substring(3));
        click(screen, R.id.checkbox);
        click(screen, R.id.btn_submit);
        toasted("OTP has been sent to your mobile number.");
        // The number and OTP steps share one activity, so the wait is for the OTP field to appear
        // in it.
        AppRun.until(() -> screen.findViewById(R.id.edTxt_otp) != null);
        return screen;
    }

    /** The OTP the backend sent, up to the profile form. */
    static Activity profileScreen(BackendServer backend) throws Exception {
        Activity screen = otpScreen();
        // otpFor reads the code the backend issued for the number.
        type(screen, R.id.edTxt_otp, backend.otpFor(PHONE));
        click(screen, R.id.btn_submit_nxt);
        AppRun.until(() -> screen.findViewById(R.id.register) != null);
        return screen;
    }

    /** Registers (or re-registers) with the profile form and checks that MainActivity opens. */
    static void register(Activity profile, String name) throws Exception {
        type(profile, R.id.nickname__edttxt, name);
        click(profile, R.id.register);
        // register passes only once the profile screen finishes, MainActivity is the next started
        // activity, and the appregister flag is true.
        AppRun.until(profile::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("APPFIRST", Context.MODE_PRIVATE).getBoolean("appregister", false));
    }

    @Test
    public void newUserRegistersAndReachesMain() throws Exception {
        Activity profile = profileScreen(backend);
        assertEquals("New User", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, text(profile, R.id.phoneNmumber));
        assertEquals("Register", text(profile, R.id.register));

        // Installs a media provider, so the picture can be offered to the app as a content URI.
        MediaProvider media = MediaProvider.install();          // a picture in the gallery
        File beach = new File(profile.getFilesDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(beach)) {
            // An 80 × 60 JPEG at quality 90 gives the gallery a real image file.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(profile, R.id.user_image);
        dialogClick(R.id.dialog_chooseAlbum);
        // Answers the pending pick request with RESULT_OK and the picture's URI.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(media.add(beach)));

        register(profile, "Asha");
        // The stored value is the file's path, not the content URI it was chosen by.
        assertEquals(beach.getPath(), PreferenceManager.getDefaultSharedPreferences(profile).getString("dpimagepath", null));
        // User 1 is the first user in a fresh backend.
        assertTrue(backend.user(1).contains("\"name\":\"Asha\""));
        assertTrue(backend.user(1).contains("\"mobileNumber\":\"" + PHONE + "\""));
    }

    @Test
    public void existingUserIsPrefilledAndReRegisters() throws Exception {
        // addUser returns the id that the later check reads back.
        int id = backend.addUser(PHONE, "Ravi");
        Activity profile = profileScreen(backend);
        assertEquals("Existing User", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", text(profile, R.id.nickname__edttxt));
        assertEquals("Update", text(profile, R.id.register));

        register(profile, "Ravi K");
        assertTrue(backend.user(id).contains("\"name\":\"Ravi K\""));
    }

    @Test
    public void badNumberIsRefused() throws Exception {
        Activity screen = numberScreen();
        // Submit starts disabled.
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());

        // Five digits is too short, so the number is refused.
        type(screen, R.id.edtextphoneno, "98765");
        click(screen, R.id.checkbox);
        click(screen, R.id.btn_submit);
        assertEquals(" Please check phone number .... ", ShadowToast.getTextOfLatestToast());
        // The backend has no OTP for the short number, which shows the request never reached it.
        assertNull(backend.otpFor("+9198765"));
    }

    @Test
    public void badOtpIsRefusedAndResendReturnsToTheNumber() throws Exception {
        Activity screen = otpScreen();
        type(screen, R.id.edTxt_otp, "123");
        click(screen, R.id.btn_submit_nxt);
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());

        // A six-digit code that differs from the issued one: 222222 if the backend issued 111111,
        // otherwise 111111.
        type(screen, R.id.edTxt_otp, backend.otpFor(PHONE).equals("111111") ? "222222" : "111111");
        click(screen, R.id.btn_submit_nxt);
        toasted("Error in  OTP verification");

        // Resend stays hidden until 30000 ms have passed.
        assertEquals(View.GONE, screen.findViewById(R.id.txtotpresend).getVisibility());
        AppRun.later(30000);
        click(screen, R.id.txtotpresend);
        AppRun.until(() -> screen.findViewById(R.id.edtextphoneno) != null);
        // Resend returns to the number step with the number still filled in.
        assertEquals(PHONE.substring(3), text(screen, R.id.edtextphoneno));
    }

    @Test
    public void profilePickersSendHeightAndWeightAndNameIsRequired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity profile = profileScreen(backend);

        // The height picker's default, confirmed unchanged, shows as "5.7 ft".
        click(profile, R.id.layout_height);          // 5 ft 7 in
        dialogClick(R.id.btn_datepicker_confirm);
        assertEquals("5.7 ft", text(profile, R.id.height_button));
        click(profile, R.id.layout_weight);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget1)).setValue(5);
        // 55.5 kg × 2.2046 ≈ 122.4, stored as 122.
        dialogClick(R.id.btn_datepicker_confirm);    // 55.5 kg = 122 lbs
        click(profile, R.id.layout_gander);
        dialogClick(R.id.dialog_female);

        // The app stores the height command and the weight command as text under "Commands".
        assertEquals("558", app.getSharedPreferences("Commands", 0).getString("heightCmd", null));
        assertEquals("122", app.getSharedPreferences("Commands", 0).getString("weightCmd", null));
        // The label keeps a trailing space.
        assertEquals("Female ", text(profile, R.id.gender_button));

        // The nickname was never typed, so the form is refused and the screen stays open.
        click(profile, R.id.register);
        assertEquals("Please enter mandatory fields", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void termsUntickedOnLeavingMustBeTickedAgain() throws Exception {
        ActivityController<RegisterPhoneNumber> controller = Robolectric.buildActivity(RegisterPhoneNumber.class).setup();
        Activity screen = controller.get();
        click(screen, R.id.checkbox);
        // A pause and resume clears the tick, so it must be ticked again.
        controller.pause().resume();
        type(screen, R.id.edtextphoneno, PHONE.substring(3));
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
        // performClick runs the listener even on a disabled view, so the terms check's toast still
        // appears.
        click(screen, R.id.btn_submit);
        assertEquals("Please Accept Terms and Conditions", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the backend's reply come back after the user has left its screen. */
    static void replyArrives() throws Exception {
        // Runs what is posted to the main looper, then sleeps in 20 ms steps until something new
        // arrives or 250 steps (5 s) pass, then runs it.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        for (int i = 0; i < 250 && main.isIdle(); i++) {
            Thread.sleep(20);
        }
        main.idle();
    }

    @Test
    public void repliesAfterLeavingTheScreenAreDropped() throws Exception {
        ActivityController<RegisterPhoneNumber> controller = Robolectric.buildActivity(RegisterPhoneNumber.class).setup();
        type(controller.get(), R.id.edtextphoneno, PHONE.substring(3));
        click(controller.get(), R.id.checkbox);
        click(controller.get(), R.id.btn_submit);
        // The screen is destroyed before the OTP reply comes back.
        controller.pause().stop().destroy();
        replyArrives();                                  // OTP sent

        for (boolean right : new boolean[]{false, true}) {   // a wrong OTP, then the right one
            // Each pass goes through the splash again to reach a new OTP screen.
            FragmentActivity screen = (FragmentActivity) otpScreen();
            String otp = backend.otpFor(PHONE);
            type(screen, R.id.edTxt_otp, right ? otp : otp.equals("111111") ? "222222" : "111111");
            click(screen, R.id.btn_submit_nxt);
            // Goes back to the number step before the verification reply arrives. The test passes
            // if nothing fails when the reply comes.
            screen.getSupportFragmentManager().popBackStackImmediate();    // back to the number
            replyArrives();
        }
    }

    /** A screen for RegisterUserFragment_Main, which no screen of the app hosts. */
    public static class FormHost extends AppCompatActivity
            implements RegisterUserFragment_Main.OnRegistrationFragmentInteractionListener {
        /**
         * Set by onRegistrationSuccess, so the test can wait for the form's callback.
         */
        boolean registered;

        @Override
        public void onRegistrationSuccess() {
            registered = true;
        }
    }

    static FormHost form(boolean existing) {
        FormHost host = Robolectric.buildActivity(FormHost.class).setup().get();
        // A code-200 reply for user id 1 with the shared phone number. existing decides whether
        // the form registers or updates.
        UserByPhoneNumberRes user = new UserByPhoneNumberRes.Builder().setCode(200).setExistingUser(existing)
                .setId(1).setName("Asha").setMobileNumber(PHONE).build();
        // commitNow attaches the fragment at once, so its views exist when host is returned.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RegisterUserFragment_Main.newInstance(PHONE, user)).commitNow();
        return host;
    }

    @Test
    public void registrationFormTellsItsScreenAndOutlivesIt() throws Exception {
        // Only run for the session the OTP step gives. The returned screen is not used.
        profileScreen(backend);                          // the OTP gives the session
        FormHost host = form(false);
        type(host, R.id.name, "Asha");
        click(host, R.id.register);
        // The form reports success through its host's callback.
        AppRun.until(() -> host.registered);
        assertTrue(backend.user(1).contains("\"name\":\"Asha\""));

        FormHost gone = form(true);
        type(gone, R.id.name, "Meena");
        click(gone, R.id.register);
        // The fragment is removed before the backend answers the update.
        gone.getSupportFragmentManager().beginTransaction()      // left before the update is answered
                .remove(gone.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        replyArrives();
        // The update still lands on the backend's user 1 after the form is gone.
        assertTrue(backend.user(1).contains("\"name\":\"Meena\""));
    }
}
