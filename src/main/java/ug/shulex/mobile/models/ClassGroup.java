/*
 * Holds a class group's name and caption, read-only, so both are set only by reflection-based
 * loading such as deserialization.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

public class ClassGroup implements Serializable {
    private String name;
    private String caption;

    public ClassGroup() {
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
