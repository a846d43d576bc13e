/*
 * Gson-mapped auth reply holding a success flag, an error string, and the session and profile
 * fields of the signed-in user.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    /**
     * Primitive, so it stays false when the reply omits the key.
     */
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("error")
    public String error;

    @Expose
    @SerializedName("userref")
    public String userref;

    @Expose
    @SerializedName("sessionid")
    public String sessionId;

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
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("token")
    public String token;

}
