/*
 * Supplies list rows from a list of PlayerStatistics, one row per entry showing a 1-based rank,
 * the player name, the points and a country flag. Each row view is inflated once and then reused:
 * its child views are cached in a ViewHolder kept as the view's tag. The font loaded from assets
 * in the constructor is applied only when a row is first inflated.
 */
package i_it.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import i_it.game.bead12.R;
import i_it.game.pojo.PlayerStatistics;
import i_it.game.utils.Country;
import i_it.game.utils.FontName;

import java.util.ArrayList;

public class PlayerAllStatisticsListAdapter extends BaseAdapter {
    /**
     * Both list fields point at the same list passed to the constructor; the count and the rows
     * are read only from mDisplayedValues.
     */
    private ArrayList<PlayerStatistics> mDisplayedValues;

    private ArrayList<PlayerStatistics> mOriginalValues;

    LayoutInflater inflater;
    Typeface typeface;

    public PlayerAllStatisticsListAdapter(Context context, ArrayList<PlayerStatistics> results) {
        mOriginalValues = results;
        mDisplayedValues = results;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), FontName.NOTIFICATION_FONT);
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the PlayerStatistics at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_all_player_statistics, null);
            holder.rank = convertView.findViewById(R.id.txt_rank);
            holder.name = convertView.findViewById(R.id.txt_name);
            holder.points = convertView.findViewById(R.id.txt_points);
            holder.flag = convertView.findViewById(R.id.iv_flag);

            // A reused view keeps its font, so the typeface is set only here, on first inflation.
            holder.rank.setTypeface(typeface);
            holder.name.setTypeface(typeface);
            holder.points.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The rank comes from list order alone: position 0 shows "1", so the order of the caller's
        // list decides the ranking.
        holder.rank.setText("" + (pos + 1));
        holder.name.setText(mDisplayedValues.get(pos).playerName);
        holder.points.setText(mDisplayedValues.get(pos).points);
        // Country.getFlagID turns the country code into a drawable resource id, which is set as
        // the background rather than the image source.
        holder.flag.setBackgroundResource(Country.getFlagID(mDisplayedValues.get(pos).countryCode));
        return convertView;
    }

    private class ViewHolder {
        TextView rank, name, points;
        ImageView flag;
    }
}
