// Stand-in for com.ironsource.mediationsdk.IronSource (ironSource mediation SDK, not served here):
// records the consent and the metadata it is given.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    /** The last consent given; null until setConsent is called. */
    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
