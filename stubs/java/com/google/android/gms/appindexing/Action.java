/*
 * Stands in for Google Play services' com.google.android.gms.appindexing.Action, written from this
 * app's calls (FitnessMainActivity.onStart / onStop describe the page being viewed): the action's
 * type, name and web and app URIs.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String mType;
    private final String mName;
    private final Uri mWebUrl;
    private final Uri mAppUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        mType = type;
        mName = name;
        mWebUrl = webUrl;
        mAppUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }
}
