package com.lorlevex.news.db.entities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.server.response.ContentNode;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored post with its authors, categories and the reading account's bookmark state, as the
 * feeds and the article screen show it.
 */
public class PostWrapper implements PostModel {
    public PostEntity postEntity;
    public List<Contributor> authors = new ArrayList<>();
    public List<Attachment> categories = new ArrayList<>();
    public Boolean isBookmarked;
    public Long videoPosition;
    public List<PostElement> elements;

    public PostWrapper(PostEntity postEntity) {
        this.postEntity = postEntity;
    }

    public void setRank(int rank) {
        postEntity.viewType = rank;
    }

    public boolean hasVideo() {
        String url = postEntity.featuredVideoUrl;
        return !TextUtils.isEmpty(url) && !"false".equals(url);
    }

    public NewsStats getStats() {
        return postEntity.stats;
    }

    public String getDescription() {
        return postEntity.desc;
    }

    /** The main category's id, else the primary category id, else 0. */
    public int getCategoryId() {
        for (Attachment category : categories) {
            if (category.isMainCategory) return category.categoryId;
        }
        try {
            return Integer.parseInt(postEntity.primaryCategoryId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds the body blocks from the stored content JSON, once. */
    public void loadElements() {
        if (elements != null) return;
        elements = new ArrayList<>();
        if (TextUtils.isEmpty(postEntity.contentJson)) return;
        List<ContentNode> items = new Gson().fromJson(postEntity.contentJson, new TypeToken<List<ContentNode>>() {}.getType());
        if (items == null) return;
        for (ContentNode item : items) {
            if (item == null || TextUtils.isEmpty(item.type)) continue;
            PostElement element = new PostElement();
            element.tagName = item.type;
            element.element = toElement(item);
            new Element("body").appendChild(element.element); // jsoup formats an unknown tag only under a parent
            element.html = element.element.outerHtml();
            element.text = element.element.text();
            if (element.element.selectFirst("webview") != null) element.webviewUrl = element.html;
            elements.add(element);
        }
    }

    private static Element toElement(ContentNode item) {
        Element element = new Element(TextUtils.isEmpty(item.type) ? "span" : item.type);
        if (item.href != null) element.attr("href", item.href);
        if (item.src != null) element.attr("src", item.src);
        if (item.text != null) element.append(item.text);
        if (item.children != null) {
            for (ContentNode child : item.children) {
                if (child != null) element.appendChild(toElement(child));
            }
        }
        return element;
    }

    public void clearCachedLayout() {
        elements = null;
    }

    private String authorNames() {
        StringBuilder names = new StringBuilder();
        for (Contributor author : authors) {
            if (names.length() > 0) names.append("; ");
            names.append(author.name);
        }
        return names.toString();
    }

    @Override
    public String getBody() {
        return postEntity.link;
    }

    @Override
    public long getId() {
        return postEntity.id;
    }

    @Override
    public String getTitle() {
        return postEntity.title;
    }

    @Override
    public int getViewType() {
        return postEntity.viewType;
    }

    /** The playable video URL (a YouTube URL or a youmaker playlist), else the thumbnail image URL. */
    @Override
    public String getImageUrl() {
        return hasVideo() ? VideoUrlUtils.toYoumakerPlaylistUrl(postEntity.featuredVideoUrl) : postEntity.thumbnail;
    }

    @Override
    public boolean hasImageUrl() {
        return hasVideo();
    }

    /** The description (the feed shows it under the title). */
    @Override
    public String getShareUrl() {
        return postEntity.desc;
    }

    @Override
    public Element getMedia() {
        return postEntity.jsonData;
    }

    @Override
    public String getVideoUrl() {
        return hasVideo() ? postEntity.featuredVideoUrl : null;
    }

    /** The thumbnail image URL. */
    @Override
    public String getCategory() {
        return postEntity.thumbnail;
    }

    /** The YouTube id of the video, or null. */
    @Override
    public String getSummary() {
        return hasVideo() ? VideoUrlUtils.extractYoutubeId(postEntity.featuredVideoUrl) : null;
    }

    /** The first author's avatar URL. */
    @Override
    public String getSource() {
        return authors.isEmpty() ? null : authors.get(0).avatarUrl;
    }

    /** The thumbnail image URL. */
    @Override
    public String getSubtitle() {
        return postEntity.thumbnail;
    }

    @Override
    public String getAuthor() {
        return authorNames();
    }

    @Override
    public String getLabel() {
        return "";
    }

    /** The author names, joined with "; ". */
    @Override
    public String getSection() {
        return authorNames();
    }

    /** The category id (the feed's category label and icon are looked up with it). */
    @Override
    public int getCommentCount() {
        return getCategoryId();
    }

    /** The publish date in seconds. */
    @Override
    public long getViewCount() {
        return postEntity.publishDate;
    }

    @Override
    public boolean isFeatured() {
        return postEntity.recommend;
    }

    /** The main category's name. */
    @Override
    public String getSourceName() {
        for (Attachment category : categories) {
            if (category.isMainCategory) return category.name;
        }
        return null;
    }

    /** Bookmarked by the reading account. */
    @Override
    public boolean isPinned() {
        return isBookmarked != null && isBookmarked;
    }

    @Override
    public String getLink() {
        return postEntity.publisher;
    }

    /** The saved video position. */
    @Override
    public long getTimestamp() {
        return videoPosition == null ? 0L : videoPosition;
    }

    @Override
    public String getThumbnailUrl() {
        return postEntity.publisherIconUrl;
    }

    @Override
    public NewsStats toEntity() {
        return postEntity.stats;
    }

    @Override
    public String getContent() {
        return postEntity.content;
    }

    @Override
    public String getImageCaption() {
        return postEntity.featuredImageCaption == null ? "" : postEntity.featuredImageCaption;
    }
}
