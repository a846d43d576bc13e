package com.lorlevex.news.db.entities;

/**
 * An author; stored in the authors table and embedded in notifications with the prefix author_.
 */
public class AuthorEntity {
    public long authorId;
    public String name;
    public String bio;
    public String firstName;
    public String lastName;
    public String title;
    public String email;
    public String organization;
    public String website;
    public String gplus;
    public String twitterId;
    public String facebook;
    public String avatarUrl;
    public String photoUrl;
    public String pageLink;
    public long postId;
}
