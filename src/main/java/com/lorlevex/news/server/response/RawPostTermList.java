/*
 * Term-list post variant that adds a top id, description and publisher data, and routes them
 * through PostModel getters in place of RawPost's.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostTermList extends RawPost {

    @Expose
    @SerializedName("app_top_id")
    public int appTopId;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("publisher")
    public String publisher;

    @Expose
    @SerializedName("publisher_icon_url")
    public String publisherIconUrl;

    /**
     * getLink returns publisher and getThumbnailUrl returns publisherIconUrl, instead of the
     * PostModelKt values.
     */
    @Override
    public String getLink() {
        return publisher;
    }

    @Override
    public String getThumbnailUrl() {
        return publisherIconUrl;
    }

    @Override
    public String getShareUrl() {
        return description;
    }

    /**
     * appTopId is reported through the comment-count slot.
     */
    @Override
    public int getCommentCount() {
        return appTopId;
    }
}
