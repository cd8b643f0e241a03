/*
 * Callback contract for passing a submitted comment to a listener.
 */
package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.models.Comment;

public interface HandleCommentInterface {
    void onSubmitComment(Comment comment);
}
