package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.models.Attachment;

/**
 * Multipart result callbacks that also carry the attachment the request was for.
 */
public interface HandleMultipartResponse {
    // handle the response from the http callback
    void onSuccess(String response, Attachment attachment);

    void onError(String response, Attachment attachment);
}
