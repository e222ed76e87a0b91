// Stand-in for the Facebook SDK (facebook-core, not served here). The Graph API is not rebuilt: a
// request completes on the main thread with an error that names it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final String method;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(String method, String graphPath, Callback callback) {
        this.method = method;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest("POST", graphPath, callback);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest("GET", graphPath, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest("GET", "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest("DELETE", id, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(null,
                new FacebookRequestError("No Graph server here for " + method + " " + graphPath + " " + parameters));
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
