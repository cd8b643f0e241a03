package ug.shulex.mobile.Interfaces;

/**
 * Lets a fragment pass a clicked action up to its host.
 */
public interface HandleFragmentActions {
    // Handle an action click from a fragment
    void formClickAction(String text);
}
