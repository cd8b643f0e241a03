/*
 * Lists CurriculumCategory items in lv_curriculum_category rows showing name and caption. getView
 * inflates each row into rowView, and setupViews fills it for the same position.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ug.shulex.mobile.R;
import ug.shulex.mobile.models.CurriculumCategory;

public class CurriculumAdapter extends ArrayAdapter<CurriculumCategory> {
    private final Context context;
    private List<CurriculumCategory> categories;
    /**
     * Written by getView and read by setupViews, so setupViews relies on running right after the
     * inflation for its position.
     */
    private View rowView;

    public CurriculumAdapter(Context context, List<CurriculumCategory> categories) {
        super(context, R.layout.lv_curriculum_category, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = mInflater.inflate(R.layout.lv_curriculum_category, parent, false);
        setupViews(position);
        return rowView;
    }

    private void setupViews(int position){
        TextView tv_name, tv_caption;

        tv_name =  rowView.findViewById(R.id.tv_name);
        tv_caption =  rowView.findViewById(R.id.tv_caption);
        CurriculumCategory  category = categories.get(position);
        tv_name.setText(category.getName());
        tv_caption.setText(category.getCaption());
    }

    /**
     * Replaces the list that setupViews and getCount read, without appending.
     */
    public void addAll(List<CurriculumCategory> categories) {
        // addAll must not be given null, since getCount calls size on this list.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here when the ListView asks for the count.
        return categories.size();
    }
}
