/*
 * Builds the fixed set of web addresses the game calls. Every server endpoint is one relative PHP
 * path joined to a single base address, while the social-page entries at the end are complete
 * addresses of their own. The base is fixed when the class loads, so each endpoint field holds a
 * finished string from then on.
 */
package i_it.game.utils;

public class URLs {

    /**
     * Must keep its trailing slash, since every path below is appended without a leading slash;
     * without it, ROOT + "register/..." would join the last folder and the path into one segment.
     * The system property bead12.server replaces it (e.g. http://127.0.0.1:18461/ for the local
     * stand-in server); it is read once, when the class loads.
     */
    private static final String ROOT = System.getProperty("bead12.server", "https://game.example/android_apps/bead12_app/");

    public static String REGISTER_FOR_FIREBASE = ROOT + "register/register_for_cloud_message.php";
    public static String ONLINE_PLAYER_LOGIN = ROOT + "login_logout/login_into_online_player.php";
    public static String ONLINE_PLAYER_LOGOUT = ROOT + "login_logout/logout_from_online_player.php";
    public static String REGISTER_PROFILE = ROOT + "register/register_profile.php";
    public static String MY_PROFILE = ROOT + "profile/my_profile.php";
    public static String PROFILE_UPDATE = ROOT + "profile/profile_update.php";
    public static String PROFILE_DELETE = ROOT + "profile/profile_delete.php";
    public static String APP_SETTINGS = ROOT + "settings/app_settings.php";
    public static String ONLINE_SETTINGS = ROOT + "settings/online_settings.php";

    /**
     * Chat messages are recorded under the same records/feedback folder as feedback, not under a
     * folder of their own.
     */
    public static String ONLINE_PLAYER_CHAT_MESSAGES = ROOT + "records/feedback/record_chat_messages.php";
    public static String RECORD_FEEDBACK = ROOT + "records/feedback/record_feedback.php";

    public static String SINGLE_PLAYER_SEND_RESULT = ROOT + "records/single/record_play_result_single_game.php";
    public static String SINGLE_PLAYER_SEND_OFFLINE_RESULT = ROOT + "records/single/record_play_result_single_game_offline_data.php";
    public static String SINGLE_PLAYER_GET_RESULT = ROOT + "records/single/get_play_result_single_game.php";

    public static String ONLINE_PLAYER_ALL_STATISTICS = ROOT + "records/online/player_all_statistics.php";
    public static String ONLINE_PLAYER_ALL_STATISTICS_TODAY = ROOT + "records/online/player_all_statistics_today.php";
    public static String ONLINE_PLAYER_ALL_STATISTICS_REGION = ROOT + "records/online/player_all_statistics_region.php";
    public static String ONLINE_PLAYER_STATISTICS = ROOT + "records/online/player_statistics.php";
    public static String ONLINE_PLAYER_APP_SETTINGS = ROOT + "settings/online_app_settings.php";
    /**
     * Guest results go to a separate script from the one used for signed-in online results.
     */
    public static String ONLINE_PLAYER_SEND_RESULT = ROOT + "records/online/record_play_result_online.php";
    public static String ONLINE_PLAYER_GUEST_SEND_RESULT = ROOT + "records/online/record_play_result_online_guest.php";

    public static String MACHINE_LEARNING = ROOT + "machine_learning/request_learning_data.php";


    /**
     * These addresses do not start from ROOT, so the bead12.server property leaves them unchanged.
     */
    public static String FACEBOOK_ENGLISH = "https://m.facebook.com/examplepage/";
    public static String FACEBOOK_BANGLA = "https://m.facebook.com/examplepage/";

    /**
     * Page identifiers are kept as bare strings, separate from the page addresses above them.
     */
    public static String FACEBOOK_PAGE_ID_ENGLISH = "YOUR_FACEBOOK_PAGE_ID";
    public static String FACEBOOK_PAGE_ID_BANGLA = "YOUR_FACEBOOK_PAGE_ID";

    public static String TWITTER = "https://mobile.twitter.com/examplepage";

}
