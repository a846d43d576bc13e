/*
 * Registration request body serialized by Gson. It holds type, sandbox, email, username, first and
 * last names, password, confirmation URL and remember-me, all as strings. The single constructor
 * assigns all nine fields, and toString renders them on one line.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sandbox")
    public String sandbox;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("firstname")
    public String firstName;

    @Expose
    @SerializedName("lastname")
    public String lastName;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("confirmurl")
    public String confirmUrl;

    @Expose
    @SerializedName("rememberme")
    public String rememberme;

    /**
     * All nine parameters are strings, so swapping two, such as firstName and lastName, still
     * compiles; keep call sites in this order.
     */
    public RegistrationRequest(String type, String sandbox, String email, String username,
                               String firstName, String lastName, String password,
                               String confirmUrl, String rememberme) {
        this.type = type;
        this.sandbox = sandbox;
        this.email = email;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.confirmUrl = confirmUrl;
        this.rememberme = rememberme;
    }

    @Override
    public String toString() {
        // Nine %s slots take nine arguments; firstName comes before username here, and the labels
        // follow that same order, so each label matches its value.
        return String.format(
                "{ type = %s sandbox = %s email = %s password = %s firstname = %s username = %s " +
                        "lastname = %s confirmurl = %s rememberme = %s }",
                type, sandbox, email, password, firstName, username, lastName, confirmUrl,
                rememberme);
    }
}
