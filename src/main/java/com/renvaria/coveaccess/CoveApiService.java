package com.renvaria.coveaccess;

import com.renvaria.coveaccess.fitness.model.ActivityData;
import com.renvaria.coveaccess.fitness.model.ActivityRes;
import com.renvaria.coveaccess.model.server.SGetUserByNumberModel;
import com.renvaria.coveaccess.model.server.SPhoneNumberVerificationModel;
import com.renvaria.coveaccess.model.server.SRegisterNewUserModel;
import com.renvaria.coveaccess.model.server.SRegisterReturningUserModel;
import com.renvaria.coveaccess.model.server.SUpdateUserModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * <p>
 * Interface to perform the API calls to the endpoints with
 * appropriate HTTP methods and payloads. The default response
 * for all the APIs is of type {@link Call}</>
 * <p>
 * The response callback (success / error) will be received by the caller.
 *
 */
public interface CoveApiService {

    /**
     * To verify the Phone number.
     *
     * @param headers     Default calls headers.
     * @param phoneNumber The Phone number and Country code to be passed inside
     *                    URL for querying the server.
     * @return SPhoneNumberVerificationModel
     */
    @GET("phoneNoVerification/{phoneNumber}")
    Call<SPhoneNumberVerificationModel> verifyPhoneNumber(@HeaderMap Map<String, String> headers,
                                                          @Path("phoneNumber") String phoneNumber);

    /**
     * For registering the new user to the server.
     *
     * @param headers             Default call headers.
     * @param strPayloadMultiPart The request {@link RequestBody} body for
     *                            input data related to the user profile.
     * @param file                The request {@link MultipartBody.Part} body for avatar image.
     * @return {@link SRegisterNewUserModel}
     */
    @Multipart
    @POST("users")
    Call<SRegisterNewUserModel> registerNewUser(@HeaderMap Map<String, String> headers,
                                                @Part("registration") RequestBody strPayloadMultiPart,
                                                @Part MultipartBody.Part file);

    /**
     * API to register the existing user to the server.
     * User Id will be part of the payload that was received
     * in the response of PhoneNo verification.
     *
     * @param headers             Default call headers.
     * @param userId              User Id of the user updating details. This is
     *                            received as part of phone number verification call.
     * @param strPayloadMultiPart The request {@link RequestBody} body for
     *                            input data related to the user profile/personal details.
     * @param file                The request {@link MultipartBody.Part} body for avatar image.
     * @return {@link SRegisterReturningUserModel}
     */
    @Multipart
    @POST("user/{userId}/register/returning")
    Call<SRegisterReturningUserModel> registerExistingUser(@HeaderMap Map<String, String> headers,
                                                           @Path("userId") String userId,
                                                           @Part("updation") RequestBody strPayloadMultiPart,
                                                           @Part MultipartBody.Part file);

    /**
     * API to Update the user details.
     *
     * @param headers             Default call headers.
     * @param userId              User Id of the user updating details.
     * @param strPayloadMultiPart The request {@link RequestBody} body for
     *                            input data related to the user profile/personal details.
     * @param file                The request {@link MultipartBody.Part} body for avatar image.
     * @return {@link SUpdateUserModel}
     */
    @Multipart
    @PUT("users/{userId}")
    Call<SUpdateUserModel> updateUser(@HeaderMap Map<String, String> headers,
                                      @Path("userId") String userId,
                                      @Part("updation") RequestBody strPayloadMultiPart,
                                      @Part MultipartBody.Part file);

    /**
     * API to send the user data collected from the Fitness trackers like mobile phone.
     *
     * @param headers      Default call headers.
     * @param activityData DTO that contains the information
     *                     fields to be provided to send the data to server.
     * @return {@link ActivityRes}
     */
    @POST("fitness/log")
    Call<ActivityRes> postActivityDataToServer(@HeaderMap Map<String, String> headers,
                                               @Body ActivityData activityData);

    /**
     * For fetching the user details from server using phone number.
     *
     * @param headers     Default call headers.
     * @param phoneNumber Phone number of the user to be passed in URL for fetching server.
     * @return SGetUserByNumberModel
     */
    @GET("userbymobile/{phoneNumber}")
    Call<SGetUserByNumberModel> getUserByPhoneNumber(@HeaderMap Map<String, String> headers,
                                                     @Path("phoneNumber") String phoneNumber);
}
