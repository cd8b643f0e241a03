/*
 * Shows a list of books in a ListView through BookAdapter. The caller passes the list to the
 * constructor, and it is bound when the fragment's view is created; the no-argument constructor
 * and newInstance leave the list empty.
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
     * Stores the caller's list reference as it is, so the adapter shows that same list.
     */
    public RelatedItemsFragment(List<Book> book_list){
        books = book_list;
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
