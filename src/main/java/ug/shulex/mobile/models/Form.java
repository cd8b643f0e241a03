/*
 * A read-only form reference, an id and a name, as held by an Assessment.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

public class Form implements Serializable {
    private int id;
    private String name;

    public Form() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
