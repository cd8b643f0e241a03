/*
 * Callback contract for passing a search term to a listener.
 */
package ug.shulex.mobile.Interfaces;

public interface HandleSearchInterface {
    void onSearch(String search);
}
