/*
 * Builds a search query string from a dialog holding a term field and six content-type check
 * boxes, and passes it to a HandleSearchInterface listener. The Search button runs handleSearch,
 * which joins the URL-encoded term and one pair per ticked box with "&". Cancel closes the dialog
 * without calling the listener. The listener comes from the constructor or, failing that, from the
 * host activity in onCreate.
 */
package ug.shulex.mobile.Views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import ug.shulex.mobile.Interfaces.HandleSearchInterface;
import ug.shulex.mobile.R;

public class SearchFragment extends DialogFragment {
    View rootView;
    /**
     * The target of onSearch. It must be set by the time the user taps Search, or handleSearch
     * throws a NullPointerException.
     */
    private HandleSearchInterface handleSearchInterface;

    public SearchFragment() {
        // Required empty public constructor
    }


    /**
     * This constructor sets the listener; an instance made by the empty constructor, by
     * newInstance or by the system takes its host activity as the listener in onCreate.
     */
    public SearchFragment(HandleSearchInterface handleSearchInterface) {
        this.handleSearchInterface = handleSearchInterface;
    }

    /**
     * The fragment returned has no listener yet; onCreate fills it in from the host activity.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException when the host activity does not implement
        // HandleSearchInterface.
        if (handleSearchInterface == null) handleSearchInterface = (HandleSearchInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        setupViews();
        return rootView;
    }

    public void setupViews(){
        ((Button) rootView.findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearch();
            }
        });

        ((Button) rootView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling onSearch.
                dismiss();
            }
        });

    }

    public void handleSearch(){
        EditText term =  (EditText) rootView.findViewById(R.id.tv_term);

        // The order of these boxes must match contentTypes below, because index c pairs each box
        // with its type. For example, cbx_books at index 2 pairs with "book".
        CheckBox cbx[] ={
                (CheckBox) rootView.findViewById(R.id.cbx_articles),
                (CheckBox) rootView.findViewById(R.id.cbx_audio),
                (CheckBox) rootView.findViewById(R.id.cbx_books),
                (CheckBox) rootView.findViewById(R.id.cbx_image),
                (CheckBox) rootView.findViewById(R.id.cbx_journal),
                (CheckBox) rootView.findViewById(R.id.cbx_video)
        };

        String contentTypes[]= {"article","audio","book","image","journal","video"};

        // Stays empty when no term is typed and no box is ticked, so onSearch then receives "".
        String query="";

        // The term goes in only when it is non-empty, and its text is added URL encoded.
        if (term.getText().toString().length()>0){
            query = "term="+Uri.encode(term.getText().toString());
        }

        for (int c = 0; c < cbx.length; c++) {
            CheckBox checkBox = cbx[c];

            if(checkBox.isChecked()){
                // Adds "&" only before the second and later parts, so the query never starts with
                // "&".
                if(query.length()>0){
                    query+="&";
                }
                // Each ticked type is sent as name=name. For example, the term "sun rise" with
                // audio and video ticked gives "term=sun%20rise&audio=audio&video=video".
                query+= contentTypes[c]+"="+contentTypes[c];
            }

        }
        // handleSearch itself does not dismiss the dialog.
        handleSearchInterface.onSearch(query);

    }
}
