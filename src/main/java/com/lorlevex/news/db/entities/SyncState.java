package com.lorlevex.news.db.entities;

/**
 * A row of bookmarks: one account's state for one post. read is the bookmark flag, readState the
 * last read position, readAt the time, readPosition the video position.
 */
public class SyncState {
    public long accountId;
    public long postId;
    public boolean read;
    public int readState;
    public long readAt;
    public long readPosition;
}
