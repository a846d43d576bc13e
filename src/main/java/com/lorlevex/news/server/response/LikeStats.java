/*
 * Like-count payload that inherits site and string id from ContentRef.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeStats extends ContentRef {

    @Expose
    @SerializedName("likeCount")
    public int likeCount;
}
