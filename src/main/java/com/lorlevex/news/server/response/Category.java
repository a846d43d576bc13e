/*
 * Gson-mapped category with a numeric id, slug, display name, link, image URL and a list of parent
 * category ids.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("slug")
    public String slug;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("img_url")
    public String imgUrl;

    /**
     * Stays null when the JSON has no parent key, so check it before iterating.
     */
    @Expose
    @SerializedName("parent")
    public List<Integer> parent = null;
}
