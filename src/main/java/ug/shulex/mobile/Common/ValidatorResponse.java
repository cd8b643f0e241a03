package ug.shulex.mobile.Common;

import java.util.ArrayList;

/**
 * Outcome of a validation: whether it passed and the messages for each failed check.
 */
public class ValidatorResponse {

    private boolean status;
    private ArrayList<String> messages;

    public ValidatorResponse(boolean status, ArrayList<String> messages) {
        this.status = status;
        this.messages = messages;
    }

    public boolean isValid() {
        return status;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }
}
