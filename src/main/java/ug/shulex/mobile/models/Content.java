/*
 * Models one piece of content: its stream, term, details and year, the related form, subject,
 * class group, cover, user and uploads, and numeric ids for those links. The object links carry
 * Room's @Ignore, so Room skips them and they must be set separately before the display helpers
 * use them. hasMediaContent and getDefaultMedia inspect upload paths and types, while getCaption
 * and getAuthor build labels from the linked subject, form, term and user.
 */
package ug.shulex.mobile.models;

import androidx.room.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Content extends BaseModel implements Serializable {
    private String stream;
    private String term;
    private String details;
    private int year;
    @Ignore
    private Form form;
    @Ignore
    private Subject subject;
    @Ignore
    private List<Upload> uploads = new ArrayList<Upload>();
    @Ignore
    private ClassGroup classGroup;
    @Ignore
    private Upload cover;

    @Ignore
    private User user;
    private int formId;
    private int classGroupId;
    private int subjectId;
    private int coverId;
    private int userId;


    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<Upload> getUploads() {
        return uploads;
    }

    public void setUploads(List<Upload> uploads) {
        this.uploads = uploads;
    }

    public ClassGroup getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(ClassGroup classGroup) {
        this.classGroup = classGroup;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public int getClassGroupId() {
        return classGroupId;
    }

    public void setClassGroupId(int classGroupId) {
        this.classGroupId = classGroupId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Upload getCover() {
        return cover;
    }

    public void setCover(Upload cover) {
        this.cover = cover;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Matches path suffixes without a dot and case-sensitively, so "clip.mp4" and "clipmp4" count
     * but "clip.MP4" does not; uploads with a null path are skipped.
     */
    public boolean hasMediaContent(){
        if(uploads != null && uploads.size() > 0){
            for(Upload upload: uploads){
                if(upload.getPath() != null && (upload.getPath().endsWith("mp4") || upload.getPath().endsWith("mp3"))){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Falls back to the email when the name is null or empty.
     */
    public String getAuthor() {
        return user != null ?
                "Author: " + (user.getName() != null && user.getName().length() > 0 ?
                        user.getName() : user.getEmail()) : "Unkown author";
    }

    /**
     * Parts are appended only when present: subject "Math", form "S2" and term "1" give "Math - S2
     * TERM: 1"; with no subject it starts " - S2", and with nothing set it is empty.
     */
    public String getCaption() {
        String caption = "";
        if(this.getSubject()!=null){
            caption += this.getSubject().getName();
        }

        if(this.getForm()!=null){
            caption += " - " + this.getForm().getName();
        }

        if (this.getTerm() != null) {
            caption += " TERM: " + this.getTerm();
        }
        return caption;
   }

    /**
     * Keeps the last upload whose Upload.getType is video or audio, so later matches overwrite
     * earlier ones; returns null when none match.
     */
    public Upload getDefaultMedia() {
        Upload selected = null;
        for (Upload upload: uploads) {
            if(upload.getType().equalsIgnoreCase("video") || upload.getType().equalsIgnoreCase("audio")){
                selected = upload;
            }
        }
        return  selected;
    }
}
