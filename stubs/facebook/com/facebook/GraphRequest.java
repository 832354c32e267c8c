/* Stand-in for the Facebook Android SDK's GraphRequest (the SDK is not served here; there is no Graph server): answers /me/friends from a friend list kept here, only the members this project calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers only GET me/friends from the FRIENDS list, with no network, unlike the Facebook SDK,
 * which sends any path to the Graph API.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** The current user's friends; empty unless a test sets them. */
    private static final List<Profile> FRIENDS = new ArrayList<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static void setFriends(List<Profile> friends) {
        synchronized (FRIENDS) {
            FRIENDS.clear();
            FRIENDS.addAll(friends);
        }
    }

    /** Answers on the main looper. */
    public void executeAsync() {
        // The answer is built at once on the calling thread and nothing is returned, unlike the
        // SDK, which runs the request in the background and returns a GraphRequestAsyncTask.
        final GraphResponse response = new GraphResponse(this, answer());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    private JSONObject answer() {
        try {
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())
                    || accessToken.isExpired()) {
                return error("Invalid OAuth access token.", 190);
            }
            String path = graphPath == null ? "" : graphPath;
            String query = "";
            int q = path.indexOf('?');
            if (q >= 0) {
                query = path.substring(q + 1);
                path = path.substring(0, q);
            }
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (httpMethod != HttpMethod.GET || !path.equals("me/friends")) {
                return error("Unknown path components: /" + path, 2500);
            }
            if (!accessToken.getPermissions().contains("user_friends")) {
                return error("Requires user_friends permission", 200);
            }
            List<String> fields = parseFields(fieldsOf(query));
            JSONArray data = new JSONArray();
            synchronized (FRIENDS) {
                for (Profile friend : FRIENDS) {
                    data.put(toJson(friend, fields));
                }
            }
            JSONObject result = new JSONObject();
            result.put("data", data);
            // Counts only the listed friends, whereas the Graph API's total_count also includes
            // friends who do not use the app.
            result.put("summary", new JSONObject().put("total_count", data.length()));
            return result;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String fieldsOf(String query) {
        if (parameters != null && parameters.getString("fields") != null) {
            return parameters.getString("fields");
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("fields=")) {
                return pair.substring("fields=".length());
            }
        }
        return "id,name";
    }

    /** Top-level names of a field list such as "id,name,picture{url}". */
    private static List<String> parseFields(String fields) {
        List<String> names = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        int depth = 0;
        for (char c : (fields + ",").toCharArray()) {
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                if (name.length() > 0) {
                    names.add(name.toString().trim());
                }
                name.setLength(0);
            } else if (depth == 0) {
                name.append(c);
            }
        }
        return names;
    }

    private static JSONObject toJson(Profile friend, List<String> fields) throws JSONException {
        JSONObject json = new JSONObject();
        if (fields.contains("id")) {
            json.put("id", friend.getId());
        }
        if (fields.contains("name")) {
            json.put("name", friend.getName());
        }
        if (fields.contains("picture")) {
            String url = friend.getProfilePictureUri(50, 50).toString();
            json.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
        }
        return json;
    }

    private static JSONObject error(String message, int code) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("message", message);
        error.put("type", "OAuthException");
        error.put("code", code);
        return new JSONObject().put("error", error);
    }
}
