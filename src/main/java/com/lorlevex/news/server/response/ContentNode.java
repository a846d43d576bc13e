/*
 * Gson-mapped tree node. Each node has a type, optional text, href and src, and children of the
 * same class, so a whole content tree deserializes recursively.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentNode {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("href")
    public String href;

    @Expose
    @SerializedName("src")
    public String src;

    @Expose
    @SerializedName("children")
    public List<ContentNode> children;
}
