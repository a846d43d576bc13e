package com.lorlevex.news.db.entities;

/**
 * The counters of a post, embedded in the posts table. The my* flags are the user's own (1 = done).
 */
public class NewsStats {
    public String site;
    public int likeCount;
    public int shareCount;
    public int readCount;
    public int myLike;
    public int myShare;
    public int myRead;
    public int commentCount;

    public NewsStats() {
    }

    public NewsStats(String site, int likeCount, int shareCount, int readCount, int myLike, int myShare, int myRead) {
        this.site = site;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.readCount = readCount;
        this.myLike = myLike;
        this.myShare = myShare;
        this.myRead = myRead;
    }
}
