/*
 * Gson-mapped error body holding a status string and an error message string.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("error")
    public String error;
}
