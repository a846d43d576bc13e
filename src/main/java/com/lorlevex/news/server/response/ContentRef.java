/*
 * Base for the stats payloads: a site string plus an id kept as a string and exposed as a long.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentRef {
    @Expose
    @SerializedName("site")
    public String site;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Parses the string, e.g. "42" gives 42; a null or non-numeric id throws
     * NumberFormatException.
     */
    public long getId() {
        return Long.valueOf(id);
    }
}
