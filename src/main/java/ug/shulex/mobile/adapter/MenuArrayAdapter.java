/*
 * Fills menu rows from three parallel arrays of titles, captions and icons, putting the entries at
 * the same index into one row of the lv_layout view.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ug.shulex.mobile.R;

public class MenuArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values,captions;
    private final Drawable[] icons;
    public MenuArrayAdapter(Context context, String[] titles, String[] captions, Drawable[] icons) {
        // Only the titles reach ArrayAdapter, so the row count comes from titles; captions and
        // icons need at least that many entries or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.lv_layout, titles);
        this.context = context;
        this.values = titles;
        this.icons = icons;
        this.captions=captions;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a fresh row.
        View rowView = inflater.inflate(R.layout.lv_layout, parent, false);

        TextView title = (TextView) rowView.findViewById(R.id.tv_title);
        TextView caption = (TextView) rowView.findViewById(R.id.tv_caption);
        ImageView logo = (ImageView) rowView.findViewById(R.id.iv_logo);

        title.setText(values[position]);
        caption.setText(captions[position]);

        logo.setImageDrawable(icons[position]);

        return rowView;
    }
}
