/*
 * Drives the settings hub, the account editing screen, the about screen and the user details
 * screen under Robolectric, with a stub backend server for the name update. Each test either
 * registers through RegistrationTest's helpers or builds a screen directly, then acts through
 * shared click, type and dialog helpers. It checks screen text, toasts, the backend's stored user
 * and the values saved in shared preferences. AppRun.next opens whichever activity the app started
 * last, so a test can follow the app from screen to screen.
 */
package com.sytero.gfit;

import static com.sytero.gfit.RegistrationTest.PHONE;
import static com.sytero.gfit.RegistrationTest.click;
import static com.sytero.gfit.RegistrationTest.dialogClick;
import static com.sytero.gfit.RegistrationTest.text;
import static com.sytero.gfit.RegistrationTest.toasted;
import static com.sytero.gfit.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.renvaria.coveaccess.CoveApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;
import stubs.media.MediaProvider;

/** The account screens (issue 8): My Account, About and User Info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The server's own base URL goes into the property named by CoveApi.BASE_URL_PROPERTY
        // before any screen is built, so the screens' requests reach this server.
        backend = new BackendServer(0);
        System.setProperty(CoveApi.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // The settings hub's row, opening its screen.
    private Activity fromHub(int row) throws Exception {
        // setup takes the hub through create, start and resume so its rows can be clicked. The
        // click only starts the next screen, which AppRun.next then builds from the started
        // intent.
        Activity hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        click(hub, row);
        return AppRun.next();
    }

    // My Account shows the registered name; the new name is updated on the backend.
    private void updatesName(int id, String before) throws Exception {
        Activity account = fromHub(R.id.layout_userinfo);
        assertEquals(before, text(account, R.id.nickname__edttxt));
        assertEquals(PHONE, text(account, R.id.phoneNmumber));
        type(account, R.id.nickname__edttxt, "Meena");
        click(account, R.id.register);
        toasted("successfully updated");
        // The backend's stored JSON for this id must carry the new name, and the screen must be
        // finishing after the successful update.
        assertTrue(backend.user(id).contains("\"name\":\"Meena\""));
        assertTrue(account.isFinishing());
    }

    @Test
    public void myAccountUpdatesANewUser() throws Exception {
        // The user registered here is then looked up in the backend under id 1.
        RegistrationTest.register(RegistrationTest.profileScreen(backend), "Asha");
        updatesName(1, "Asha");
    }

    @Test
    public void myAccountUpdatesAReturningUser() throws Exception {
        // Adding another user first puts an entry ahead of Ravi, so the update must reach the id
        // addUser returned for Ravi.
        backend.addUser("+911111111111", "Other");
        int id = backend.addUser(PHONE, "Ravi");
        RegistrationTest.register(RegistrationTest.profileScreen(backend), "Ravi");
        updatesName(id, "Ravi");
    }

    @Test
    public void myAccountUpdateFailureToasts() throws Exception {
        RegistrationTest.register(RegistrationTest.profileScreen(backend), "Asha");
        // With the server stopped, the update request fails; the screen must toast the failure
        // text and stay open.
        backend.stop();
        Activity account = fromHub(R.id.layout_userinfo);
        click(account, R.id.register);
        toasted(" Failed ErrorModel update ");
        assertFalse(account.isFinishing());
    }

    @Test
    public void myAccountHeightAndWeightAreSentAndKeptOnResume() throws Exception {
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity account = controller.get();
        click(account, R.id.layout_height);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget1)).setValue(6);
        dialogClick(R.id.btn_datepicker_confirm);    // 5 ft 6 in
        click(account, R.id.layout_weight);
        dialogClick(R.id.btn_datepicker_confirm);    // 55.0 kg = 121 lbs
        // The default 55.0 kg is about 121.25 lbs and is stored as whole pounds, "121", next to
        // the height command "550".
        assertEquals("550", app.getSharedPreferences("Commands", 0).getString("heightCmd", null));
        assertEquals("121", app.getSharedPreferences("Commands", 0).getString("weightCmd", null));

        // Pausing and resuming reloads the buttons, so the chosen values must come back from
        // storage as "5.6 ft" and "55.0 kg".
        controller.pause().resume();
        assertEquals("5.6 ft", text(account, R.id.height_button));
        assertEquals("55.0 kg", text(account, R.id.weight_button));
    }

    @Test
    public void myAccountPhoneButtonGoesBackToNumberEntry() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        click(account, R.id.phoneNmumber);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // later(0) runs the posts already due on the main looper before AppRun.next looks for a
        // started activity.
        AppRun.later(0);
        assertTrue(AppRun.next() instanceof RegisterPhoneNumber);
    }

    @Test
    public void myAccountViewComesBackAfterAPhoto() throws Exception {
        // The camera feature and the media stub are both in place before the screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MediaProvider.install();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        click(account, R.id.user_image);
        dialogClick(R.id.dialog_takepicture);
        FragmentManager fragments = account.getSupportFragmentManager();
        Fragment form = fragments.findFragmentById(R.id.fragment);
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // at once. The register button must get its "Update" label back without any saved view
        // state.
        fragments.beginTransaction().detach(form).commitNow();
        fragments.beginTransaction().attach(form).commitNow();    // view made again, no saved state
        assertEquals("Update", text(account, R.id.register));
    }

    @Test
    public void aboutOpensWithTheVersion() throws Exception {
        Activity about = fromHub(R.id.layout_aboutus);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("Version 1.0", text(about, R.id.version_txt));
    }

    @Test
    public void userInfoSavesItsValues() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MediaProvider media = MediaProvider.install();
        ActivityController<UserDetailsActivity> controller = Robolectric.buildActivity(UserDetailsActivity.class).setup();
        UserDetailsActivity info = controller.get();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

        type(info, R.id.nickname__edttxt, "Mini");
        // Typing alone saves the name under userNameSave, with no confirm step.
        assertEquals("Mini", pref.getString("userNameSave", null));

        click(info, R.id.layout_gander);
        dialogClick(R.id.dialog_female);
        assertEquals("Female", text(info, R.id.gender_button));
        click(info, R.id.layout_age);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerAge)).setValue(30);
        dialogClick(R.id.dialogConfirm);
        // The picker's age is stored as an int under currenAgeValue.
        assertEquals(30, pref.getInt("currenAgeValue", 0));
        click(info, R.id.layout_height);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget1)).setValue(10);
        dialogClick(R.id.btn_datepicker_confirm);    // 5 ft 10 in
        assertEquals("510", app.getSharedPreferences("Commands", 0).getString("heightCmd", null));
        click(info, R.id.layout_weight);
        dialogClick(R.id.btn_datepicker_confirm);    // 55 kg
        assertEquals("121", app.getSharedPreferences("Commands", 0).getString("weightCmd", null));

        click(info, R.id.user_image);
        dialogClick(R.id.dialog_takepicture);
        // The camera intent comes from the shadow's list of activities started for a result. Its
        // EXTRA_OUTPUT URI names where the photo must be written.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // media.file maps that URI to a real file. An 80×60 JPEG written there is what the screen
        // decodes.
        try (FileOutputStream out = new FileOutputStream(media.file(photo))) {   // the camera app
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK for the same intent hands control back to the screen, which must
        // then save a non-empty imageFile.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(pref.getString("imageFile", "").isEmpty());

        controller.pause().resume();
        // Once a photo is stored, the photo text must be GONE after resume.
        assertEquals(View.GONE, info.findViewById(R.id.photo_txt).getVisibility());
    }

    @Test
    public void userInfoReopensTheSavedInchesAndSendsWholePounds() throws Exception {
        UserDetailsActivity info = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
        click(info, R.id.layout_height);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget1)).setValue(10);
        dialogClick(R.id.btn_datepicker_confirm);
        // Reopening the picker without touching it must start from the saved 10 inches, so
        // confirming again still stores "510".
        click(info, R.id.layout_height);             // 5 ft 10 in again
        dialogClick(R.id.btn_datepicker_confirm);
        assertEquals("510", app.getSharedPreferences("Commands", 0).getString("heightCmd", null));

        click(info, R.id.layout_weight);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget1)).setValue(5);
        // 55.5 kg is about 122.36 lbs, stored as "122".
        dialogClick(R.id.btn_datepicker_confirm);    // 55.5 kg = 122 lbs
        assertEquals("122", app.getSharedPreferences("Commands", 0).getString("weightCmd", null));
        click(info, R.id.layout_weight);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget2)).setValue(1);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpickerTarget)).setValue(150);
        dialogClick(R.id.btn_datepicker_confirm);    // 150.5 lbs
        // With the pickers set to 150 and 1, read by the note above as 150.5 lbs, the stored
        // command is "150": the half pound is dropped, not rounded up.
        assertEquals("150", app.getSharedPreferences("Commands", 0).getString("weightCmd", null));
    }

    @Test
    public void userInfoKeepsNoPictureThatDoesNotDecode() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);    // as on the phone: a missing file decodes to null
        MediaProvider media = MediaProvider.install();
        UserDetailsActivity info = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
        click(info, R.id.user_image);
        dialogClick(R.id.dialog_chooseAlbum);
        // The album result points at a media URI for a file that was never written, so decoding it
        // yields null.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(media.add(new File(info.getFilesDir(), "gone.jpg"))));
        // A picture that fails to decode leaves imageFile at its empty default instead of being
        // saved.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("imageFile", ""));
    }
}
