/*
 * Holds one snapshot of the change-password form: string-resource IDs for the new-password and
 * confirmation errors, or a loading flag once both passed. The error constructor always sets
 * loading to false.
 */
package com.lorlevex.news.features.login;

class ChangePasswordFormState {
    private Integer passwordError;
    private Integer confirmPasswordError;
    private boolean loading;

    ChangePasswordFormState(Integer passwordError,
                            Integer confirmPasswordError) {
        this.passwordError = passwordError;
        this.confirmPasswordError = confirmPasswordError;
        this.loading = false;
    }
    ChangePasswordFormState(boolean loading) {
        this.passwordError = null;
        this.confirmPasswordError = null;
        this.loading = loading;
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
