/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "/me" with the account's id and "/me/friends" with the friends the service knows of
 * that account ({"data":[]} when none are known).
 */
public class GraphRequest {
    /** The friends the service knows, by user id. */
    public static final Map<String, JSONArray> FRIENDS = new HashMap<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * Parameters, method and version are ignored here; the Facebook SDK sends them with the
     * request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback, String version) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response), null);
    }

    /** A token that is no longer the signed-in one (logged out or replaced) is refused. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(
                accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
                        ? new GraphResponse(null, new FacebookRequestError("Error validating access token"))
                        : new GraphResponse(answer(), null)));
    }

    private JSONObject answer() {
        JSONObject json = new JSONObject();
        try {
            if ("/me".equals(graphPath)) {
                json.put("id", accessToken.getUserId());
            } else if ("/me/friends".equals(graphPath)) {
                JSONArray friends = FRIENDS.get(accessToken.getUserId());
                json.put("data", friends == null ? new JSONArray() : friends);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return json;
    }
}
