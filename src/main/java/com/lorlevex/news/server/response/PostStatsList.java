/*
 * Wraps a list of PostStats under the JSON data key.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostStatsList {
    @Expose
    @SerializedName("data")
    public List<PostStats> data;
}
