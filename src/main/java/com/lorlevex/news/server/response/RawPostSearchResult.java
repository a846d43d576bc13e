package com.lorlevex.news.server.response;

/**
 * A post found by search (or recommended), as the repository builds it from a post summary. Its
 * own id, date, summary and image stand in for the raw post's.
 */
public class RawPostSearchResult extends RawPost {

    public long postId;

    public String summary;

    public String imageUrl;

    public String imageCaption;

    public long date;

    @Override
    public long getId() {
        return postId;
    }

    @Override
    public long getViewCount() {
        return date;
    }

    @Override
    public String getCategory() {
        return imageUrl;
    }

    @Override
    public String getSubtitle() {
        return imageUrl;
    }
}
