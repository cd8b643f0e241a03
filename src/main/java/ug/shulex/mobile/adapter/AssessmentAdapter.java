/*
 * Fills one list row per Assessment: getView inflates a new lv_summary_assessment row into
 * rowView, and setupViews then fills that row from the assessment at the same position. The row
 * shows a cover fetched by Picasso from the files base URL, the title, a caption built from
 * subject, form and term, and a second caption. addAll swaps the list that setupViews and getCount
 * read.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ug.shulex.mobile.Interfaces.HandleMoreInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.models.Assessment;

public class AssessmentAdapter extends ArrayAdapter<Assessment> {
    private final Context context;
    private List<Assessment> assessments;
    private HandleMoreInterface handleMoreInterface;
    /**
     * Holds the row most recently inflated by getView; setupViews reads it, so it must run right
     * after that inflation and before the next getView call.
     */
    private View rowView;

    public AssessmentAdapter(Context context, List<Assessment> assessments, HandleMoreInterface handleMoreInterface) {
        super(context, R.layout.lv_summary_assessment, assessments);
        this.context = context;
        this.assessments = assessments;
        this.handleMoreInterface = handleMoreInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no values from an
        // earlier item carry over.
        rowView = mInflater.inflate(R.layout.lv_summary_assessment, parent, false);
        setupViews(position);
        return rowView;
    }

    private void setupViews(final int position){
        TextView tv_title, tv_caption, tv_caption_other;
        ImageView iv_cover, iv_author_logo;
        RelativeLayout book_container;

        tv_title =  rowView.findViewById(R.id.tv_title);
        tv_caption =  rowView.findViewById(R.id.tv_caption);
        tv_caption_other =  rowView.findViewById(R.id.tv_caption_other);
        iv_cover = rowView.findViewById(R.id.iv_cover);
        iv_author_logo = rowView.findViewById(R.id.iv_author_logo);
        book_container = rowView.findViewById(R.id.book_container);
        String caption = "";
        Assessment assessment = assessments.get(position);

        // The cover loads only for a non-empty path, joined to the base URL with a slash: path
        // "covers/a.png" gives base + "/covers/a.png". Otherwise the ImageView keeps the layout's
        // image.
        if(assessment.getCover() != null &&  assessment.getCover().getPath() != null && assessment.getCover().getPath().length() > 0) {
            Picasso.get()
                    .load(Utils.getFilesBaseUrl()+"/"+assessment.getCover().getPath()) // thumbnail url goes here
                    .into(iv_cover);
        }
        tv_title.setText(assessment.getTitle());
        // Each part is added only when present: subject "Maths", form "S1" and term "2" give
        // "Maths - S1 TERM: 2", while a missing subject leaves " - S1 TERM: 2".
        if(assessment.getSubject() != null) caption += assessment.getSubject().getName();
        if(assessment.getForm() != null) caption += " - "+assessment.getForm().getName();
        if(assessment.getTerm() != null) caption += " TERM: "+assessment.getTerm();
        tv_caption.setText(caption);
        tv_caption_other.setText(assessment.getOtherCaption());

    }

    /**
     * Replaces the list instead of appending and does not notify the ListView, so the new rows
     * appear only after a refresh.
     */
    public void addAll(List<Assessment> assessments) {
        this.assessments = assessments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return assessments != null ? assessments.size() : 0;
    }
}
