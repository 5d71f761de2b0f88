/*
 * Initialises the library once and hands out its shared call setup. initCoveApi reads the API key,
 * client id and app name from the application's manifest meta-data and builds the map of default
 * headers from them. It also initialises PreferenceManager, and only then do getCustomHeaders and
 * getService stop throwing SETUP_ERR_NOT_INIT. The Retrofit service is built lazily on the first
 * getService and delivers callbacks on the main looper. Each initCoveApi clears the cached
 * service, so the next getService reads the base-URL system property again.
 */
package com.renvaria.coveaccess;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvaria.coveaccess.constants.CoveApiConstants;
import com.renvaria.coveaccess.constants.CoveApiHeaderConstants;
import com.renvaria.coveaccess.constants.ErrorConstants;
import com.renvaria.coveaccess.prefs.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the library: initialised once from the application class, it reads the
 * library's meta-data from AndroidManifest.xml, builds the default call headers and the
 * Retrofit service.
 */
public final class CoveApi {

    /**
     * System property that points the library at another server; the default is the build's URL.
     */
    public static final String BASE_URL_PROPERTY = "cove.baseUrl";

    /**
     * Doubles as the "initialised" flag: it stays null until initCoveApi gets past every meta-data
     * check, and both getters throw while it is null. A failed initCoveApi leaves it as it was.
     */
    private static HashMap<String, String> customHeaders;
    /**
     * Built by the first getService after an initCoveApi and reused until the next initCoveApi
     * sets it back to null.
     */
    private static CoveApiService service;

    private CoveApi() {
    }

    /**
     * Initialise the library from the application's onCreate.
     *
     * @param context Any context of the application.
     */
    public static void initCoveApi(Context context) {
        Bundle metaData;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; without the flag
            // the bundle comes back null and the check below would fail.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package, so this only maps the checked exception to the
            // library's generic setup error.
            throw new SetupException(ErrorConstants.SETUP_ERR_GENERIC);
        }
        // Null when the application element declares no meta-data at all.
        if (metaData == null) {
            throw new SetupException(ErrorConstants.SETUP_ERR_MISSING_DATA);
        }
        // The three reads run in this order and the first failure throws. A manifest that lacks
        // both the key and the app name therefore reports the missing API key.
        String apiKey = readMetaData(metaData, CoveApiConstants.COVE_API_METADATA_KEY,
                CoveApiConstants.COVE_API_KEY_DEFAULT_VALUE,
                ErrorConstants.SETUP_ERR_MISSING_API_KEY, ErrorConstants.SETUP_ERR_MALFORMED_API_KEY);
        String clientId = readMetaData(metaData, CoveApiConstants.COVE_API_METADATA_CLIENT_ID,
                CoveApiConstants.COVE_CLIENT_ID_DEFAULT_VALUE,
                ErrorConstants.SETUP_ERR_MISSING_CLIENT_ID, ErrorConstants.SETUP_ERR_MALFORMED_CLIENT_ID);
        String appName = readMetaData(metaData, CoveApiConstants.COVE_API_METADATA_APP_NAME,
                CoveApiConstants.COVE_APP_NAME_DEFAULT_VALUE,
                ErrorConstants.SETUP_ERR_MISSING_APP_NAME, ErrorConstants.SETUP_ERR_MALFORMED_APP_NAME);

        HashMap<String, String> headers = new HashMap<>();
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_API_KEY, apiKey);
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_CLOVE_API_VERSION, CoveApiHeaderConstants.X_CLOVE_API_VERSION);
        // Built from the platform values, in the form "Android <release>; <model>".
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_DEVICE_AGENT, "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
        // App name and client id joined by "; ".
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_USER_AGENT, appName + "; " + clientId);
        // Offset of the phone's time zone from UTC in minutes.
        headers.put(CoveApiHeaderConstants.HTTP_HEADER_TIMEZONE, String.valueOf(
                TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis()))));
        // The debug token header goes out only from debug builds of the library.
        if (BuildConfig.DEBUG) {
            headers.put(CoveApiHeaderConstants.HTTP_DEBUG_TOKEN, CoveApiHeaderConstants.DEBUG_TOKEN_VALUE);
        }
        // Published only after all headers are in place, so getCustomHeaders never sees a partly
        // built map.
        customHeaders = headers;
        // Passes the application context, so the stored PreferenceManager does not hold on to
        // whatever context the caller gave.
        PreferenceManager.init(context.getApplicationContext());
        // Built again on first use, on the main looper of this run.
        service = null;
    }

    /**
     * Bundle.get returns Object because a manifest value may be parsed as a number or boolean
     * rather than a string. A value that is absent or still equal to defaultValue counts as
     * missing. A non-string value, such as an integer, or a blank string counts as malformed. For
     * example, "  " throws malformedError, while defaultValue itself throws missingError.
     */
    private static String readMetaData(Bundle metaData, String key, String defaultValue,
                                       String missingError, String malformedError) {
        Object value = metaData.get(key);
        // defaultValue must be non-null, since equals is called on it.
        if (value == null || defaultValue.equals(value)) {
            throw new SetupException(missingError);
        }
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw new SetupException(malformedError);
        }
        return (String) value;
    }

    /**
     * @return The default headers sent with every call.
     */
    public static Map<String, String> getCustomHeaders() {
        if (customHeaders == null) {
            throw new SetupException(ErrorConstants.SETUP_ERR_NOT_INIT);
        }
        return customHeaders;
    }

    /**
     * @return The service whose callbacks arrive on the main thread.
     */
    public static CoveApiService getService() {
        // Checks initialisation, not the service, because the service itself is built lazily
        // below.
        if (customHeaders == null) {
            throw new SetupException(ErrorConstants.SETUP_ERR_NOT_INIT);
        }
        if (service == null) {
            // Retrofit hands each response to this executor, and Handler.post moves it onto the
            // main thread before the listener runs.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The base URL comes from the system property if it is set, otherwise from
            // BuildConfig.NEW_BUILD_URL. Retrofit rejects a base URL whose path does not end in
            // "/".
            service = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, BuildConfig.NEW_BUILD_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(CoveApiService.class);
        }
        return service;
    }
}
