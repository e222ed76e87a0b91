// Stand-in for the Facebook SDK (facebook-core, not served here). The Graph API is not rebuilt: a
// request completes on the main thread with the object a caller stored in graph for its path (a
// delete also removes it); a path with nothing stored is a Graph error. Each request is recorded.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Test hooks: the Graph's objects as JSON text by path, and each request made ("METHOD path body"). */
    public static final Map<String, String> graph = new HashMap<>();
    public static final List<String> requests = new ArrayList<>();

    private final String method;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(String method, String graphPath, JSONObject graphObject, Callback callback) {
        this.method = method;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest("POST", graphPath, graphObject, callback);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest("GET", graphPath, null, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest("GET", "me", null, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest("DELETE", id, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        requests.add(method + " " + graphPath + " " + (graphObject != null ? graphObject : parameters));
        String stored = method.equals("DELETE") ? graph.remove(graphPath) : graph.get(graphPath);
        GraphResponse response;
        try {
            if (stored == null) throw new JSONException("No Graph object at " + graphPath);
            response = new GraphResponse(new JSONObject(stored), null);
        } catch (JSONException e) {
            response = new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        final GraphResponse answer = response;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer));
    }
}
