/* Stand-in for the Facebook Android SDK's GraphResponse (the SDK is not served here): only the members this project calls. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;

    public GraphResponse(GraphRequest request, JSONObject jsonObject) {
        this.request = request;
        this.jsonObject = jsonObject;
    }

    public GraphRequest getRequest() {
        return request;
    }

    /**
     * Unlike the SDK, no getError(); errors stay in this JSON.
     */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse " + jsonObject + "}";
    }
}
