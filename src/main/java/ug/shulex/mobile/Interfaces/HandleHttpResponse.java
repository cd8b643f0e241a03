package ug.shulex.mobile.Interfaces;

/**
 * Result callbacks for an HTTP request; exactly which one runs depends on the caller.
 */
public interface HandleHttpResponse {
    // handle the response from the http callback
    void onSuccess(String response);

    void onError(String error);
}
