package com.lorlevex.news.db.entities;

/**
 * A row of post_author_join: one author of one post.
 */
public class Contributor {
    public long postId;
    public long authorId;
    public String name;
    public String organization;
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String photoUrl;

    public Contributor(long postId, long authorId) {
        this.postId = postId;
        this.authorId = authorId;
    }
}
