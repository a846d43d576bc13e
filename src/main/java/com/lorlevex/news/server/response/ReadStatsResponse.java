/*
 * Wraps a single ReadStats under the JSON data key.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadStatsResponse {
    @Expose
    @SerializedName("data")
    public ReadStats data;
}
