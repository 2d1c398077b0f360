// Stand-in for the Facebook SDK's GraphRequest: answers the Graph paths the SDK reads (/me,
// /me/friends, /{app request id}) from the stand-in's own state (standin.signin.SignInState), on the
// main thread, in Graph's JSON shapes.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.signin.SignInState;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    /**
     * The HTTP method argument is ignored.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds the answer at once on the calling thread with no network and returns no task, unlike
     * the SDK; only the callback is posted to the main thread.
     */
    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used to query information.");
        }
        SignInState.User user = SignInState.facebookUser;
        try {
            if (graphPath.equals("me")) {
                String fields = parameters == null ? null : parameters.getString("fields");
                List<String> asked = new ArrayList<>(Arrays.asList(fields == null ? new String[] {"id", "name"} : fields.split(",")));
                JSONObject me = new JSONObject();
                me.put("id", asked.contains("id") ? user.id : null);
                me.put("name", asked.contains("name") ? user.name : null);
                me.put("email", asked.contains("email") && accessToken.getPermissions().contains("email") ? user.email : null);
                return new GraphResponse(me, null);
            }
            // Ignores fields and other parameters and returns every friend in one page without
            // paging; a picture appears whenever the friend has a URL.
            if (graphPath.equals("me/friends")) {
                JSONArray data = new JSONArray();
                synchronized (SignInState.facebookFriends) {
                    for (String[] friend : SignInState.facebookFriends) {
                        JSONObject item = new JSONObject().put("id", friend[0]).put("name", friend[1]);
                        if (friend[2] != null) {
                            item.put("picture", new JSONObject().put("data", new JSONObject().put("url", friend[2])));
                        }
                        data.put(item);
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            String[] request = SignInState.facebookAppRequests.get(graphPath);
            if (request != null) {
                return new GraphResponse(new JSONObject()
                        .put("id", graphPath)
                        .put("data", request[0])
                        .put("from", new JSONObject().put("id", request[1]).put("name", request[2]))
                        .put("to", new JSONObject().put("id", user.id).put("name", user.name))
                        .put("created_time", request[3]), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        // Other paths get this error, where the SDK would query the Graph API.
        return new GraphResponse(null, "Unsupported get request: " + graphPath);
    }
}
