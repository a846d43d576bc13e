package com.lorlevex.news.db.entities;

/**
 * A row of the accounts table. An id of 0 lets the database assign one on insert.
 */
public class Account {
    public long id;
    public String firstName;
    public String lastName;
    public String username;
    public String email;
    public String authToken;
    public boolean subscribed;
    public boolean loggedIn;
    public boolean active;
    public boolean anonymous;
    public String userRef;
    public String sessionId;
    public long sessionTimestamp;
}
