/*
 * Shows each ClassGroup as an lv_classgroup row with its name and caption. getView inflates the
 * row into the shared rowView field, and setupViews fills it for the same position. addAll
 * replaces the list, and getCount treats a null list as empty.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ug.shulex.mobile.Interfaces.HandleAnswerSelection;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.ClassGroup;

public class ClassGroupAdapter extends ArrayAdapter<ClassGroup> {
    private final Context context;
    private int width;
    private List<ClassGroup> groups;
    private HandleAnswerSelection handleAnswerSelection;
    /**
     * Shared between getView and setupViews, so setupViews must run right after the inflation for
     * its position.
     */
    private View rowView;

    public ClassGroupAdapter(Context context, List<ClassGroup> groups) {
        super(context, R.layout.lv_classgroup, groups);
        this.context = context;
        this.groups = groups;
        this.handleAnswerSelection = handleAnswerSelection;
        this.width = width;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = mInflater.inflate(R.layout.lv_classgroup, parent, false);
        setupViews(position);
        return rowView;
    }

    private void setupViews(int position){

        TextView tv_name, tv_caption;

        tv_name =  rowView.findViewById(R.id.tv_name);
        tv_caption =  rowView.findViewById(R.id.tv_caption);

        ClassGroup group = groups.get(position);

        tv_name.setText(group.getName());
        tv_caption.setText(group.getCaption());
    }

    /**
     * Replaces the list rather than appending, and does not notify the ListView.
     */
    public void addAll(List<ClassGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }
}
