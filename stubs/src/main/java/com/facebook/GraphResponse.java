// Stand-in for com.facebook.GraphResponse (Facebook Android SDK; the real SDK cannot sign in here).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
