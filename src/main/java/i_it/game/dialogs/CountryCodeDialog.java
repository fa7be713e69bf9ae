/*
 * Builds the dial-code list from the Country tables, skipping countries without a dial code, and
 * binds each row's flag, name and dial code to the item views through a SimpleAdapter. A tap reads
 * the tapped row back from the same list and hands it to Profile, then closes the dialog.
 */
package i_it.game.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import i_it.game.activities.Profile;
import i_it.game.bead12.R;
import i_it.game.utils.Country;

/**
 * Dial-code picker of the profile's mobile number: every country with its flag and dial code; a
 * tap hands the country code, dial code and flag to Profile.setDialCodeAndFlag.
 */
public class CountryCodeDialog extends Dialog {

    /**
     * Keys of each row map; the first three are bound to the item views in the order given to the
     * adapter, while CODE is carried only for the callback.
     */
    private static final String FLAG = "flag", NAME = "name", DIAL_CODE = "dial_code", CODE = "code";
    private final Profile profile;

    public CountryCodeDialog(Profile profile) {
        super(profile);
        this.profile = profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Final so the click listener can read it; the adapter shows this same list in this order,
        // so a list position indexes it directly.
        final List<Map<String, Object>> rows = new ArrayList<>();
        for (String name : Country.countryNames()) {
            String code = Country.getCodeFromCountry(name);
            String dialCode = Country.getDialCodeFromCountryCode(code);
            // A country without a dial code cannot start a number.
            if (dialCode.isEmpty()) continue;
            Map<String, Object> row = new HashMap<>();
            // Kept as an Integer resource id, which SimpleAdapter sets on the ImageView and which
            // the click handler casts back to Integer.
            row.put(FLAG, Country.getFlagID(code));
            row.put(NAME, name);
            row.put(DIAL_CODE, dialCode);
            row.put(CODE, code);
            rows.add(row);
        }
        ListView listView = findViewById(R.id.lv_country_codes);
        listView.setAdapter(new SimpleAdapter(profile, rows, R.layout.item_country_code,
                new String[]{FLAG, NAME, DIAL_CODE},
                new int[]{R.id.iv_item_country_flag, R.id.txt_item_country_name, R.id.txt_item_dial_code}));
        // Skipped countries never enter rows, so each position matches a shown row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, Object> row = rows.get(position);
            profile.setDialCodeAndFlag((String) row.get(CODE), (String) row.get(DIAL_CODE), (Integer) row.get(FLAG));
            dismiss();
        });
        // Cancel closes without calling Profile.
        findViewById(R.id.btn_country_code_cancel).setOnClickListener(v -> dismiss());
    }
}
