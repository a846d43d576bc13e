/*
 * Share-count payload for one post, with site and string id inherited from ContentRef.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareStats extends ContentRef {

    @Expose
    @SerializedName("shareCount")
    public int shareCount;
}
