/*
 * Runs the library's onboarding and activity-logging calls under Robolectric against a local
 * BackendServer. setUp starts a fresh server for each test and points the library at it through
 * the base-URL system property; tearDown stops the server and clears the property. Each call
 * reports to a Result, which pumps the main looper until a callback arrives. Most tests first sign
 * in by verifying the number and then fetching the user with the OTP the server issued. After that
 * they register, update or log activity and check both the callback and the server's stored data.
 */
package com.renvaria.coveaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvaria.coveaccess.constants.ErrorConstants;
import com.renvaria.coveaccess.fitness.CoveActivityTracker;
import com.renvaria.coveaccess.fitness.model.ActivityBaseUnit;
import com.renvaria.coveaccess.fitness.model.ActivityData;
import com.renvaria.coveaccess.fitness.model.ActivityRes;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.PhoneNumberVerificationReq;
import com.renvaria.coveaccess.onboarding.model.PhoneNumberVerificationRes;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserRes;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserRes;
import com.renvaria.coveaccess.onboarding.model.UpdateUserReq;
import com.renvaria.coveaccess.onboarding.model.UpdateUserRes;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberReq;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;
import com.renvaria.coveaccess.prefs.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import stubs.backend.BackendServer;

/**
 * The library's calls, from GfitApplication's initCoveApi, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoveOnboardingTest {

    /**
     * Every test uses this number, and the server keys OTPs and users by it.
     */
    private static final String PHONE = "+919876543210";

    private BackendServer backend;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; baseUrl() reports the one in use.
        backend = new BackendServer(0);
        // CoveApi reads this property only when it builds its service, so it must be set before
        // the test's first call.
        System.setProperty(CoveApi.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing the property stops a later test from aiming at this stopped server.
        System.clearProperty(CoveApi.BASE_URL_PROPERTY);
    }

    /** Collects the one callback of a call, delivered on the main looper. */
    private static class Result<T> implements CoveApiListener<T, CoveApiErrorModel> {
        T success;
        CoveApiErrorModel error;

        @Override
        public void onSuccess(T t) {
            // Checks that the executor CoveApi installs delivers success on the main looper;
            // onError makes no such check.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            success = t;
        }

        @Override
        public void onError(CoveApiErrorModel e) {
            error = e;
        }

        /**
         * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, so it waits about
         * 10 seconds at most. It stops as soon as either field is set. Idling runs the callback
         * that the network thread posted to the main looper.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && success == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", success != null || error != null);
            return this;
        }
    }

    private UserByPhoneNumberRes signIn() throws InterruptedException {
        Result<PhoneNumberVerificationRes> verified = new Result<>();
        CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq(PHONE), verified);
        verified.await();
        Result<UserByPhoneNumberRes> user = new Result<>();
        CoveOnboarding.getUserByPhoneNumber(new UserByPhoneNumberReq(PHONE, backend.otpFor(PHONE)), user);
        return user.await().success;
    }

    /**
     * Writes a few fixed bytes to one cache file, overwritten on every call; only its presence as
     * a picture part matters here.
     */
    private static File picture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dp.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    /**
     * Sends a returning-user registration with a name, the shared number, the given id and a
     * picture, then waits for the result.
     */
    private Result<RegisterExistingUserRes> registerExisting(String userId) throws Exception {
        RegisterExistingUserReq req = new RegisterExistingUserReq();
        req.setName("Asha R");
        req.setMobileNumber(PHONE);
        req.setUserId(userId);
        req.setDpFile(picture());
        Result<RegisterExistingUserRes> result = new Result<>();
        CoveOnboarding.registerExistingUser(req, result);
        return result.await();
    }

    @Test
    public void verifyPhoneNumber_issuesOtp() throws Exception {
        Result<PhoneNumberVerificationRes> result = new Result<>();
        CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq(PHONE), result);
        assertEquals(200, result.await().success.getCode());
        // The issued OTP is expected to be exactly six digits.
        assertTrue(backend.otpFor(PHONE).matches("\\d{6}"));
    }

    @Test
    public void getUserByPhoneNumber_knownUser() throws Exception {
        // addUser seeds the server with an account for the number and returns its id.
        int id = backend.addUser(PHONE, "Asha");
        UserByPhoneNumberRes user = signIn();
        assertTrue(user.isExistingUser());
        assertEquals(id, user.getId());
        assertEquals("Asha", user.getName());
    }

    @Test
    public void getUserByPhoneNumber_newUser() throws Exception {
        // With no account seeded, the reply marks the user as new but still echoes the number.
        UserByPhoneNumberRes user = signIn();
        assertFalse(user.isExistingUser());
        assertEquals(PHONE, user.getMobileNumber());
    }

    @Test
    public void getUserByPhoneNumber_wrongOtp_onError() throws Exception {
        Result<PhoneNumberVerificationRes> verified = new Result<>();
        CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq(PHONE), verified);
        verified.await();
        Result<UserByPhoneNumberRes> result = new Result<>();
        // Picks a code that cannot match the issued one: an issued "000000" gets "111111", and
        // anything else gets "000000".
        String wrong = backend.otpFor(PHONE).equals("000000") ? "111111" : "000000";
        CoveOnboarding.getUserByPhoneNumber(new UserByPhoneNumberReq(PHONE, wrong), result);
        // A 401 is what CoveUtil.getErrorMessage maps to the invalid-OTP message checked next.
        assertEquals(401, result.await().error.getCode());
        assertEquals(ErrorConstants.API_ERR_OTP_INVALID, result.error.getMsg());
    }

    @Test
    public void registerNewUser_storesSessionAndId() throws Exception {
        signIn();
        RegisterNewUserReq req = new RegisterNewUserReq();
        req.setName("Ravi");
        req.setMobileNumber(PHONE);
        req.setDpFile(picture());
        Result<RegisterNewUserRes> result = new Result<>();
        CoveOnboarding.registerNewUser(req, result);
        assertEquals(200, result.await().success.getCode());
        // The new id is known only through the value registerNewUser stored, which also proves the
        // id was saved.
        int id = PreferenceManager.getInstance().getUserId();
        assertTrue(backend.user(id).contains("\"name\":\"Ravi\""));
        assertNotNull(PreferenceManager.getInstance().getSessionId());
    }

    @Test
    public void registerExistingUser_storesSessionAndUserId() throws Exception {
        int id = backend.addUser(PHONE, "Asha");
        signIn();
        // Registering an existing user must store that same id and a session id, and change the
        // name on the server.
        assertEquals(200, registerExisting(String.valueOf(id)).success.getCode());
        assertEquals(id, PreferenceManager.getInstance().getUserId());
        assertNotNull(PreferenceManager.getInstance().getSessionId());
        assertTrue(backend.user(id).contains("\"name\":\"Asha R\""));
    }

    @Test
    public void updateUser_returningUser_updatesProfile() throws Exception {
        int id = backend.addUser(PHONE, "Asha");
        signIn();
        // Registers first so the update below runs as this returning user.
        registerExisting(String.valueOf(id));
        UpdateUserReq req = new UpdateUserReq();
        req.setName("Asha Rao");
        req.setDpFile(picture());
        Result<UpdateUserRes> result = new Result<>();
        CoveOnboarding.updateUser(req, result);
        assertEquals(200, result.await().success.getCode());
        assertTrue(backend.user(id).contains("\"name\":\"Asha Rao\""));

        // an update of the fields alone, with no new picture
        req = new UpdateUserReq();
        // A second update with no picture set, which must still succeed and change the name.
        req.setName("Asha R Rao");
        result = new Result<>();
        CoveOnboarding.updateUser(req, result);
        assertEquals(200, result.await().success.getCode());
        assertTrue(backend.user(id).contains("\"name\":\"Asha R Rao\""));
    }

    @Test
    public void postActivityDataToServer_logsActivity() throws Exception {
        int id = backend.addUser(PHONE, "Asha");
        signIn();
        registerExisting(String.valueOf(id));
        Result<ActivityRes> result = new Result<>();
        // One day's step count. The server's log entry must contain the value as a JSON number.
        CoveActivityTracker.postActivityDataToServer(new ActivityData("2024-05-01", 4321, ActivityBaseUnit.STEPS), result);
        assertEquals(200, result.await().success.getCode());
        assertTrue(backend.fitnessLog().get(0).contains("\"value\":4321"));
    }

    @Test(expected = ApiException.class)
    public void missingInput_throwsApiException() {
        // A null number is rejected with ApiException thrown straight from the call, so there is
        // no await.
        CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq(null), new Result<PhoneNumberVerificationRes>());
    }

    @Test
    public void httpError_onErrorWithStatusMessage() throws Exception {
        signIn();
        // No account with id 999 was ever created, so the server answers 404. getErrorMessage's
        // default branch maps that to the generic message.
        Result<RegisterExistingUserRes> result = registerExisting("999");
        assertEquals(404, result.error.getCode());
        assertEquals(ErrorConstants.API_ERR_GENERIC, result.error.getMsg());
    }

    @Test
    public void transportFailure_onError() throws Exception {
        // Opens a socket only to get a free port, and the try block closes it again. The URL then
        // points at a port with nothing listening, so the call fails before any HTTP status.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(CoveApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        Result<PhoneNumberVerificationRes> result = new Result<>();
        CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq(PHONE), result);
        // An error without an HTTP status is expected to carry -1 as its code.
        assertEquals(-1, result.await().error.getCode());
    }
}
