/*
 * Holds one snapshot of the sign-up form for SignUpActivity: five string-resource IDs, one per
 * input, where null means that field passed, or a loading flag once every field passed. The two
 * constructors never mix: errors imply loading is false, and loading implies all errors are null.
 */
package com.lorlevex.news.features.login;

class SignUpFormState {
    private Integer firstNameError;
    private Integer lastNameError;
    private Integer emailError;
    private Integer passwordError;
    private Integer confirmPasswordError;
    private boolean loading;

    /**
     * Any mix of the five errors may be non-null; AuthViewModel.signUp uses this constructor only
     * when at least one is.
     */
    SignUpFormState(Integer firstNameError,
                    Integer lastNameError,
                    Integer emailError,
                    Integer passwordError,
                    Integer confirmPasswordError) {
        this.firstNameError = firstNameError;
        this.lastNameError = lastNameError;
        this.emailError = emailError;
        this.passwordError = passwordError;
        this.confirmPasswordError = confirmPasswordError;
        this.loading = false;
    }
    /**
     * AuthViewModel.signUp calls this with true just before posting the request.
     */
    SignUpFormState(boolean loading) {
        this.firstNameError = null;
        this.lastNameError = null;
        this.emailError = null;
        this.passwordError = null;
        this.confirmPasswordError = null;
        this.loading = loading;
    }

    Integer getFirstNameError() {
        return firstNameError;
    }
    Integer getLastNameError() {
        return lastNameError;
    }
    Integer getEmailError() {
        return emailError;
    }
    Integer getPasswordError() {
        return passwordError;
    }
    Integer getConfirmPasswordError() {
        return confirmPasswordError;
    }
    boolean isLoading() {
        return loading;
    }
}
