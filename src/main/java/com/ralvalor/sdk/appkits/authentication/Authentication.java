/*
 * Holds one immutable authentication snapshot: a state code, an optional id token and an optional
 * error message. Instances are built through the static factories and round-tripped through JSON
 * by toJson and fromJson. The factories pair states with fields: signed-in may carry a token,
 * signed-out may carry an error message, and processing carries neither.
 */
package com.ralvalor.sdk.appkits.authentication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json data model for authentication data
 */
public class Authentication {

    public static final int STATE_PROCESSING = 1;
    public static final int STATE_SIGNED_IN = 2;
    public static final int STATE_SIGNED_OUT = -1;

    private final int state;
    private final String idToken;
    private final String errorMessage;

    /**
     * Private, so instances come only from the factories and fromJson. The state is not validated,
     * so fromJson can yield any int.
     */
    private Authentication(int state, String idToken, String errorMessage) {
        this.state = state;
        this.idToken = idToken;
        this.errorMessage = errorMessage;
    }

    /**
     * The state key is required: getInt throws JSONException when it is missing. Because toJson
     * stores null fields as absent keys, a missing token or message is read back here as null.
     */
    public static Authentication fromJson(JSONObject json) throws JSONException {
        int state = json.getInt("state");
        String idToken = json.isNull("id_token") ? null : json.getString("id_token");
        String errorMessage = json.isNull("error_message") ? null : json.getString("error_message");
        return new Authentication(state, idToken, errorMessage);
    }

    /**
     * A null argument fails with NullPointerException at the first field read, before any JSON is
     * built.
     */
    public static JSONObject toJson(Authentication authentication) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("state", authentication.state);
        json.put("id_token", authentication.idToken);
        json.put("error_message", authentication.errorMessage);
        return json;
    }

    public static Authentication createProcessing() {
        return new Authentication(STATE_PROCESSING, null, null);
    }

    /**
     * Signed in without a token, so getIdToken then returns null.
     */
    public static Authentication createSignedIn() {
        return new Authentication(STATE_SIGNED_IN, null, null);
    }

    public static Authentication createSignedIn(String idToken) {
        return new Authentication(STATE_SIGNED_IN, idToken, null);
    }

    public static Authentication createSignedOut() {
        return new Authentication(STATE_SIGNED_OUT, null, null);
    }

    /**
     * Signed out with a reason; neither signed-out factory ever sets a token.
     */
    public static Authentication createSignedOut(String errorMessage) {
        return new Authentication(STATE_SIGNED_OUT, null, errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getState() {
        return state;
    }

    /**
     * Prints every field on its own line, with absent values shown as null.
     */
    public String toDebugString() {
        return "Authentication" + " [\n"
               + "   state:" + state + "\n"
               + "   idToken:" + idToken + "\n"
               + "   errorMessage:" + errorMessage + "\n"
               + ']';
    }
}
