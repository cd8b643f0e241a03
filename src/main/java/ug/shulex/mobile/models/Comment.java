/*
 * Carries one review: a subject line, body text, an integer rating and the reviewer's name.
 * Subject, comment and rating can be set in code, while user has only a getter.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

/**
 * A review of a book; user is the reviewer's name as text.
 */
public class Comment implements Serializable {
    private String subject;
    private String comment;
    /**
     * As an int, a rating that is never set reads as 0, not null.
     */
    private int rating;
    private String user;

    public Comment() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getUser() {
        return user;
    }
}
