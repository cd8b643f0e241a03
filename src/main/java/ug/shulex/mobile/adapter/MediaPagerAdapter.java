/*
 * Pages through a list of Media, making an ImageFragment for items of type "image" in any letter
 * case and a VideoFragment for every other type.
 */
package ug.shulex.mobile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import ug.shulex.mobile.Views.ImageFragment;
import ug.shulex.mobile.Views.VideoFragment;
import ug.shulex.mobile.models.Media;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private List<Media> media;

    public MediaPagerAdapter(FragmentManager fm, List<Media> media) {
        super(fm);
        this.media = media;
    }

    @Override
    public Fragment getItem(int position) {

        Media m = media.get(position);
        // Type must be non-null. "IMAGE" also picks ImageFragment, while "audio" falls through to
        // VideoFragment.
        if(m.getType().equalsIgnoreCase("image")){
            ImageFragment imageFragment = ImageFragment.newInstance();
            imageFragment.setMedia(media.get(position));

            return imageFragment;
        }

        VideoFragment videoFragment = VideoFragment.newInstance();
        videoFragment.setMedia(m);

        return videoFragment;
    }

    @Override
    public int getCount() {
        return media.size();
    }
}
