/*
 * Holds string keys and default values as static fields, plus getSettingGeneral, which gathers
 * seven of the keys into one ordered array. The keys mostly group by game mode, with matching
 * suffixes for hit counter, lives, next player and timestamp, and parallel sets of single-player
 * statistics. Since the code reads only the string values, what matters is each key's text, and
 * names and values do not always agree.
 */
package i_it.game.utils;

public class Prefs {
    /**
     * All fields except IS_BLUETOOTH_FIRST_TIME_PERMISSION_DIALOG are static but not final, so
     * reassigning one changes the key every reader sees from then on.
     */
    public static String ADDRESS_LINE_1 = "address_line_1";
    public static String ADDRESS_LINE_2 = "address_line_2";
    /**
     * ADS_NETWORK_FACEBOOK and FACEBOOK hold the same text "facebook", so lookups through either
     * name hit the same entry.
     */
    public static String ADS_NETWORK_FACEBOOK = "facebook";
    public static String ADS_NETWORK_GOOGLE = "google";
    public static String AVATAR = "avatar";
    public static String BACKGROUND_TICK = "background_tick";
    public static String BEAD_1_TICK = "bead_1_tick";
    public static String BEAD_2_TICK = "bead_2_tick";
    public static String BEAD_TICK = "bead_tick";
    /**
     * BIRTHDAY, EMAIL_ADDRESS, GENDER and PLAYER_NAME carry a "facebook_" prefix in their values
     * that the field names lack, so search stored data by the value text.
     */
    public static String BIRTHDAY = "facebook_birthday";
    public static String BLANK = "";
    public static String BLUETOOTH_PLAYER_HIT_COUNTER = "bluetooth_player_hit_counter";
    public static String BLUETOOTH_PLAYER_LIFE_ME = "bluetooth_player_life_me";
    public static String BLUETOOTH_PLAYER_LIFE_OPP = "bluetooth_player_life_opp";
    public static String BLUETOOTH_PLAYER_NEXT_PLAYER = "bluetooth_player_next_player";
    public static String BLUETOOTH_PLAYER_TIMESTAMP = "bluetooth_player_timestamp";
    public static String COUNTRY = "country";
    public static String COUNTRY_CODE = "country_code";
    /**
     * DEFAULT_BOOLEAN is true and DEFAULT_INT and DEFAULT_LONG are 1, not zero; use
     * DEFAULT_BOOLEAN_FALSE or DEFAULT_INT_ZERO where false or 0 is wanted.
     */
    public static boolean DEFAULT_BOOLEAN = true;
    public static boolean DEFAULT_BOOLEAN_FALSE = false;
    public static int DEFAULT_INT = 1;
    public static int DEFAULT_INT_ZERO = 0;
    public static long DEFAULT_LONG = 1;
    public static String DEVICE_ID = "device_id";
    public static String DIAL_COUNTRY_CODE = "dial_country_code";
    /**
     * The double-player keys use the same five suffixes as the bluetooth keys above, differing
     * only in the "double_player_" prefix.
     */
    public static String DOUBLE_PLAYER_HIT_COUNTER = "double_player_hit_counter";
    public static String DOUBLE_PLAYER_LIFE_ME = "double_player_life_me";
    public static String DOUBLE_PLAYER_LIFE_OPP = "double_player_life_opp";
    public static String DOUBLE_PLAYER_NEXT_PLAYER = "double_player_next_player";
    public static String DOUBLE_PLAYER_TIMESTAMP = "double_player_timestamp";
    public static String EMAIL_ADDRESS = "facebook_email";
    public static String EMPTY = "empty";
    public static String FACEBOOK = "facebook";
    public static String FACEBOOK_ID = "facebook_id";
    public static String FEEDBACK_COUNT = "feedback_count";
    public static String FIREBASE_REGISTRATION_TOKEN = "firebase_registration_token";
    public static String GENDER = "facebook_gender";
    /**
     * Its value has no "is_" prefix, unlike the other IS_ fields.
     */
    public static String IS_ACTIVATE_ADVERSARY_FEATURE = "activate_adversary_feature";
    /**
     * The only final field, so it cannot be reassigned at run time.
     */
    public static final String IS_BLUETOOTH_FIRST_TIME_PERMISSION_DIALOG = "is_bluetooth_first_time_permission_dialog";
    public static String IS_MULTI_BEAT = "is_multi_beat";
    /**
     * The one camelCase value, "isResume"; the others are lowercase with underscores.
     */
    public static String IS_RESUME = "isResume";
    public static String IS_SCREEN_ON = "is_screen_on";
    public static String IS_SHOW_BANNER = "is_show_banner";
    public static String IS_SIGN_IN = "is_sign_in";
    public static String IS_SOUND = "is_sound";
    public static String IS_TURN_OFF_CHAT_MESSAGE = "is_turn_off_chat_message";
    public static String IS_TURN_ON_TIMER_FOR_SINGLE_PLAY = "is_turn_on_timer_for_single_play";
    public static String MACHINE_LEARNING_DATABASE_VERSION ="ml_database_version";
    public static String MOBILE_NO = "mobile_no";
    public static String NETWORK_NAME_BANNER = "network_name_banner";
    public static String NETWORK_NAME_INTERSTITIAL = "network_name_interstitial";
    public static String NOTIFICATION_COUNT = "notification_count";
    public static String ONLINE_GAME_MEDIATION_DURATION = "online_game_mediation_duration";
    public static String ONLINE_GAME_PLAY_DURATION = "online_game_play_duration";
    /**
     * Online statistics are stored under short "op_" values, while the field names spell out
     * ONLINE_PLAYER.
     */
    public static String ONLINE_PLAYER_BEAD_LOST = "op_bead_lost";
    public static String ONLINE_PLAYER_BEAD_OBTAINED = "op_bead_obtained";
    public static String ONLINE_PLAYER_CHAT_COUNT = "op_chat_count";
    public static String ONLINE_PLAYER_DURATION = "op_duration";
    public static String ONLINE_PLAYER_EMOTICON_COUNT = "op_emoticon_count";
    public static String ONLINE_PLAYER_HIT_COUNTER = "op_hit";
    public static String ONLINE_PLAYER_LAST_PLAYED = "op_last_played";
    public static String ONLINE_PLAYER_LOSE = "op_lose";
    public static String ONLINE_PLAYER_REGISTER_DATE = "op_register_date";
    public static String ONLINE_PLAYER_TOTAL_POINTS = "op_total_points";
    public static String ONLINE_PLAYER_WIN = "op_win";
    public static String PERMANENT_ID_ONLINE = "permanent_id_online";
    public static String PLAYER_NAME = "facebook_player_name";
    public static String PREFS_APP_VERSION = "app_version";
    public static String PROFILE_ID = "profile_id";
    public static String PROFILE_REGISTER_DATE = "profile_register_date";
    public static String PROFILE_UPDATED_ON = "profile_updated_on";
    public static String RELIGION = "religion";
    public static String REQUESTING_SETTING_TIME = "requesting_setting_time";
    public static String RESUME_DATA_FOR_BLUETOOTH_PLAYER = "resume_data_for_bluetooth_player";
    public static String RESUME_DATA_FOR_DOUBLE_PLAYER = "resume_data_for_double_player";
    public static String RESUME_DATA_FOR_ONLINE_PLAYER = "resume_data_for_online_player";
    public static String RESUME_DATA_FOR_SINGLE_PLAYER = "resume_data_for_single_player";
    public static String SAVED_SERVER_VERSION_CODE = "saved_server_version_code";
    public static String SIGN_IN_ID = "sign_in_id";
    public static String SIGN_IN_WITH = "sign_in_with";
    public static String SINGLE_GAME_PLAY_DURATION = "single_game_play_duration";
    public static String SINGLE_PLAYER_BEAD_LOST = "sp_bead_lost";
    public static String SINGLE_PLAYER_BEAD_OBTAINED = "sp_bead_obtained";
    public static String SINGLE_PLAYER_DURATION = "sp_duration";
    /**
     * SINGLE_PLAYER_HIT_COUNTER ("sp_hit") and SINGLE_PLAYER_PLAY_HIT_COUNTER
     * ("single_player_hit_counter") are distinct keys despite their near-identical names.
     */
    public static String SINGLE_PLAYER_HIT_COUNTER = "sp_hit";
    public static String SINGLE_PLAYER_LAST_PLAYED = "sp_last_played";
    public static String SINGLE_PLAYER_LIFE_ME = "single_player_life_me";
    public static String SINGLE_PLAYER_LOSE = "sp_lose";
    public static String SINGLE_PLAYER_MIN_DURATION = "sp_min_duration";
    public static String SINGLE_PLAYER_MIN_HIT_COUNTER = "sp_min_hit";
    public static String SINGLE_PLAYER_PLAY_HIT_COUNTER = "single_player_hit_counter";
    public static String SINGLE_PLAYER_REGISTER_DATE = "sp_register_date";
    /**
     * Each "sp_temp_" key mirrors an "sp_" key of the same suffix, for example sp_temp_win beside
     * sp_win.
     */
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_LOST = "sp_temp_bead_lost";
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED = "sp_temp_bead_obtained";
    public static String SINGLE_PLAYER_TEMPORARY_DURATION = "sp_temp_duration";
    public static String SINGLE_PLAYER_TEMPORARY_HIT_COUNTER = "sp_temp_hit";
    public static String SINGLE_PLAYER_TEMPORARY_LOSE = "sp_temp_lose";
    public static String SINGLE_PLAYER_TEMPORARY_MIN_DURATION = "sp_temp_min_duration";
    public static String SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER = "sp_temp_min_hit";
    public static String SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS = "sp_temp_total_points";
    public static String SINGLE_PLAYER_TEMPORARY_WIN = "sp_temp_win";
    /**
     * Like SINGLE_PLAYER_LIFE_ME, this uses the long "single_player_" prefix rather than "sp_".
     */
    public static String SINGLE_PLAYER_TIMESTAMP = "single_player_timestamp";
    public static String SINGLE_PLAYER_TOTAL_POINTS = "sp_total_points";
    public static String SINGLE_PLAYER_WIN = "sp_win";
    public static String VIBRATE_WHEN_MY_PLAYER_KILLED = "vibrate_when_my_player_killed";
    public static String VIBRATE_WHEN_OPPONENT_PLAYER_KILLED = "vibrate_when_opponent_player_killed";



    /**
     * Builds a new array on every call, so a caller may change it without affecting others; the
     * seven keys always come in this order, from IS_SOUND to IS_TURN_OFF_CHAT_MESSAGE.
     */
    public static String[] getSettingGeneral()
    {
        return new String[]{Prefs.IS_SOUND,Prefs.IS_SCREEN_ON,Prefs.IS_MULTI_BEAT,Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED,Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED,Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY,Prefs
                                     .IS_TURN_OFF_CHAT_MESSAGE};
    }
}
