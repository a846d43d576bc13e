/*
 * Gson-mapped author record with a single name, split first and last names, an avatar URL and a
 * page link.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Author {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("first_name")
    public String firstName;

    @Expose
    @SerializedName("last_name")
    public String lastName;

    @Expose
    @SerializedName("avatar_url")
    public String avatarUrl;

    @Expose
    @SerializedName("page_link")
    public String pageLink;

    /**
     * Prefers name; only when it is null are first and last names joined by one space, e.g. "X"
     * and "Y" give "X Y".
     */
    public String getDisplayName() {
        return name != null ? name : (firstName + " " + lastName);
    }
}
