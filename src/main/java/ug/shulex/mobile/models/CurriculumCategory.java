/*
 * Groups curriculum topics under a category with an id, name and caption, all read-only. getTopics
 * guarantees a list, creating an empty one on first access when the field has been nulled.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurriculumCategory implements Serializable {
    /**
     * An id absent from the loaded data reads as 0.
     */
    private int id;
    private String name;
    private String caption;
    private List<CurriculumTopic> topics = new ArrayList<CurriculumTopic>();

    public CurriculumCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Never null, also when the JSON has no topics or "topics": null.
     */
    public List<CurriculumTopic> getTopics() {
        if (topics == null) {
            topics = new ArrayList<CurriculumTopic>();
        }
        return topics;
    }
}
