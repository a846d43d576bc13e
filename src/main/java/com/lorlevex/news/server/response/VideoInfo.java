/*
 * Video title and stream URL; streamUrl lacks @Expose, so Gson skips it when it requires exposed
 * fields.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoInfo {
    @Expose
    @SerializedName("title")
    public String title;

    @SerializedName("stream_url")
    public String streamUrl;
}
