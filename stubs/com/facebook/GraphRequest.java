/*
 * Stand-in for the Facebook SDK's Graph API request. No Graph server can be reached from here, so
 * every request answers, on the main looper, an error response that names its method and path.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mGraphPath = graphPath;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        String message = "No Graph API server can be reached for " + mHttpMethod + " " + mGraphPath;
        GraphResponse response = new GraphResponse("{\"error\":{\"message\":" + JSONObject.quote(message) + "}}");
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(response));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
