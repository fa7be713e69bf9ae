package i_it.game.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import i_it.game.bead12.R;

/**
 * Countries are the ISO 3166 two-letter codes with their English names passed through
 * Utils.capitalize, in alphabetical order. Codes are handed out in upper case and accepted in any case.
 */
public class Country {

    private static String[] names;
    private static String[] codes;

    private static void load() {
        if (names != null) return;
        Map<String, String> map = new TreeMap<>(Collator.getInstance(Locale.ENGLISH));
        for (String code : Locale.getISOCountries())
            map.put(Utils.capitalize(new Locale("", code).getDisplayCountry(Locale.ENGLISH)), code);
        names = map.keySet().toArray(new String[0]);
        codes = map.values().toArray(new String[0]);
    }

    public static String[] countryNames() {
        load();
        return names.clone();
    }

    /**
     * Index of the name in countryNames(), or -1 when it is not there.
     */
    public static int countryPosition(String name) {
        load();
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name)) return i;
        return -1;
    }

    /**
     * Code for a name as countryNames() spells it; "" when the name is not there.
     */
    public static String getCodeFromCountry(String name) {
        int position = countryPosition(name);
        return position == -1 ? "" : codes[position];
    }

    /**
     * "+880" for "BD"; "" for a code without a dial code, e.g. "unknown".
     */
    public static String getDialCodeFromCountryCode(String code) {
        int dialCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(code.toUpperCase(Locale.ROOT));
        return dialCode == 0 ? "" : "+" + dialCode;
    }

    /**
     * R.drawable.flag_xx for the code; R.drawable.flag_unknown for a code without a flag.
     */
    public static int getFlagID(String code) {
        try {
            return R.drawable.class.getField("flag_" + String.valueOf(code).toLowerCase(Locale.ROOT)).getInt(null);
        } catch (ReflectiveOperationException e) {
            return R.drawable.flag_unknown;
        }
    }
}
