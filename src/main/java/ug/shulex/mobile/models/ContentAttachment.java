/*
 * Pairs an Attachment with a flag recording whether it has been uploaded; the flag starts false
 * until setUploaded changes it.
 */
package ug.shulex.mobile.models;

public class ContentAttachment {
    private Attachment attachment;
    private boolean uploaded = false;


    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
