/*
 * Gson-mapped login reply with the same keys as AuthResponse: success flag, error text, and the
 * user's session and profile fields.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    /**
     * Primitive, so it reads false when the reply omits the key.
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
