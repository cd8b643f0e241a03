package ug.shulex.mobile.models;

import java.io.Serializable;

/**
 * One playable or viewable file of a record (an element of "mediafiles"). url is absolute and
 * duration is in milliseconds.
 */
public class Media implements Serializable {
    private String url;
    private String title;
    private String type;
    private int duration;

    public Media() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }
}
