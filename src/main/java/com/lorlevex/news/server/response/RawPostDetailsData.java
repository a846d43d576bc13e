/*
 * Detail-view post that adds a featured image caption and reports it through getAuthor.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostDetailsData extends RawPost {

    @Expose
    @SerializedName("featured_image_caption")
    public String featuredImageCaption;

    @Override
    public String getAuthor() {
        // Returns an empty string instead of null when the caption is missing.
        return featuredImageCaption == null ? "" : featuredImageCaption;
    }

}
