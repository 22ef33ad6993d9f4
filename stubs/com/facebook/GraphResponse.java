// Stand-in for the Facebook SDK's GraphResponse (the real SDK isn't available here): the answer
// to a GraphRequest; an error answer has no JSON.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error=" + error : jsonObject) + "}";
    }
}
