// Stand-in for com.facebook.GraphResponse (Facebook Android SDK; the real SDK cannot sign in here).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
