/*
 * Term id and name pair exposed as a NamedEntity; without @Expose, Gson maps it only when not
 * restricted to exposed fields.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.common.NamedEntity;
import com.lorlevex.news.util.HtmlUtils;

public class TermItem implements NamedEntity {
    @SerializedName("term_id")
    public int id;

    @SerializedName("name")
    public String name;

    public TermItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        // Decodes through HtmlUtils on every read; the raw name field stays as received.
        return HtmlUtils.fromHtml(name).toString();
    }
}
