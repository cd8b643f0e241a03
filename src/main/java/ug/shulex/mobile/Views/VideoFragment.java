/*
 * Plays a Media item's URL in a VideoView with a MediaController. The fragment must be given its
 * media through setMedia before onCreate runs, because onCreate reads it back from the arguments.
 * onCreateView inflates the layout and calls setupViews. setupViews starts playback only for a
 * non-empty URL. It resizes the view and attaches the controller once the media is prepared, and
 * shows a toast on a playback error.
 */
package ug.shulex.mobile.Views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Media;

/**
 * Plays the media URL set through setMedia in a VideoView with playback controls. setMedia keeps
 * the media in the arguments, from which a fragment the system recreates reads it back.
 */
public class VideoFragment extends Fragment {
    private Media file;


    View rootView;
    private Context mContext;

    /**
     * The fragment returned has no arguments. setMedia must be called on it before onCreate, or
     * getArguments() returns null there.
     */
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws a NullPointerException when setMedia was never called, since the arguments are
        // then null.
        file = (Media) getArguments().getSerializable("media");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.lv_video, container, false);
        setupViews();
        return rootView;
    }

    public void setMedia(Media file) {
        this.file = file;
        Bundle args = new Bundle();
        args.putSerializable("media", file);
        // Call this before the fragment is added: setArguments throws IllegalStateException once
        // the fragment's state has been saved.
        setArguments(args);
    }

    public void setupViews() {

        final VideoView videoView = (VideoView) rootView.findViewById(R.id.videoView);
        // A null or empty URL skips playback and leaves the VideoView blank; a null file itself
        // would throw.
        if (file.getUrl() != null && file.getUrl().length() > 0) {

            final MediaController mediaController = new MediaController(getActivity());
            Uri uri = Uri.parse(file.getUrl());
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            // Start is asked for before preparation; VideoView defers playback until the media is
            // prepared.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("Video", "Prepared");
                    Log.e("TAG", "" + videoView.getDuration());
                    // The size is changed only after preparation, once the video's dimensions are
                    // known: full width, with height wrapping the content.
                    videoView.setLayoutParams(
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The controller is anchored and linked only when the player is prepared, so
                    // its controls act on a ready player.
                    mediaController.setAnchorView(videoView);
                    mediaController.setMediaPlayer(videoView);

                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(getActivity(), "An Error Occur While Playing Video...!!!", Toast.LENGTH_LONG).show();
                    // Returning false leaves the error unhandled here, so VideoView goes on to its
                    // own default error handling after the toast.
                    return false;
                }
            });
        }
    }

}
