/*
 * A dialog that collects a review subject, text and star rating, builds a Comment from them and
 * passes it to a HandleCommentInterface, then closes. The handler comes from the argument
 * constructor, or from the host activity in onCreate when the system recreated the fragment
 * through the empty constructor.
 */
package ug.shulex.mobile.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import ug.shulex.mobile.Interfaces.HandleCommentInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Comment;

public class CommentFragment extends DialogFragment {
    View rootView;

    private EditText txtComment, txtSubject;
    private Button btnSave;
    private RatingBar rating;
    /**
     * Null until the argument constructor or onCreate sets it.
     */
    private HandleCommentInterface handleCommentInterface;

    /**
     * Used when the system recreates the fragment; onCreate then takes the host activity as the
     * handler.
     */
    public CommentFragment() {
        // Required empty public constructor
    }
    public CommentFragment(HandleCommentInterface handleCommentInterface) {
        this.handleCommentInterface = handleCommentInterface;
    }

    public static CommentFragment newInstance() {
        CommentFragment fragment = new CommentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleCommentInterface == null) {
            // If the host activity does not implement HandleCommentInterface, this cast throws
            // ClassCastException.
            handleCommentInterface = (HandleCommentInterface) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_comment, container, false);
        // setupViews looks up its views inside rootView, so rootView has to be assigned first.
        setupViews();
        return rootView;
    }

    public void setupViews(){
        this.txtComment = (EditText)rootView.findViewById(R.id.tv_comment);
        this.txtSubject = (EditText)rootView.findViewById(R.id.tv_subject);
        this.rating =(RatingBar)rootView.findViewById(R.id.rating);
        this.btnSave = (Button)rootView.findViewById(R.id.btn_save);
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment comment = new Comment();
                comment.setComment(txtComment.getText().toString());
                comment.setSubject(txtSubject.getText().toString());
                // The rating is truncated to an int, so 3.5 stars is sent as 3.
                comment.setRating((int)rating.getRating());
                handleCommentInterface.onSubmitComment(comment);
                // Dismisses right away; BookActivity dismisses the dialog again when the post
                // succeeds, if it is still added then.
                handleCancel();
            }
        });
        ((Button)rootView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleCancel();
            }
        });
    }

    private void handleCancel(){
       this.dismiss();
    }

}
