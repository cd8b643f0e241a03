package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.models.Media;

/**
 * Callback for media chosen from a recycler view.
 */
public interface HandleMediaRecyclerViewInterface {
    // handle selected media from the recycler view
    void onSelect(Media media);
}
