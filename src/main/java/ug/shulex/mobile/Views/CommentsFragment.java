/*
 * Shows a list of comments in a ListView through BookcommentAdapter. The list comes from the
 * argument constructor. Made with the empty constructor, as newInstance does, the fragment shows
 * an empty list.
 */
package ug.shulex.mobile.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ug.shulex.mobile.R;
import ug.shulex.mobile.adapter.BookcommentAdapter;
import ug.shulex.mobile.models.Comment;

public class CommentsFragment extends Fragment {
    View rootView;
    /**
     * Empty by default so the adapter always gets a list. The argument constructor replaces it
     * with the caller's list object itself, not a copy.
     */
    List<Comment> comments = new ArrayList<Comment>();

    public CommentsFragment() {
        // Required empty public constructor
    }
    public CommentsFragment(List<Comment> comments) {
        this.comments = comments;
    }

    public static CommentsFragment newInstance() {
        CommentsFragment fragment = new CommentsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        setupViews();
        return rootView;
    }

    public void setupViews(){
        ListView lvComments = (ListView)rootView.findViewById(R.id.lv_comments);
        // A new adapter is built each time the view is created, so a recreated view shows whatever
        // the list holds at that point.
        BookcommentAdapter adapter = new BookcommentAdapter(getContext(),comments);
        lvComments.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
