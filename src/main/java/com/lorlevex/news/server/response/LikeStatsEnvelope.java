/*
 * Matches a JSON object whose data key holds one LikeStats.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeStatsEnvelope {

    @Expose
    @SerializedName("data")
    public LikeStats data;
}
