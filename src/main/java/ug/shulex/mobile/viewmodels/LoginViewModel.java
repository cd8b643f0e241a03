/*
 * Holds login form input and validates it, returning a ValidatorResponse with an overall flag and
 * the messages for every failed check.
 */
package ug.shulex.mobile.viewmodels;

import java.util.ArrayList;

import ug.shulex.mobile.Common.ValidatorResponse;

public class LoginViewModel {
    private String email;
    private String password;
    private String url;

    public LoginViewModel(String email, String password, String url) {
        this.email = email;
        this.password = password;
        this.url = url;
    }

    public ValidatorResponse isValid() {

        boolean status = true;
        ArrayList<String> validationMessages = new ArrayList<>();

        if(email.length() <6){
            validationMessages.add("Invalid email address");
            status = false;
        }

        if(password.length() <6){
            validationMessages.add("The password is too short");
            status = false;
        }

        if (url.length() < 6) {
            validationMessages.add("Invalid URL provided");
            status = false;
        }

        return new ValidatorResponse(status, validationMessages);
    }
}
