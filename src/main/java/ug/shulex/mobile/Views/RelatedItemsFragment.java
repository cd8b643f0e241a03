/*
 * Shows a list of books in a ListView through BookAdapter. The caller passes the list to the
 * constructor, which keeps it in the arguments, and it is bound when the fragment's view is
 * created; a fragment the system recreates reads it back from the arguments, while newInstance
 * leaves the list empty.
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
import ug.shulex.mobile.adapter.BookAdapter;
import ug.shulex.mobile.models.Book;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RelatedItemsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RelatedItemsFragment extends Fragment {
    /**
     * Kept so that setupViews can find the list view after inflation.
     */
    View rootView;

    List<Book> books = new ArrayList<>();


    public RelatedItemsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps a copy of the caller's list in the arguments, so the system can recreate the fragment
     * with it.
     */
    public RelatedItemsFragment(List<Book> book_list){
        Bundle args = new Bundle();
        args.putSerializable("books", new ArrayList<>(book_list));
        setArguments(args);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RelatedItemsFragment.
     */
    public static RelatedItemsFragment newInstance() {
        // Uses the empty constructor, so the fragment shows an empty list.
        RelatedItemsFragment fragment = new RelatedItemsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            books = (List<Book>) getArguments().getSerializable("books");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_related_items, container, false );
        setupViews();
        return rootView;
    }

    /**
     * Must run after rootView is inflated, which is why onCreateView calls it before returning.
     */
    public void setupViews(){
        ListView lvBooks = (ListView) rootView.findViewById(R.id.lv_books);
        BookAdapter adapter = new BookAdapter(this.getContext(), books, null );
        lvBooks.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
