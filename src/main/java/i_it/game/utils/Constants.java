package i_it.game.utils;

/**
 * Ad unit ids: Google's published test units and placeholders for the Facebook placements.
 */
public class Constants {
    public static final String GOOGLE_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String GOOGLE_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    public static final String FACEBOOK_BANNER = "YOUR_PLACEMENT_ID_BANNER";
    public static final String FACEBOOK_INTERSTITIAL = "YOUR_PLACEMENT_ID_INTERSTITIAL";
}
