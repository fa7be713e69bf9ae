// Stand-in for com.ironsource.mediationsdk.IronSource (ironSource mediation SDK, not served here):
// takes the consent and the metadata the app gives; without a mediation service nothing uses them.
package com.ironsource.mediationsdk;

public class IronSource {
    public static void setConsent(boolean given) {
    }

    public static void setMetaData(String key, String value) {
    }
}
