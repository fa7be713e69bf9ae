// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK):
// the stand-in has no mediation adapters, so there is nothing to report in it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
