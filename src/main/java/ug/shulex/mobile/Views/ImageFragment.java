package ug.shulex.mobile.Views;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Media;

/**
 * Shows one media image. setMedia must be called before the view is created, because setupViews
 * reads file without a null check; it keeps the media in the arguments, from which a fragment the
 * system recreates reads it back.
 */
public class ImageFragment extends Fragment {

    View rootView;
    private Media file;

    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = (Media) getArguments().getSerializable("media");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.lv_image, container, false);
        setupViews();
        return rootView;
    }

    public void setMedia(Media media) {
        file = media;
        Bundle args = new Bundle();
        args.putSerializable("media", media);
        setArguments(args);
        // Logging the URL throws if the media is null.
        Log.e("set media","" + media.getUrl());
    }

    public void setupViews () {
        ImageView ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);

        // An empty or null URL leaves the ImageView without an image rather than loading anything.
        if (file.getUrl() != null && file.getUrl().length() > 0) {
            Log.e("setup views",file.getUrl());
            Picasso.get().load(file.getUrl()).into(ivCover);
        }
    }
}
