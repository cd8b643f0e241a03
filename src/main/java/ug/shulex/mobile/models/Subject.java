/*
 * A read-only subject reference, an id and a name, as held by an Assessment.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

public class Subject implements Serializable {
    private int id;
    private String name;

    public Subject() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
