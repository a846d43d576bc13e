/*
 * Holds one snapshot of a two-field auth form for its observer: string-resource IDs for per-field
 * errors, or a loading flag once input passed validation.
 */
package com.lorlevex.news.features.login;

class AuthFormState {
    private Integer firstFieldError;
    private Integer secondFieldError;
    private boolean loading;

    AuthFormState(Integer firstFieldError,
                  Integer secondFieldError) {
        this.firstFieldError = firstFieldError;
        this.secondFieldError = secondFieldError;
        this.loading = false;
    }
    /**
     * Loading snapshot: both errors stay null, so observers only turn the progress bar on.
     */
    AuthFormState(boolean loading) {
        this.firstFieldError = null;
        this.secondFieldError = null;
        this.loading = loading;
    }

    Integer getFirstFieldError() {
        return firstFieldError;
    }
    Integer getSecondFieldError() {
        return secondFieldError;
    }
    boolean isLoading() {
        return loading;
    }
}
