/*
 * Keeps the auth token, session id and user id in a private SharedPreferences file. init, called
 * from CoveApi.initCoveApi, creates the single instance, and getInstance throws SETUP_ERR_NOT_INIT
 * until then. Saves use apply(), which updates the in-memory values at once and writes to disk in
 * the background, so a get right after a save already returns the new value.
 */
package com.renvaria.coveaccess.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvaria.coveaccess.SetupException;
import com.renvaria.coveaccess.constants.ErrorConstants;

/**
 * The library's stored values (auth token, session id, user id), kept in SharedPreferences so
 * they outlive the run of the app.
 */
public final class PreferenceManager {

    private static final String PREFS_NAME = "com.renvaria.coveaccess.prefs";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_USER_ID = "user_id";

    /**
     * Replaced by every init; old and new instances read the same file.
     */
    private static PreferenceManager instance;

    private final SharedPreferences prefs;

    private PreferenceManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by CoveApi.initCoveApi.
     */
    public static void init(Context context) {
        instance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            throw new SetupException(ErrorConstants.SETUP_ERR_NOT_INIT);
        }
        return instance;
    }

    public void saveAuthToken(String authToken) {
        prefs.edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    public String getAuthToken() {
        // Null until a token has been saved.
        return prefs.getString(KEY_AUTH_TOKEN, null);
    }

    public void saveSessionId(String sessionId) {
        prefs.edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public String getSessionId() {
        return prefs.getString(KEY_SESSION_ID, null);
    }

    public void saveUserId(int userId) {
        prefs.edit().putInt(KEY_USER_ID, userId).apply();
    }

    public int getUserId() {
        // Returns 0 when no user id has been saved, so callers cannot tell "none" from a stored 0.
        return prefs.getInt(KEY_USER_ID, 0);
    }
}
