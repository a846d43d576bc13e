package com.lorlevex.news.db.entities;

/**
 * The comment count of one post, written onto its posts row.
 */
public class ReadPosition {
    public long id;
    public int commentCount;

    public ReadPosition(long id, int commentCount) {
        this.id = id;
        this.commentCount = commentCount;
    }
}
