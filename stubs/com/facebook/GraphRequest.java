// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * graphPath and httpMethod are ignored here, whereas the SDK sends them to the Graph API.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    // No server is reached: the token's profile answers, later on the main thread.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer())));
    }

    private String answer() {
        // "picture.width(160).height(160)" asks for the field "picture".
        String[] names = parameters.getString("fields", "").replaceAll("[.(][^,]*", "").split(",");
        try {
            return new JSONObject(accessToken.profile, names).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
