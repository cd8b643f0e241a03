package ug.shulex.mobile.Interfaces;

/**
 * Callback for a "more" button; the type tells which list was asked for.
 */
public interface HandleMoreInterface {
    // handle a click on a "more" button
    void onMoreButton(String type);
}
