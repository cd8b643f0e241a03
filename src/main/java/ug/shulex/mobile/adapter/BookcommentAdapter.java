/*
 * Shows each Comment as an lv_book_comment row with subject, text, user and a RatingBar set to the
 * comment's rating. addAll swaps the list that getView and getCount read, and getCount needs that
 * list to be non-null.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Comment;

public class BookcommentAdapter extends ArrayAdapter<Comment> {
    private final Context context;
    private List<Comment> comments;

    public BookcommentAdapter(Context context, List<Comment> comments) {
        super(context, R.layout.lv_book_comment, comments);
        this.context = context;
        this.comments = comments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.lv_book_comment, parent, false);

        TextView tv_subject = (TextView) rowView.findViewById(R.id.tv_subject);
        TextView tv_comment = (TextView) rowView.findViewById(R.id.tv_comment);
        TextView tv_user = (TextView) rowView.findViewById(R.id.tv_user);
        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.rating);

        Comment comment = comments.get(position);

        tv_subject.setText(comment.getSubject());
        tv_comment.setText(comment.getComment());
        tv_user.setText(comment.getUser());
        // Fixing five stars before setting the rating draws ratings on a 0 to 5 scale, so a rating
        // of 3.5 fills three and a half stars.
        ratingBar.setNumStars(5);
        ratingBar.setRating(comment.getRating());

        return rowView;
    }

    /**
     * Replaces the list without appending or notifying the ListView.
     */
    public void addAll(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }
}
