package ug.shulex.mobile.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Stored in the user table by Dao/UserDao_Impl; also read by Gson as the "user" of a Content.
 */
@Entity(tableName = "user")
public class User implements Serializable {
    @PrimaryKey
    private int id;
    private String name;
    private String email;

    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
