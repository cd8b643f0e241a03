/*
 * Carries one assessment: its title and captions, a cover and further uploads, a question list,
 * and its subject, form and term. There are no setters, so the fields are filled reflectively, for
 * example by Gson. getUploads is the only getter that replaces null with an empty list.
 */
package ug.shulex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Assessment implements Serializable {
    private String title;
    private String caption;
    private String otherCaption;
    private Upload cover;
    private List<Upload> uploads = new ArrayList<Upload>();
    /**
     * Unlike uploads, questions has no default and no null guard, so getQuestions can return null
     * and callers must check.
     */
    private List<AssessmentQuestion> questions;
    private Subject subject;
    private Form form;
    private String term;

    public Assessment() {
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getOtherCaption() {
        return otherCaption;
    }

    public Upload getCover() {
        return cover;
    }

    /**
     * Never null, also when the JSON has no uploads or "uploads": null.
     */
    public List<Upload> getUploads() {
        if (uploads == null) {
            uploads = new ArrayList<Upload>();
        }
        return uploads;
    }

    public List<AssessmentQuestion> getQuestions() {
        return questions;
    }

    public Subject getSubject() {
        return subject;
    }

    public Form getForm() {
        return form;
    }

    public String getTerm() {
        return term;
    }
}
