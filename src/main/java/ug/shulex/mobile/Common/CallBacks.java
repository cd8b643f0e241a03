/*
 * Declares listeners: a generic observer taking any object, plus a nested set of player events.
 */
package ug.shulex.mobile.Common;

public interface CallBacks {
    public void callbackObserver(Object obj);

    interface playerCallBack {
        void onItemClickOnItem(Integer position);
        void onPlayerStateChanged(int position);
        void onPlayingEnd();
        void onLoadingChanged(boolean isLoading);
    }

}
