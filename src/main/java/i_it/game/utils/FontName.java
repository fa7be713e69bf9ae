package i_it.game.utils;

/**
 * Asset paths of the fonts, for Typeface.createFromAsset. Headings and names use the bold face,
 * running text the regular one.
 */
public class FontName {
    public static final String TITLE_FONT = "fonts/title.ttf";
    public static final String MENU_FONT = "fonts/title.ttf";
    public static final String SCORE_FONT = "fonts/title.ttf";
    public static final String PROFILE_PLAYER_NAME = "fonts/title.ttf";
    public static final String PROFILE_ITEM_TITLE = "fonts/title.ttf";
    public static final String DESCRIPTION_TEXT = "fonts/text.ttf";
    public static final String DEVICE_NAME_FONT = "fonts/text.ttf";
    public static final String NOTIFICATION_FONT = "fonts/text.ttf";
    public static final String PROFILE_ITEM_VALUE = "fonts/text.ttf";
}
