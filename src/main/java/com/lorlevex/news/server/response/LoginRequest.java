/*
 * Login request body serialized by Gson. It is built either by the public six-argument constructor
 * or by the nested Builder, which can also set the token. toString renders the six request fields
 * on one line and leaves the token out.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sandbox")
    public String sandbox;

    @Expose
    @SerializedName("social")
    public String social;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("rememberme")
    public String rememberme;

    @Expose
    @SerializedName("token")
    public String token;

    /**
     * Leaves token null; use the Builder when a token has to be sent.
     */
    public LoginRequest(String type, String sandbox, String social, String email, String password, String rememberme) {
        this.type = type;
        this.sandbox = sandbox;
        this.social = social;
        this.email = email;
        this.password = password;
        this.rememberme = rememberme;
    }

    /**
     * build copies the builder's six request fields and the token into a new
     * instance through the private constructor.
     */
    public static class Builder {
        /**
         * Only withRememberme and setToken assign these, so type, sandbox, social, email and
         * password stay null in every request this builder produces.
         */
        private String type;
        private String sandbox;
        private String social;
        private String email;
        private String password;
        private String rememberme;
        private String token;

        /**
         * Returns this so calls chain, e.g. new Builder().withRememberme("1").setToken(t).build().
         */
        public Builder withRememberme(String rememberme) {
            this.rememberme = rememberme;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Creates a new instance on each call, so one builder can yield several independent
         * requests.
         */
        public LoginRequest build() {
            final LoginRequest loginRequest = new LoginRequest();
            loginRequest.type = this.type;
            loginRequest.sandbox = this.sandbox;
            loginRequest.social = this.social;
            loginRequest.email = this.email;
            loginRequest.password = this.password;
            loginRequest.rememberme = this.rememberme;
            loginRequest.token = this.token;
            return loginRequest;
        }
    }

    /**
     * Private no-argument constructor used by Builder.build; every field starts null.
     */
    private LoginRequest() {
    }

    @Override
    public String toString() {
        // Six %s slots are filled in order by the six arguments; token is not among them.
        return String.format("{ type = %s sandbox = %s social = %s email = %s password = %s rememberme = %s }",
                type, sandbox, social, email, password, rememberme);
    }
}
