/*
 * Shows each Attachment as an lv_book_attachment row with its name and the app logo as icon.
 * getView and getCount read the list held in this class, which addAll replaces.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Attachment;

public class AttachmentAdapter extends ArrayAdapter<Attachment> {
    private final Context context;
    private List<Attachment> attachments;

    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        super(context, R.layout.lv_book_attachment, attachments);
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on each call instead of reusing convertView.
        View rowView = mInflater.inflate(R.layout.lv_book_attachment, parent, false);

        ImageView iv_icon = (ImageView) rowView.findViewById(R.id.iv_icon);
        TextView txt_file_name = (TextView) rowView.findViewById(R.id.txt_file_name);

        Attachment attachment = attachments.get(position);
        txt_file_name.setText(attachment.getName());
        // Every row shows the same logo drawable, whatever the attachment is.
        iv_icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.logo));

        return rowView;
    }

    /**
     * Replaces the list that getView and getCount read. It neither appends nor notifies the list
     * view.
     */
    public void addAll(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; a null one throws NullPointerException when the ListView asks for
        // the count.
        return attachments.size();
    }
}
