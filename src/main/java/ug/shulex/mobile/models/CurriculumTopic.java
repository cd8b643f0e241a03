/*
 * A single read-only topic, name plus caption, listed inside a CurriculumCategory.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

public class CurriculumTopic implements Serializable {
    private String name;
    private String caption;

    public CurriculumTopic() {
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
