/*
 * Gson-mapped term metadata that converts into a HotTopicEntity for storage.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.HotTopicEntity;

public class TermInfo {
    @Expose
    @SerializedName("term_id")
    public int termId;

    @Expose
    @SerializedName("is_page")
    public boolean isPage;

    @Expose
    @SerializedName("name_on_app")
    public String nameOnApp;

    @Expose
    @SerializedName("icon_url")
    public String iconUrl;

    /**
     * pos is not in the JSON; the caller supplies it, and it becomes the last HotTopicEntity
     * argument.
     */
    public HotTopicEntity toEntity(int pos) {
        return new HotTopicEntity(termId, isPage, nameOnApp, iconUrl, pos);
    }
}
