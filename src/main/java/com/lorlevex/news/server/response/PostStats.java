/*
 * Full per-post stats: totals for likes, shares and reads, plus the caller's own like, share and
 * read values. Site and id come from ContentRef.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.NewsStats;

public class PostStats extends ContentRef {

    @Expose
    @SerializedName("likeCount")
    public int likeCount;

    @Expose
    @SerializedName("shareCount")
    public int shareCount;

    @Expose
    @SerializedName("readCount")
    public int readCount;

    @Expose
    @SerializedName("mylike")
    public int myLike;

    @Expose
    @SerializedName("myshare")
    public int myShare;

    @Expose
    @SerializedName("myread")
    public int myRead;

    /**
     * Passes site but not id to NewsStats, followed by the six counters in declaration order.
     */
    public NewsStats toEntity() {
        return new NewsStats(site, likeCount, shareCount, readCount, myLike, myShare, myRead);
    }
}
