/*
 * Holds one notification row with an embedded author, and exposes its id, title, author name and
 * publish date through getters plus a settable list position.
 */
package com.lorlevex.news.db.entities;

/**
 * A row of the notifications table. createdAt is the read time (0 = unread); post is the embedded
 * author.
 */
public class NotificationEntity {
    public long notificationId;
    public long createdAt;
    public String url;
    public String title;
    public long publishDate;
    public long readAt;
    public String body;
    public String imageUrl;
    public String subtitle;
    public String authorName;
    public boolean deleted;
    public boolean hidden;
    public AuthorEntity post;
    public int position;

    public long getId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        // Takes the name from the embedded author, not from the authorName field, and gives null
        // when no author is embedded.
        return post == null ? null : post.name;
    }

    public long getPublishDate() {
        return publishDate;
    }

    /**
     * Returns publishDate as well, identical to getPublishDate.
     */
    public long getTimeSeconds() {
        return publishDate;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
