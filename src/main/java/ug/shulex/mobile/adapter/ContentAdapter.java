/*
 * Fills one lv_summary_content row per Content: getView inflates into rowView, and setupViews
 * fills it. The row gets a cover loaded by Picasso from the files base URL, an HTML-rendered
 * title, a subject, form and term caption, an author line and a watch icon. addAll swaps the
 * backing list, and getCount treats null as empty.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.text.Html;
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
import ug.shulex.mobile.models.Content;

public class ContentAdapter extends ArrayAdapter<Content> {
    private final Context context;
    private List<Content> contents;
    private HandleMoreInterface handleMoreInterface;
    /**
     * Holds the row just inflated by getView; setupViews reads it, so the two must run back to
     * back for the same position.
     */
    private View rowView;

    public ContentAdapter(Context context, List<Content> contents, HandleMoreInterface handleMoreInterface) {
        super(context, R.layout.lv_summary_content, contents);
        this.context = context;
        this.contents = contents;
        this.handleMoreInterface = handleMoreInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = mInflater.inflate(R.layout.lv_summary_content, parent, false);
        setupViews(position);
        return rowView;
    }

    private void setupViews(int position){

        TextView tv_title, tv_caption, tv_caption_other;
        ImageView iv_cover, iv_author_logo;
        ImageView imgBtnWatch;
        RelativeLayout book_container;

        tv_title =  rowView.findViewById(R.id.tv_title);
        tv_caption =  rowView.findViewById(R.id.tv_caption);
        tv_caption_other =  rowView.findViewById(R.id.tv_caption_other);
        iv_cover = rowView.findViewById(R.id.iv_cover);
        iv_author_logo = rowView.findViewById(R.id.iv_author_logo);
        book_container = rowView.findViewById(R.id.book_container);
        imgBtnWatch = rowView.findViewById(R.id.imgBtnWatch);


        String caption = "";
        Content content = contents.get(position);

        if(content.getCover() != null &&  content.getCover().getPath() != null && content.getCover().getPath().length() > 0) {
            Picasso.get()
                    .load(Utils.getFilesBaseUrl()+"/"+ content.getCover().getPath()) // thumbnail url goes here
                    .into(iv_cover);
        }

        if(content.getDetails() != null) {
            // Details are parsed as HTML, so markup such as <b> shows as styling rather than as
            // tags; null details leave the layout's title text.
            tv_title.setText(Html.fromHtml(content.getDetails()));
        }
        // Subject "Maths", form "S1" and term "2" give "Maths - S1 TERM: 2"; a missing form or
        // term drops its separator with it.
        if(content.getSubject() != null) caption += content.getSubject().getName();
        if(content.getForm() != null) caption += " - "+ content.getForm().getName();
        if(content.getTerm() != null) caption += " TERM: "+ content.getTerm();
        tv_caption.setText(caption);
        if(content.getUser() != null) {
            // Falls back to the email when the name is null or empty; with no user the line keeps
            // the layout's text.
            if (content.getUser().getName() != null && content.getUser().getName().length() > 0)
                tv_caption_other.setText("Author: " + content.getUser().getName());
            else
                tv_caption_other.setText("Author: " + content.getUser().getEmail());
        }

        // Only the hide case is handled, so a row with media keeps the icon as the layout defines
        // it.
        if(!content.hasMediaContent()){
            imgBtnWatch.setVisibility(View.GONE);
        }
    }

    public void addAll(List<Content> contents) {
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }
}
