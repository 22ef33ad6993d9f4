// Stand-in for the Facebook SDK's GraphRequest (the real SDK isn't available here): no network;
// answers "/me/ids_for_business" from the token it is given (the token's user id under the
// token's app), and any other path, or a missing/expired token, with an error response.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;

    // parameters: none are needed by the one path answered.
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null);
        }
        if (httpMethod != HttpMethod.GET || !"/me/ids_for_business".equals(graphPath)) {
            return new GraphResponse(null);
        }
        try {
            JSONObject app = new JSONObject().put("id", accessToken.getApplicationId());
            JSONObject entry = new JSONObject().put("id", accessToken.getUserId()).put("app", app);
            return new GraphResponse(new JSONObject().put("data", new JSONArray().put(entry)));
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
    }
}
