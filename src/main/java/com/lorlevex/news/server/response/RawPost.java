/*
 * Gson-mapped post that also serves the app's views as a PostModel. JSON fills id, title, dates,
 * link, thumbnails, video URL and authors; sortOrder, position, stats and extraData have no JSON
 * key. Several getters return fields under other roles, e.g. getCategory and getSubtitle both
 * return thumbnail and getBody returns link. isPinned, getTimestamp, getLink and getThumbnailUrl
 * delegate to PostModelKt with this instance.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.PostModelKt;
import com.lorlevex.news.util.HtmlUtils;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.db.entities.NewsStats;

import org.jsoup.nodes.Element;

import java.util.Date;
import java.util.List;

public class RawPost implements PostModel {
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("publish_date")
    public long publishDate;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("updated_date")
    public long updatedDate;

    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;

    @Expose
    @SerializedName("thumbnail_small")
    public String thumbnailSmall;

    @Expose
    @SerializedName("featured_video_url")
    public String featuredVideoUrl;

    @Expose
    @SerializedName("author")
    public List<Author> authors = null;

    /**
     * Has no JSON annotation; getViewType returns this value.
     */
    public int sortOrder;

    /**
     * No JSON key; stays 0 until assigned.
     */
    public int position;

    /**
     * Starts as an empty PostStats, so toEntity works before real stats arrive; its counters are
     * zero and its site is null.
     */
    public PostStats stats = new PostStats();

    /**
     * Returned by getMedia; null until assigned.
     */
    public Element extraData;

    @Override
    public String getSource() {
        // Avatar of the first author, or null when the list is null or empty.
        if (authors != null && !authors.isEmpty()) {
            return authors.get(0).avatarUrl;
        }
        return null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Runs the title through HtmlUtils.fromHtml and returns the string form of the result.
        return HtmlUtils.fromHtml(title).toString();
    }

    @Override
    public String getSection() {
        // The counter skips the separator before the first name, e.g. authors A and B give "A; B";
        // a null or empty list gives "N/A".
        if (authors != null && !authors.isEmpty()) {
            String result = "";
            int i = 0;
            for (Author author : authors) {
                if (i == 0) {
                    result += author.getDisplayName();
                } else {
                    result += "; " + author.getDisplayName();
                }
                i++;
            }
            return result;
        }
        return "N/A";
    }

    @Override
    public String getImageUrl() {
        // A null value or the literal string "false" means no video; any other value, including an
        // empty string, goes to VideoUrlUtils for conversion.
        return featuredVideoUrl != null && !featuredVideoUrl.equals("false")
                ? VideoUrlUtils.toYoumakerPlaylistUrl(featuredVideoUrl) : null;
    }

    @Override
    public Element getMedia() {
        return extraData;
    }

    @Override
    public boolean hasImageUrl() {
        // True only for a non-null, non-empty value other than "false".
        return featuredVideoUrl != null && !featuredVideoUrl.isEmpty() && !"false".equals(featuredVideoUrl);
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public NewsStats toEntity() {
        // Delegates to whichever PostStats is assigned to stats at call time.
        return stats.toEntity();
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getCategory() {
        return thumbnail;
    }

    @Override
    public String getSummary() {
        // Hands featuredVideoUrl to VideoUrlUtils as is, with no null or "false" check first.
        return VideoUrlUtils.extractYoutubeId(featuredVideoUrl);
    }

    @Override
    public String getSubtitle() {
        return thumbnail;
    }

    @Override
    public int getViewType() {
        // The view type slot carries sortOrder.
        return sortOrder;
    }

    @Override
    public long getViewCount() {
        // falls back to the current time when no publish date is set
        return publishDate == 0L ? new Date().getTime() : publishDate;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public boolean isPinned() {
        // Subclasses that override the delegating getters bypass PostModelKt; RawPostTermList does
        // so for getLink and getThumbnailUrl.
        return PostModelKt.isPinned(this);
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return PostModelKt.getTimestamp(this);
    }

    @Override
    public String getLink() {
        return PostModelKt.getLink(this);
    }

    @Override
    public String getThumbnailUrl() {
        return PostModelKt.getThumbnailUrl(this);
    }

    @Override
    public String getShareUrl() {
        return "";
    }

    @Override
    public String getBody() {
        return link;
    }
}
