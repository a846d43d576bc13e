/*
 * Gson fills count and url from the JSON keys of the same names; a missing key leaves 0 or null.
 */
package com.lorlevex.news.server.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountUrlResponse {
    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("url")
    public String url;
}
