package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.models.Upload;

/**
 * Callback for an upload chosen from a recycler view.
 */
public interface HandleUploadRecyclerViewInterface {
    // handle selected uploads from the recycler view
    void onSelect(Upload upload);
}
