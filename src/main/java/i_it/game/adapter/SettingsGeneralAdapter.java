/*
 * Shows each SettingRow as a title, a description and a checkbox, and writes every checkbox change
 * both into the SettingRow and into a saved preference. The preference key is taken from
 * Prefs.getSettingGeneral() at the row's index, so the row list and that key array must be in the
 * same order. Saving goes through the hosting BaseActivity, so the Context given must be one. Each
 * inflated row gets one change listener, which finds the row it currently shows from the position
 * stored in the checkbox tag.
 */
package i_it.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.R;

import i_it.game.bead12.BaseActivity;
import i_it.game.pojo.SettingRow;
import i_it.game.utils.FontName;
import i_it.game.utils.Prefs;

import java.util.List;

public class SettingsGeneralAdapter extends ArrayAdapter<SettingRow> {
    Context context;
    int layoutId;
    BaseActivity activity;
    Typeface typeface;

    public SettingsGeneralAdapter(Context context, int layoutId,
                                  List<SettingRow> objects) {
        super(context, layoutId, objects);
        this.context = context;
        this.layoutId = layoutId;
        // Throws ClassCastException at construction if the Context is not a BaseActivity.
        activity = (BaseActivity) context;
        typeface = Typeface.createFromAsset(context.getAssets(),
                FontName.DESCRIPTION_TEXT);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        SettingRow settings = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();

            holder.title = rowView.findViewById(R.id.title);
            holder.description = rowView
                    .findViewById(i_it.game.bead12.R.id.description);
            holder.check = rowView.findViewById(i_it.game.bead12.R.id.check);

            holder.title.setTypeface(typeface);
            holder.description.setTypeface(typeface);
            // The listener is attached only at inflation; it reads the index from the tag when it
            // fires, so it still targets the right row after the view is reused for another
            // position.
            holder.check
                    .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The model is updated before saving, so the next bind of this row
                            // reads the new state instead of setting the checkbox back.
                            getItem((Integer) buttonView.getTag()).setIsCheck(isChecked);
                            saveValue((Integer) buttonView.getTag(), isChecked);

                        }
                    });

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // setChecked fires the change listener when the state differs, so binding a row can write
        // the preference again through saveValue; the tag gives it the row now bound, not the
        // row the recycled view was first inflated for.
        holder.check.setTag(position);
        holder.check.setChecked(settings.getIsCheck());
        holder.title.setText(settings.getTitle());
        holder.description.setText(settings.getDescription());

        return rowView;
    }

    /**
     * The same index selects the adapter row and the preference key; an index past the end of the
     * key array throws ArrayIndexOutOfBoundsException.
     */
    public void saveValue(int position, boolean value) {
        activity.savePreference(Prefs.getSettingGeneral()[position], value);
    }

    private class ViewHolder {
        TextView title, description;
        CheckBox check;
    }
}
