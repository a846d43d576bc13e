/*
 * Gson maps the JSON key count onto this integer field; a missing key leaves 0.
 */
package com.lorlevex.news.server.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountResponse {
    @Expose
    @SerializedName("count")
    public int count;
}
