/*
 * Describes one stored file by its path, owning entity type and id, name and optional transcoded
 * location. getType classifies the path by extension, and getUrl joins the transcoded location, or
 * else the path, onto the base from Utils.getFilesBaseUrl.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;

import ug.shulex.mobile.Utils;

public class Upload extends BaseModel implements Serializable {
    private String path;
    private String entityType;
    private Long entityId;
    private String name;
    private String transcodedUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTranscodedUrl() {
        return transcodedUrl;
    }

    public void setTranscodedUrl(String transcodedUrl) {
        this.transcodedUrl = transcodedUrl;
    }

    public String getType(){
        String type = "Normal file";
        if(path != null){
            // Suffix checks are case-sensitive: "a.mp4" is "video", but "a.MP4" or "a.gif" stays
            // "Normal file", as does a null path.
            if (path.endsWith(".mp4")) {
                type = "video";
            } else if (path.endsWith(".mp3")) {
                type = "audio";
            } else if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")) {
                type = "image";
            }
        }

        return  type;
    }

    public String getUrl(){
        String base = Utils.getFilesBaseUrl();
        String url = "";

        // A non-empty transcoded location wins over the path; with both null or empty the result
        // is "" rather than the bare base.
        if(transcodedUrl  != null && transcodedUrl.length()>0){
            url = base + "/" + transcodedUrl;
        }else if(path != null && path.length() > 0){
            url = base + "/" + path;
        }

        return url;

    }
}
