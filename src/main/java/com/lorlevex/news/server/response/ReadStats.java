/*
 * Read counts for one post: the total and the caller's own value, plus site and id from
 * ContentRef.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadStats extends ContentRef {

    @Expose
    @SerializedName("readCount")
    public int readCount;

    @Expose
    @SerializedName("myRead")
    public int myRead;
}
