package ug.shulex.mobile.models;

/**
 * A local file picked for upload: filepath is the local path, webUrl and name come back from the
 * server after the upload.
 */
public class Attachment {
    private String filepath;
    private String entityType;
    private boolean cover;
    private String webUrl;
    private String name;

    public Attachment() {
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
