/*
 * Minimal reply with a success flag and an error string, for calls that return nothing else.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleResponse {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("error")
    public String error;
}
