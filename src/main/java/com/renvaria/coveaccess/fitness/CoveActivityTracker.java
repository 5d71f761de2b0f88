/*
 * Posts fitness activity data to the server asynchronously and reports the result through a
 * CoveApiListener. The headers are a copy of CoveApi's custom headers with the auth token and
 * session id from PreferenceManager laid over them. Retrofit then calls either onResponse, which
 * is split into success or HTTP error, or onFailure, and each path calls one listener method.
 */
package com.renvaria.coveaccess.fitness;

import com.renvaria.coveaccess.CoveApi;
import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.constants.CoveApiHeaderConstants;
import com.renvaria.coveaccess.fitness.model.ActivityData;
import com.renvaria.coveaccess.fitness.model.ActivityRes;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.prefs.PreferenceManager;
import com.renvaria.coveaccess.utils.CoveUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity Tracker class for posting the
 * fitness data using the server APIs.
 */
public final class CoveActivityTracker {

    /**
     * Method to call post fitness data to server.
     *
     * @param fitness  {@link ActivityData}
     * @param listener {@link CoveApiListener} listener implementation.
     */
    public static void
    postActivityDataToServer(final ActivityData fitness,
                             final CoveApiListener<ActivityRes, CoveApiErrorModel> listener) {

        // Copying into a new map keeps the puts below out of the map that CoveApi returns.
        final Map<String, String> headers = new HashMap<>(CoveApi.getCustomHeaders());
        // NOTE: overwrite the authToken & SessionId.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_AUTH_TOKEN, PreferenceManager.getInstance().getAuthToken());
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_SESSION_ID, PreferenceManager.getInstance().getSessionId());

        final Call<ActivityRes> call = CoveApi.getService().postActivityDataToServer(headers, fitness);

        call.enqueue(new Callback<ActivityRes>() {
            @Override
            public void onResponse(Call<ActivityRes> call, Response<ActivityRes> response) {
                if (response.isSuccessful()) {
                    // The response body is ignored, and success carries only the status code, e.g.
                    // 200.
                    listener.onSuccess(new ActivityRes(response.code()));
                } else {
                    final int errCode = response.code();
                    // For a status such as 404, the model pairs CoveUtil's message for that code
                    // with the code itself.
                    listener.onError(new CoveApiErrorModel(CoveUtil.getErrorMessage(errCode), errCode));
                }
            }

            @Override
            public void onFailure(Call<ActivityRes> call, Throwable t) {
                // Failures with no HTTP response, such as network errors, have no status code, so
                // CoveUtil builds the model from the Throwable.
                listener.onError(CoveUtil.buildErrorObject(t));
            }
        });
    }
}
