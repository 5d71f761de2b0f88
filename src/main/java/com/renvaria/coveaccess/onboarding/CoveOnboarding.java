/*
 * Static entry points for onboarding: verify a phone number, look up a user by phone and OTP,
 * register a returning or new user, and update the profile. Each method first checks its request
 * and throws ApiException straight away on bad input. It then queues a Retrofit call and reports
 * results through the listener, with CoveUtil turning HTTP codes and Throwables into error models.
 * State is shared through PreferenceManager, so call order matters. getUserByPhoneNumber stores
 * the auth token the later calls send, the register calls store the session id and user id, and
 * updateUser reads all three.
 */
package com.renvaria.coveaccess.onboarding;

import android.util.Base64;

import com.renvaria.coveaccess.ApiException;
import com.renvaria.coveaccess.CoveApi;
import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.constants.CoveApiConstants;
import com.renvaria.coveaccess.constants.CoveApiHeaderConstants;
import com.renvaria.coveaccess.constants.ErrorConstants;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.model.server.SGetUserByNumberModel;
import com.renvaria.coveaccess.model.server.SPhoneNumberVerificationModel;
import com.renvaria.coveaccess.model.server.SRegisterNewUserModel;
import com.renvaria.coveaccess.model.server.SRegisterReturningUserModel;
import com.renvaria.coveaccess.model.server.SUpdateUserModel;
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
import com.renvaria.coveaccess.utils.CoveUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoveOnboarding {

    /**
     * Verify registered/authorised phone number.
     *
     * @param verificationReq Phone number verification request model
     * @param listener        Response/Error listener
     */
    public static void verifyPhoneNumber(PhoneNumberVerificationReq verificationReq, final CoveApiListener<PhoneNumberVerificationRes, CoveApiErrorModel> listener) {
        // Bad input is reported by throwing on the calling thread, not through the listener, so
        // callers must catch ApiException; only the phone number is checked here.
        if (verificationReq == null || verificationReq.getPhoneNumber() == null) {
            throw new ApiException(ErrorConstants.API_PARAM_ERR_GENERIC);
        }
        // Sends just the phone number with the shared custom headers; unlike the later calls, no
        // auth token header is added.
        CoveApi.getService().verifyPhoneNumber(
                CoveApi.getCustomHeaders(),
                verificationReq.getPhoneNumber()
        ).enqueue(new Callback<SPhoneNumberVerificationModel>() {
            @Override
            public void onResponse(Call<SPhoneNumberVerificationModel> call, Response<SPhoneNumberVerificationModel> response) {
                if (response.isSuccessful()) {
                    // Success carries nothing but the HTTP status; the response body is not read.
                    listener.onSuccess(new PhoneNumberVerificationRes(response.code()));
                } else {
                    int code = response.code();
                    // Non-2xx replies become an error whose text CoveUtil.getErrorMessage derives
                    // from the status, keeping the real code; for example, a 404 yields code 404
                    // rather than the -1 default.
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(code), code));
                }
            }

            @Override
            public void onFailure(Call<SPhoneNumberVerificationModel> call, Throwable t) {
                // Transport failures such as no connection, a timeout or a body that cannot be
                // converted have no HTTP response, so CoveUtil.buildErrorObject builds the error
                // from the Throwable.
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }

    /**
     * Get user details by using registered/verified/authorised phone number.
     *
     * @param userByPhoneNumberReq User details request model
     * @param listener             Response/Error listener
     */
    public static void getUserByPhoneNumber(final UserByPhoneNumberReq userByPhoneNumberReq, final CoveApiListener<UserByPhoneNumberRes, CoveApiErrorModel> listener) {
        // Both phone number and OTP are required because together they form the auth token below.
        if (userByPhoneNumberReq == null || userByPhoneNumberReq.getPhoneNumber() == null || userByPhoneNumberReq.getOtp() == null) {
            throw new ApiException(ErrorConstants.API_PARAM_ERR_GENERIC);
        }
        String authToken;
        try {
            // The token is Base64 of "phone:otp" in UTF-8; for example, phone 5550100 and OTP 1234
            // encode "5550100:1234". trim() removes the line ending that Base64.DEFAULT appends.
            authToken = Base64.encodeToString(String.format("%s:%s", userByPhoneNumberReq.getPhoneNumber(), userByPhoneNumberReq.getOtp()).getBytes("UTF-8"), Base64.DEFAULT).trim();
            // The token is saved before the request is sent, so it persists even if the lookup
            // fails; the register and update calls read it back from PreferenceManager.
            PreferenceManager.getInstance().saveAuthToken(authToken);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run; it still
            // surfaces as ApiException rather than through the listener.
            throw new ApiException(ErrorConstants.API_PARAM_ERR_INTERNAL);
        }

        // Add token to header
        HashMap<String, String> headers = new HashMap<>(CoveApi.getCustomHeaders());
        // Putting the token into a new map leaves the map returned by getCustomHeaders unmodified.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_AUTH_TOKEN, authToken);

        // Call API
        CoveApi.getService().getUserByPhoneNumber(
                headers,
                userByPhoneNumberReq.getPhoneNumber()
        ).enqueue(new Callback<SGetUserByNumberModel>() {
            @Override
            public void onResponse(Call<SGetUserByNumberModel> call, Response<SGetUserByNumberModel> response) {

                if (response.isSuccessful()) {
                    UserByPhoneNumberRes userByPhoneNumberRes;
                    // A successful reply is expected to have a body, but its data may still be
                    // null.
                    SGetUserByNumberModel.DataBean data = response.body().getData();
                    // Any status other than the error constant counts as an existing user, so an
                    // unknown number is signalled by the status field, not by the HTTP code.
                    boolean isExistingUser = !response.body().getStatus().equals(CoveApiConstants.RESPONSE_STATUS_VALUE_ERROR);

                    if (data == null || !isExistingUser) {
                        // For an unknown user or empty data, the result holds only the code, the
                        // flag and the phone number from the request, since there is no server
                        // record to copy.
                        userByPhoneNumberRes = new UserByPhoneNumberRes.Builder()
                                .setCode(response.code())
                                .setExistingUser(isExistingUser)
                                .setMobileNumber(userByPhoneNumberReq.getPhoneNumber())
                                .build();
                    } else {
                        // Known users get every profile field from the server data, including the
                        // server's stored mobile number.
                        userByPhoneNumberRes = new UserByPhoneNumberRes.Builder()
                                .setCode(response.code())
                                .setExistingUser(isExistingUser)
                                .setId(data.getId())
                                .setName(data.getName())
                                .setGender(data.getGender())
                                .setMobileNumber(data.getMobileNumber())
                                .setEmailId(data.getEmailId())
                                .setBirthDate(data.getBirthDate())
                                .setDpUrl(data.getDpUrl())
                                .build();
                    }
                    listener.onSuccess(userByPhoneNumberRes);
                } else {
                    int code = response.code();
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(code), code));
                }
            }

            @Override
            public void onFailure(Call<SGetUserByNumberModel> call, Throwable t) {
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }

    /**
     * Register existing user.
     *
     * @param registerExistingUserReq User details request model
     * @param listener                Response/Error listener
     */
    public static void registerExistingUser(RegisterExistingUserReq registerExistingUserReq, final CoveApiListener<RegisterExistingUserRes, CoveApiErrorModel> listener) {
        // The user id is passed to the service call and, on success, parsed as the stored numeric
        // user id.
        if (registerExistingUserReq == null || registerExistingUserReq.getUserId() == null) {
            throw new ApiException(ErrorConstants.API_PARAM_ERR_GENERIC);
        }
        // Fields of the request without @Expose are left out of this JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonString = gson.toJson(registerExistingUserReq);

        // Body
        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), jsonString);

        // Profile picture
        RequestBody profilePicture = RequestBody.create(
                MediaType.parse("image/*"), registerExistingUserReq.getDpFile());
        // getDpFile() must be non-null here, since its name and contents are read without a check;
        // the file name becomes the upload filename under the part name "profilePicture".
        MultipartBody.Part dpMultipart = MultipartBody.Part.createFormData("profilePicture", registerExistingUserReq.getDpFile().getName(), profilePicture);

        // Add token to header
        HashMap<String, String> headers = new HashMap<>(CoveApi.getCustomHeaders());
        // This reads the token saved by getUserByPhoneNumber, so that call must have run first.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_AUTH_TOKEN, PreferenceManager.getInstance().getAuthToken());

        // Call API
        CoveApi.getService().registerExistingUser(
                headers,
                registerExistingUserReq.getUserId(),
                user,
                dpMultipart
        ).enqueue(new Callback<SRegisterReturningUserModel>() {
            @Override
            public void onResponse(Call<SRegisterReturningUserModel> call, Response<SRegisterReturningUserModel> response) {
                if (response.isSuccessful()) {
                    // Save update session id
                    String sessionId = response.headers().get(CoveApiHeaderConstants.HTTP_HEADER_SESSION_ID);
                    PreferenceManager.getInstance().saveSessionId(sessionId);
                    // The user id string must be numeric; otherwise parseInt throws
                    // NumberFormatException inside the callback after the session id is already
                    // saved, and onSuccess is not reached.
                    PreferenceManager.getInstance().saveUserId(Integer.parseInt(registerExistingUserReq.getUserId()));
                    listener.onSuccess(new RegisterExistingUserRes(response.code()));
                } else {
                    int code = response.code();
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(code), code));
                }
            }

            @Override
            public void onFailure(Call<SRegisterReturningUserModel> call, Throwable t) {
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }

    /**
     * Register new user.
     *
     * @param registerNewUserReq User details request model
     * @param listener           Response/Error listener
     */
    public static void registerNewUser(RegisterNewUserReq registerNewUserReq, final CoveApiListener<RegisterNewUserRes, CoveApiErrorModel> listener) {
        // Only the request and its mobile number are checked; as in registerExistingUser, the
        // picture file must still be non-null.
        if (registerNewUserReq == null || registerNewUserReq.getMobileNumber() == null) {
            throw new ApiException(ErrorConstants.API_PARAM_ERR_GENERIC);
        }
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonString = gson.toJson(registerNewUserReq);

        // Body
        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), jsonString);

        // Profile picture
        RequestBody profilePicture = RequestBody.create(
                MediaType.parse("image/*"), registerNewUserReq.getDpFile());
        MultipartBody.Part dpMultipart = MultipartBody.Part.createFormData("profilePicture", registerNewUserReq.getDpFile().getName(), profilePicture);

        // Add token to header
        HashMap<String, String> headers = new HashMap<>(CoveApi.getCustomHeaders());
        // The token has the same requirement as in registerExistingUser: it comes from an earlier
        // getUserByPhoneNumber call.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_AUTH_TOKEN, PreferenceManager.getInstance().getAuthToken());


        // Header values hold credentials, so only the names are printed
        for(Map.Entry<String,String> item: headers.entrySet()){
            System.out.println(item.getKey());
        }

        // No user id is passed; on success it is read from the response body instead.
        CoveApi.getService().registerNewUser(
                headers,
                user,
                dpMultipart
        ).enqueue(new Callback<SRegisterNewUserModel>() {
            @Override
            public void onResponse(Call<SRegisterNewUserModel> call, Response<SRegisterNewUserModel> response) {
                // The new user id comes from the body, so a 2xx reply with no body or no data goes
                // to onError, carrying the 2xx code and whatever message getErrorMessage gives for
                // it.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // Save update session id
                    String sessionId = response.headers().get(CoveApiHeaderConstants.HTTP_HEADER_SESSION_ID);
                    PreferenceManager.getInstance().saveSessionId(sessionId);
                    // The stored id is later used by updateUser in place of any id the caller
                    // supplies.
                    PreferenceManager.getInstance().saveUserId(response.body().getData().getId());
                    listener.onSuccess(new RegisterNewUserRes(response.code()));
                } else {
                    int code = response.code();
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(code), code));
                }
            }

            @Override
            public void onFailure(Call<SRegisterNewUserModel> call, Throwable t) {
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }

    /**
     * Update registered/authorised user details.
     *
     * @param updateUserReq User details request model
     * @param listener           Response/Error listener
     */
    public static void updateUser(UpdateUserReq updateUserReq, final CoveApiListener<UpdateUserRes, CoveApiErrorModel> listener) {
        if (updateUserReq == null) {
            throw new ApiException(ErrorConstants.API_PARAM_ERR_GENERIC);
        }
        // Any user id set by the caller is replaced by the one stored at registration, so a
        // register call must have succeeded first; it is set before serializing so the JSON and
        // the call use the same id.
        updateUserReq.setUserId(String.valueOf(PreferenceManager.getInstance().getUserId()));
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonString = gson.toJson(updateUserReq);

        // Body
        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), jsonString);

        // Profile picture, sent only when the caller gives a new one
        MultipartBody.Part dpMultipart = null;
        // Unlike in the register calls, the picture is optional: with no file the part stays null
        // and null is passed to the service.
        if (updateUserReq.getDpFile() != null) {
            RequestBody profilePicture = RequestBody.create(
                    MediaType.parse("image/*"), updateUserReq.getDpFile());
            dpMultipart = MultipartBody.Part.createFormData("profilePicture", updateUserReq.getDpFile().getName(), profilePicture);
        }

        // Add token to header
        HashMap<String, String> headers = new HashMap<>(CoveApi.getCustomHeaders());
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_AUTH_TOKEN, PreferenceManager.getInstance().getAuthToken());
        // Only updateUser also sends the session id saved by a successful register call.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_SESSION_ID, PreferenceManager.getInstance().getSessionId());

        // Call API
        CoveApi.getService().updateUser(
                headers,
                updateUserReq.getUserId(),
                user,
                dpMultipart
        ).enqueue(new Callback<SUpdateUserModel>() {
            @Override
            public void onResponse(Call<SUpdateUserModel> call, Response<SUpdateUserModel> response) {
                if (response.isSuccessful()) {
                    // Success again carries only the HTTP code; the updated profile is not read
                    // back.
                    listener.onSuccess(new UpdateUserRes(response.code()));
                } else {
                    int code = response.code();
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(code), code));
                }
            }

            @Override
            public void onFailure(Call<SUpdateUserModel> call, Throwable t) {
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }

}
