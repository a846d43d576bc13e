/*
 * Gson model for one full post that also serves as a PostModel for display and converts itself
 * into storage rows. toPostEntity builds the PostEntity with its content serialized as JSON and
 * its stats taken from meta. toCategoryEntities builds one Attachment per category. Several
 * PostModel getters return fixed values or delegate to PostModelKt helpers that take this object.
 * The fields sortOrder, rank, meta and jsonData carry no Gson annotations, and toPostEntity copies
 * whatever they hold.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.PostModelKt;
import com.lorlevex.news.util.HtmlUtils;
import com.lorlevex.news.db.entities.Attachment;
import com.lorlevex.news.db.entities.Contributor;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.server.response.Category;
import com.lorlevex.news.server.response.ContentNode;
import com.lorlevex.news.server.response.PostStats;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RawSinglePostResponse implements PostModel {

    /**
     * Primitive, so a reply without an id decodes as 0.
     */
    @Expose
    @SerializedName("id")
    public long postId;
    @Expose
    @SerializedName("link")
    public String link;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("content")
    public List<ContentNode> content;
    @Expose
    @SerializedName("publish_date")
    public long publishDate;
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
    @SerializedName("categories")
    public List<Category> categories = null;
    @Expose
    @SerializedName("featured_video_url")
    public String featuredVideoUrl;
    public int sortOrder;
    public int rank;
    /**
     * Starts as an empty PostStats so toEntity() has an object to read when no stats are assigned.
     */
    public PostStats meta = new PostStats();

    /**
     * jsoup element returned by getMedia and copied into the entity unchanged.
     */
    public Element jsonData;

    @Override
    public NewsStats toEntity() {
        return meta.toEntity();
    }

    @Override
    public String getBody() {
        return link;
    }

    @Override
    public long getId() {
        return postId;
    }

    @Override
    public String getTitle() {
        // Returns the text form of HtmlUtils.fromHtml(title), while toPostEntity stores the title
        // field unchanged.
        return HtmlUtils.fromHtml(title).toString();
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getSummary() {
        return VideoUrlUtils.extractYoutubeId(featuredVideoUrl);
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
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
    public String getCategory() {
        return thumbnail;
    }

    @Override
    public int getViewType() {
        return sortOrder;
    }

    @Override
    public String getSubtitle() {
        return thumbnail;
    }

    @Override
    public String getImageUrl() {
        // Null and the literal string "false" both mean no video and give null; any other value is
        // converted by VideoUrlUtils.
        if (featuredVideoUrl != null && !featuredVideoUrl.equals("false")) {
            return VideoUrlUtils.toYoumakerPlaylistUrl(featuredVideoUrl);
        }
        return null;
    }

    @Override
    public String getThumbnailUrl() {
        // Computed by the shared PostModelKt helper from this object's getters.
        return PostModelKt.getThumbnailUrl(this);
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public Element getMedia() {
        return jsonData;
    }

    @Override
    public boolean hasImageUrl() {
        // True only for a non-null, non-empty value other than "false"; for example, "" and
        // "false" both give false.
        return !(featuredVideoUrl == null || featuredVideoUrl.isEmpty() || "false".equals(featuredVideoUrl));
    }

    @Override
    public String getShareUrl() {
        return "";
    }

    @Override
    public boolean isPinned() {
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
    public long getViewCount() {
        // Falls back to the current time when no publish date is set
        if (this.publishDate == 0) {
            return new Date().getTime();
        }
        return publishDate;
    }

    public List<Contributor> getTagEntities() {
        return new ArrayList<>();
    }

    /**
     * Copies the post into a PostEntity for storage. Stats come from toEntity(), and any field
     * not set here keeps its PostEntity default.
     */
    public PostEntity toPostEntity() {
        PostEntity postEntity = new PostEntity();
        postEntity.id = postId;
        postEntity.link = link;
        postEntity.title = title;
        postEntity.publishDate = publishDate;
        postEntity.updatedDate = updatedDate;
        postEntity.thumbnail = thumbnail;
        postEntity.thumbnailSmall = thumbnailSmall;
        postEntity.featuredVideoUrl = featuredVideoUrl;
        // Gson turns the content nodes into one JSON string, and a null list is stored as the text
        // "null".
        postEntity.contentJson = new Gson().toJson(content);
        postEntity.sortOrder = sortOrder;
        postEntity.rank = rank;
        postEntity.jsonData = jsonData;
        postEntity.stats = toEntity();
        return postEntity;
    }

    public List<Attachment> toCategoryEntities() {
        // A null category list yields an empty list, never null, and duplicate categories each
        // produce their own Attachment.
        List<Attachment> categoryEntities = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                // Each attachment links this post's id to the category id.
                Attachment attachment = new Attachment(postId, category.id);
                attachment.slug = category.slug;
                attachment.name = category.name;
                attachment.imgUrl = category.imgUrl;
                attachment.link = category.link;
                // Categories without a parent are primary
                if (category.parent == null || category.parent.size() <= 0) {
                    attachment.isMainCategory = true;
                } else {
                    attachment.isMainCategory = false;
                }
                categoryEntities.add(attachment);
            }
        }
        return categoryEntities;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getSection() {
        return "";
    }
}
