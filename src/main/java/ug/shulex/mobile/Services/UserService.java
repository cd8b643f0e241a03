/*
 * Validates login input through the model's validator and keeps the result.
 */
package ug.shulex.mobile.Services;

import ug.shulex.mobile.Common.ValidatorResponse;
import ug.shulex.mobile.viewmodels.LoginViewModel;

public class UserService {

    public ValidatorResponse validatorResponse;

    public UserService() {

    }

    public int login(LoginViewModel model) {
        validatorResponse = model.isValid();

        // Returns 1 when validation fails and 0 when it passes.
        return !validatorResponse.isValid() ? 1 : 0;
    }

}
