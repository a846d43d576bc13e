/*
 * Mutable post whose public fields callers fill in directly. Equality and hashing cover all
 * fifteen fields, so two posts match only when every field matches. Members without a backing
 * field return null, 0 or false. Pinned, link, timestamp, thumbnail and entity come from the fixed
 * values in PostModelKt.
 */
package com.lorlevex.news.common;

import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.twitter.sdk.android.core.models.Tweet;

import org.jsoup.nodes.Element;

import java.util.Objects;

public class SimplePostModel implements PostModel {

    public int viewType;
    public int rank;
    public int flags;

    public long postId;

    public String title;
    public Element media;
    public int displayType;
    public Tweet tweet;
    public String shareUrl;
    public String category;
    public String subtitle;
    public String author;
    public String imageUrl;
    public String summary;
    public String body;

    /**
     * Requires the exact class, so a subclass instance never equals a SimplePostModel. Media and
     * tweet are compared with their own equals. Changing a field after the object is used as a
     * hash key changes its hash.
     */
    @Override
    public boolean equals(Object candidate) {
        return (this == candidate) ||
                (candidate != null &&
                        SimplePostModel.class == candidate.getClass() &&
                        !((viewType != ((SimplePostModel) candidate).viewType ||
                                rank != ((SimplePostModel) candidate).rank ||
                                flags != ((SimplePostModel) candidate).flags ||
                                postId != ((SimplePostModel) candidate).postId ||

                                (displayType != ((SimplePostModel) candidate).displayType) ||
                                !Objects.equals(title, ((SimplePostModel) candidate).title) ||
                                !Objects.equals(media, ((SimplePostModel) candidate).media) ||
                                !Objects.equals(tweet, ((SimplePostModel) candidate).tweet) ||
                                !Objects.equals(shareUrl, ((SimplePostModel) candidate).shareUrl) ||
                                !Objects.equals(category, ((SimplePostModel) candidate).category) ||
                                !Objects.equals(subtitle, ((SimplePostModel) candidate).subtitle) ||
                                !Objects.equals(author, ((SimplePostModel) candidate).author) ||
                                !Objects.equals(imageUrl, ((SimplePostModel) candidate).imageUrl) ||
                                !Objects.equals(summary, ((SimplePostModel) candidate).summary) ||
                                !Objects.equals(body, ((SimplePostModel) candidate).body))));
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public long getId() {
        return postId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(viewType, rank, flags, postId, title, media, displayType, tweet, shareUrl, category, subtitle, author, imageUrl, summary, body);
    }

    @Override
    public String getImageUrl() {
        // Maps an empty string to null, so callers see a single value for no image.
        return imageUrl == null || imageUrl.isEmpty() ? null : imageUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public Element getMedia() {
        return media;
    }

    @Override
    public boolean hasImageUrl() {
        // Checks only for null. With imageUrl set to "", this returns true while getImageUrl
        // returns null, and the inherited isVideo also returns true.
        return imageUrl != null;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getSummary() {
        // Only a null summary falls back to the YouTube id taken from imageUrl; an empty summary
        // is returned as is.
        return summary != null ? summary : VideoUrlUtils.extractYoutubeId(imageUrl);
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public boolean isPinned() {
        // Always false, via PostModelKt.
        return PostModelKt.isPinned(this);
    }

    @Override
    public String getLink() {
        return PostModelKt.getLink(this);
    }

    @Override
    public long getTimestamp() {
        return PostModelKt.getTimestamp(this);
    }

    @Override
    public String getThumbnailUrl() {
        return PostModelKt.getThumbnailUrl(this);
    }

    @Override
    public NewsStats toEntity() {
        // Returns a new NewsStats built by its no-argument constructor on every call, not one
        // filled from this post.
        return PostModelKt.toEntity(this);
    }

    /**
     * Null regardless of media or tweet.
     */
    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getSection() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public long getViewCount() {
        // Always 0, so the inherited getPublishDate and getPublishTime are 0 too.
        return 0L;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public String getSourceName() {
        return null;
    }
}
