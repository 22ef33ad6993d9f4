// Stand-in for the Facebook SDK's GraphResponse (the real SDK isn't available here): the answer
// to a GraphRequest; an error answer has no JSON.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
