/*
 * Fragment that lists attachments through an AttachmentAdapter. The list comes from the
 * constructor or setAttachments and is drawn only when reloadViews is called after onCreateView,
 * which inflates the layout and finds the ListView but sets no adapter.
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
import ug.shulex.mobile.adapter.AttachmentAdapter;
import ug.shulex.mobile.models.Attachment;

public class FilesFragment extends Fragment {

    View rootView;
    /**
     * Starts as an empty list, so attachments is null only if a caller passes null.
     */
    List<Attachment> attachments = new ArrayList<>();
    private ListView lvAttachments;


    public FilesFragment() {

    }

    public FilesFragment(List<Attachment> files) {
        // Keeps the caller's list itself, not a copy, so later changes to it appear on the next
        // reloadViews.
        attachments = files;
    }

    public static FilesFragment newInstance() {
        FilesFragment fragment = new FilesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_attachments, container, false);
        setupViews();
        return rootView;
    }

    public void setupViews () {
        lvAttachments = (ListView) rootView.findViewById(R.id.lv_attachments);
    }

    public void setAttachments(List<Attachment> attachments) {
        // Takes effect only when reloadViews runs next.
        this.attachments = attachments;
    }

    /**
     * Must run after onCreateView, because lvAttachments is assigned there and would otherwise be
     * null.
     */
    public void reloadViews () {
        // A new adapter per call picks up whatever list attachments currently holds.
        AttachmentAdapter listAdapter = new AttachmentAdapter(getContext(), attachments);
        lvAttachments.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }
}
