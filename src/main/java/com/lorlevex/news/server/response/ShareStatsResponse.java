/*
 * Wraps a single ShareStats under the JSON data key.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareStatsResponse {
    @Expose
    @SerializedName("data")
    public ShareStats data;
}
