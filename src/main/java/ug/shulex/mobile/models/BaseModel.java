package ug.shulex.mobile.models;

import java.io.Serializable;

/**
 * Fields shared by the server's records. Subclass fields must not reuse these names, as Gson
 * rejects a class that declares the same field name twice.
 */
public class BaseModel implements Serializable {
    private int id;
    private int campusId;
    private String createdAt;
    private String updatedAt;
    private boolean deleted;
    private boolean updated;

    public BaseModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCampusId() {
        return campusId;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
