/*
 * Lists CurriculumTopic items with topic name and caption, reusing the lv_curriculum_category row
 * layout. getView inflates into rowView, and setupViews fills it for that position.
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
import ug.shulex.mobile.models.CurriculumTopic;

public class CurriculumTopicAdapter extends ArrayAdapter<CurriculumTopic> {
    private final Context context;
    private List<CurriculumTopic> topics;
    /**
     * Written by getView and read by setupViews; the two must run in that order for the same
     * position.
     */
    private View rowView;

    public CurriculumTopicAdapter(Context context, List<CurriculumTopic> topics) {
        super(context, R.layout.lv_curriculum_category, topics);
        this.context = context;
        this.topics = topics;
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
        CurriculumTopic  topic = topics.get(position);
        tv_name.setText(topic.getName());
        tv_caption.setText(topic.getCaption());
    }

    /**
     * Replaces the list that setupViews and getCount read, without appending.
     */
    public void addAll(List<CurriculumTopic> topics) {
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; a null one throws NullPointerException when the count is
        // asked.
        return topics.size();
    }
}
