/*
 * Same shape as LikeStatsEnvelope: one LikeStats under the data key.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeStatsResponse {
    @Expose
    @SerializedName("data")
    public LikeStats data;
}
