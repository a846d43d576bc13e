/*
 * Turns one VideoInfo into what the live screen shows. extractVideoUrl reads the stream HTML and
 * returns the src of its first iframe. buildPostList wraps a text into a single paragraph post,
 * taking its view type from tagToType. The parser keeps only the response given to its
 * constructor, so each instance serves one VideoInfo.
 */
package com.lorlevex.news.features.live;

import androidx.annotation.NonNull;

import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.server.response.VideoInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * Parses a live stream {@link VideoInfo} into renderable content
 */
public class LiveStreamParser {

    private final VideoInfo response;

    public LiveStreamParser(VideoInfo response) {
        this.response = response;
    }

    @NonNull
    public String extractVideoUrl() {
        String embedUrl;
        // Null or empty stream HTML gives "" instead of throwing, so callers only need to test for
        // an empty string.
        if (response.streamUrl != null && !response.streamUrl.isEmpty()) {
            // streamUrl is parsed as HTML markup, not used as a URL, and only the first iframe in
            // it counts; with no iframe the result is "".
            Element iframe = Jsoup.parse(response.streamUrl).selectFirst("iframe");
            if (iframe == null) {
                return "";
            }

            embedUrl = iframe.attr("src");

            if (!embedUrl.startsWith("http")) {
                embedUrl = "https:" + embedUrl;
            }

            return embedUrl;
        } else {
            return "";
        }
    }

    @NonNull
    public ArrayList<PostModel> buildPostList(String text) {
        ArrayList<PostModel> models = new ArrayList<>();

        SimplePostModel model = new SimplePostModel();
        model.viewType = tagToType("p");
        // The text is wrapped in a p tag before parsing, so any markup inside it stays markup, and
        // selectFirst returns that wrapping paragraph element.
        model.media = Jsoup.parse(
                "<p>" + text + "</p>")
                .selectFirst("p");


        models.add(model);

        return models;
    }

    /**
     * Maps a tag name to a view type, with list items written as "ul.li" and "ol.li"; any tag not
     * listed falls through to 49.
     */
    int tagToType(String tag) {
        int viewType;

        switch (tag) {
            case "h1":
                viewType = 38;
                break;
            case "h2":
                viewType = 39;
                break;
            case "h3":
                viewType = 40;
                break;
            case "h4":
                viewType = 41;
                break;
            case "h5":
                viewType = 42;
                break;
            case "h6":
                viewType = 43;
                break;
            case "blockquote":
                viewType = 45;
                break;
            case "pre":
                viewType = 46;
                break;
            case "ul.li":
                viewType = 47;
                break;
            case "ol.li":
                viewType = 48;
                break;
            case "img":
                viewType = 44;
                break;
            case "p":
                viewType = 37;
                break;
            default:
                viewType = 49;
                break;
        }

        return viewType;
    }
}
