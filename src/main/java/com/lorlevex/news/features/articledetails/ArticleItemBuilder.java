/*
 * Turns a stored post into the ordered list of rows an article screen shows: the post itself, one
 * row per body element with an embed or list type chosen from its parsed HTML, numbered page
 * markers, an optional footer and a recommended section. loadPost fills bodyItems, allItems,
 * visibleItems and headerItems and puts them at the front of displayItems, keeping any recommended
 * rows already there; loadRecommended then appends relatedItems after headerItems. collapseBody
 * cuts the body down to a prefix behind a read-all row and insertBody restores the rest, so
 * loadPost must run before either, and insertBody must follow collapseBody. Each public method
 * that changes the list returns an ArticleListState, so the caller can refresh the changed range
 * of displayItems.
 */
package com.lorlevex.news.features.articledetails;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.PostElement;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.server.response.RawPost;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.ArrayList;
import java.util.List;

import static com.lorlevex.news.features.articledetails.ArticleAdapter.*;

public class ArticleItemBuilder {

    /**
     * Used only to read the title string of the recommended header in loadRecommended.
     */
    private Context context;

    /**
     * The post last passed to loadPost; collapseBody and rebuildDisplayList put it back as the
     * first row.
     */
    private PostWrapper postWrapper;

    // bodyItems only contains the page's body
    private ArrayList<PostModel> bodyItems = new ArrayList<>();

    // allItems contains body items plus page markers
    private ArrayList<PostModel> allItems = new ArrayList<>();

    /**
     * Body items without page markers; headerItems takes these instead of allItems when loadPost
     * is called with showAllPages false.
     */
    private ArrayList<PostModel> visibleItems = new ArrayList<>();
    /**
     * The post, then its body rows, then the optional footer, rebuilt by loadPost and
     * rebuildDisplayList; loadRecommended copies it back to the front of displayItems.
     */
    private ArrayList<PostModel> headerItems = new ArrayList<>();
    /**
     * The recommended header and posts from the last loadRecommended call; loadPost leaves it
     * untouched, so rebuildDisplayList and collapseBody reuse it until the next loadRecommended.
     */
    private ArrayList<PostModel> relatedItems = new ArrayList<>();

    // displayItems contains all items that are visible in the RecyclerView
    public ArrayList<PostModel> displayItems = new ArrayList<>();

    /**
     * Number of allItems entries kept by the last collapseBody; insertBody restores allItems from
     * this index on.
     */
    private int startIndex;
    /**
     * Remembered from loadPost so rebuildDisplayList and collapseBody add the footer under the
     * same rule.
     */
    private boolean appendFooter;
    /**
     * Id of the loaded post, used by loadRecommended to drop that post from its list.
     */
    private long postId;

    public ArticleItemBuilder(Context context) {
        this.context = context;
    }

    private boolean hasVideo(Element article) {
        Node element = article.selectFirst("video");
        return element != null;
    }

    /**
     * Only the first iframe is checked, so a SoundCloud iframe that follows another iframe is not
     * detected.
     */
    private boolean hasSoundcloudIframe(Element article) {
        Node element = article.selectFirst("iframe");
        if (null == element) {
            return false;
        }

        return element.attr("src").contains("soundcloud.com");
    }

    /**
     * A plain substring test on the src attribute, so the host may appear anywhere in the URL,
     * including its path or query.
     */
    private boolean hasYoumakerSource(Element element) {
        String url = element.attr("src");
        return url.contains("youmaker.com");
    }

    /**
     * Like hasSoundcloudIframe, only the first iframe's src is tested for the YouTube host.
     */
    private boolean hasYoutubeIframe(Element article) {
        Node element = article.selectFirst("iframe");
        if (null == element) {
            return false;
        }

        return element.attr("src").contains("youtube.com");
    }

    /**
     * Builds an item for a generic iframe embed.
     */
    private SimplePostModel buildIframeModel(Element element) {
        // Only called after loadPost has found an iframe in this element, so iframe is non-null
        // here.
        Element iframe = element.selectFirst("iframe");
        String url = iframe.attr("src");

        SimplePostModel model = new SimplePostModel();
        model.viewType = TYPE_UNKNOWN;
        // Protocol-relative sources such as //host/embed get an https: prefix; anything starting
        // with http, including https, is kept as is.
        model.body = url.startsWith("http") ? url : "https:" + url;
        return model;
    }

    /**
     * Builds an item for a SoundCloud iframe embed.
     */
    private SimplePostModel buildSoundcloudModel(Element article) {
        Element element = article.selectFirst("iframe");
        String url = element.attr("src");

        SimplePostModel model = new SimplePostModel();
        // The embed URL goes into imageUrl here, whereas buildIframeModel puts it into body.
        model.viewType = TYPE_EMBED_URL;
        model.imageUrl = url.startsWith("http") ? url : "https:" + url;
        return model;
    }

    private SimplePostModel buildYoutubeModel(Element article) {
        Element element = article.selectFirst("iframe");
        String url = element.attr("src");

        // The id is the text between the last slash and the first question mark; a src of
        // //host/embed/abc?rel=0 gives abc, and without a query string the id runs to the end of
        // the URL.
        int beforeVideoId = url.lastIndexOf("/");
        int afterVideoId = url.indexOf("?");

        String videoId;
        if (afterVideoId == -1) {
            videoId = url.substring(beforeVideoId + 1);
        }
        else {
            videoId = url.substring(beforeVideoId + 1, afterVideoId);
        }

        Log.d("AAA", "youtube video id " + videoId);

        SimplePostModel model = new SimplePostModel();
        model.viewType = TYPE_YOUTUBE_VIDEO;
        // The whole parsed fragment is kept alongside the extracted id.
        model.media = article;
        model.summary = videoId;    // Stores youtube video id
        model.imageUrl = url.startsWith("http") ? url : "https:" + url;
        model.category = "http://img.youtube.com/vi/" + videoId + "/0.jpg"; // Store thumbnail url
        return model;
    }


    /**
     * Replaces everything before the recommended header (type 60) with the new post's rows,
     * keeping that section after them. Returns ArticleListState(0, max(removed, added)) so the
     * range covers both old and new rows. For example, removing 5 and adding 12 gives
     * ArticleListState(0, 12).
     */
    public ArticleListState loadPost(PostWrapper post, boolean showAllPages, boolean appendFooter) {
        // Recorded first so loadRecommended can skip this post later.
        postId = post.getId();

        // Drops the previous post's rows and footer from the front of displayItems while the
        // recommended header and the rows after it stay; the count feeds the returned range. If no
        // recommended header exists yet, the whole list is cleared.
        int removedCount = removeLeadingItems(displayItems);
        headerItems.clear();

        // Set the correct view type
        if (post.isVideo() && !TextUtils.isEmpty(post.getVideoUrl())) {
            // A YouTube URL picks the YouTube detail row, any other non-empty video URL gets the
            // default video row, and posts without a usable video URL use the non-video row.
            boolean isYouTubeUrl = VideoUrlUtils.isYoutubeUrl(post.getVideoUrl());

            post.postEntity.viewType = isYouTubeUrl ? TYPE_DETAIL_YOUTUBE : TYPE_DETAIL_DEFAULT_VIDEO;
        }
        else {
            post.postEntity.viewType = TYPE_DETAIL_NON_VIDEO;
        }

        this.postWrapper = post;

        // Add the article
        headerItems.add(0, post);
        // Fills post.elements; the loop below skips the body when it stays null.
        post.loadElements();
        // All three lists are cleared so a second loadPost does not append to the previous post's
        // rows.
        bodyItems.clear();
        allItems.clear();
        visibleItems.clear();

        // Build the article
        if (null != post.elements) {
            for (PostElement postElement : post.elements) {

                // Branch order matters: a p element is tested for a web view embed, then a video,
                // a pullquote, related coverage and an image, and only the first match applies. A
                // p with none of these reaches the final branch and becomes a paragraph row.
                String tagName = postElement.tagName;
                if (tagName.equals("p") && postElement.hasWebview()) {
                    // The stored embed markup is parsed into its own document; if it holds none of
                    // the recognised embeds, no row is added for this element.
                    Element element = Jsoup.parse(postElement.webviewUrl);
                    // A Twitter embed is recognised only by a blockquote carrying the
                    // twitter-tweet class.
                    Element twitter = element.selectFirst("blockquote");
                    if (null != twitter && twitter.hasClass("twitter-tweet")) {
                        SimplePostModel preview = new SimplePostModel();
                        preview.viewType = TYPE_EMBED_TWITTER_POST;
                        Element div = element.selectFirst("webview");
                        // The base URI is set on the webview element so relative links inside the
                        // embed resolve against the matching service; the Facebook and Instagram
                        // branches do the same.
                        div.setBaseUri("https://twitter.com");
                        preview.media = div;
                        bodyItems.add(preview);

                    } else if (null != element.selectFirst("div.fb-post, div.fb-video")) {
                        SimplePostModel preview = new SimplePostModel();
                        preview.viewType = TYPE_EMBED_FB_POST_OR_VIDEO;
                        Element div = element.selectFirst("webview");
                        div.setBaseUri("https://www.facebook.com");
                        preview.media = div;
                        bodyItems.add(preview);

                    } else if (null != element.selectFirst("blockquote.instagram-media")) {
                        SimplePostModel preview = new SimplePostModel();
                        preview.viewType = TYPE_EMBED_IG_POST;
                        Element div = element.selectFirst("webview");
                        div.setBaseUri("https://instagram.com");
                        preview.media = div;
                        bodyItems.add(preview);

                    } else if (null != element.selectFirst("iframe") && hasYoutubeIframe(element)) {
                        SimplePostModel youtube = buildYoutubeModel(element);
                        bodyItems.add(youtube);
                    }
                    else if (null != element.selectFirst("iframe") && hasSoundcloudIframe(element)) {
                        SimplePostModel iframe = buildSoundcloudModel(element);
                        bodyItems.add(iframe);
                    }
                    else if (null != element.selectFirst("iframe")) {
                        SimplePostModel iframe = buildIframeModel(element);
                        bodyItems.add(iframe);
                    }

                } else if (tagName.equals("p") && hasVideo(postElement.element)) {
                    // Only videos whose src passes hasYoumakerSource become rows; any other video
                    // paragraph adds nothing and does not fall through to later branches.
                    Element media = postElement.element.selectFirst("video");
                    if (null != media && hasYoumakerSource(media)) {
                        SimplePostModel model = new SimplePostModel();
                        model.viewType = TYPE_YOUMAKER_VIDEO_DIRECT;
                        model.media = postElement.element;
                        model.imageUrl = media.attr("src");
                        // The thumbnail URL is derived by swapping the playlist.m3u8 file name for
                        // thumbnail_h.jpg, so a src ending in /x/playlist.m3u8 gives
                        // /x/thumbnail_h.jpg.
                        model.category = model.imageUrl.replace("playlist.m3u8", "thumbnail_h.jpg");

                        bodyItems.add(model);
                    }

                }
                else if(tagName.equals("ul")){
                    // Each li becomes its own row, so a three-item list yields three rows; the ol
                    // branch below does the same with the ordered type.
                    for (Element listItem : postElement.element.select("li")) {
                                SimplePostModel model = new SimplePostModel();
                                model.viewType = TYPE_UNORDERED_LIST_ITEM;
                                model.media = listItem;
                                bodyItems.add(model);
                    }
                }
                else if(tagName.equals("ol")){
                    for (Element listItem : postElement.element.select("li")) {
                                SimplePostModel model = new SimplePostModel();
                                model.viewType = TYPE_ORDERED_LIST_ITEM;
                                model.media = listItem;
                                bodyItems.add(model);
                    }
                }
                else if (tagName.equals("p") && hasPullquote(postElement)) {
                    addPullquote(postElement.element, bodyItems);

                } else if (tagName.equals("pullquote")) {
                    addPullquote(postElement.element, bodyItems);

                } else if (tagName.equals("readmore")) {
                    // The first strong element is the section heading; if there is none, the
                    // heading row gets null media.
                    Element header = postElement.element.selectFirst("strong");
                    SimplePostModel heading = new SimplePostModel();
                    heading.viewType = TYPE_HEADER_MORE;
                    heading.media = header;
                    bodyItems.add(heading);

                    // Every link in the section becomes a read-more row, in document order.
                    for (Element link : postElement.element.select("a")) {
                        SimplePostModel readMore = new SimplePostModel();
                        readMore.viewType = TYPE_MORE_UNORDERED_LIST_ITEM;
                        readMore.media = link;
                        bodyItems.add(readMore);
                    }
                } else if (tagName.equals("p") && hasRelatedCoverage(postElement)) {
                    addLinkItems(postElement.element, bodyItems);

                } else if (tagName.equals("relatedcoverage")) {
                    addLinkItems(postElement.element, bodyItems);

                } else if (tagName.equals("p") && hasImage(postElement.element)) {
                    SimplePostModel model = new SimplePostModel();
                    model.viewType = TYPE_FIGURE_IMAGE;
                    model.media = postElement.element;

                    // hasImage guarantees an img here; its src goes into category and the caption
                    // gets no text, whereas a bare img tag below uses the element's text as its
                    // caption.
                    Element img = model.media.selectFirst("img");
                    model.category = img.attr("src");
                    model.author = "";
                    bodyItems.add(model);

                } else if (tagName.equals("img")) {
                    SimplePostModel model = new SimplePostModel();
                    model.viewType = TYPE_FIGURE_IMAGE;
                    model.media = postElement.element;
                    model.category = model.media.attr("src");
                    model.author = postElement.text;
                    bodyItems.add(model);

                } else {
                    SimplePostModel model = new SimplePostModel();
                    // Tags outside typeForTag's list, such as a div, get type 49 and are dropped.
                    model.viewType = typeForTag(tagName);
                    if (model.viewType != 49) {
                        model.media = postElement.element;
                        bodyItems.add(model);
                    }
                }
            }
        }

        // Insert markers for page numbers (view type 68)
        SimplePostModel initialMarker = new SimplePostModel();
        // The first marker always numbers page 0 and comes before all body rows.
        initialMarker.postId = 0;
        initialMarker.viewType = TYPE_AD;
        allItems.add(initialMarker);

        // index for calculating position of marker
        int index = 0;
        // Each body item goes into both allItems and visibleItems, and only allItems also gets
        // markers. With ten plain paragraphs, items 0 to 7 are counted and the last two are
        // skipped; index reaches 7 after the seventh item, which adds marker 7, and ends at 8. The
        // final marker then becomes 9, giving markers 0, 7 and 9.
        for (int i = 0; i < bodyItems.size(); i++) {
            PostModel model = bodyItems.get(i);
            allItems.add(model);
            visibleItems.add(model);

            // No markers are inserted for the last two body items
            if (i < (bodyItems.size() - 2)) {

                // Inline rows advance the count but never past one short of a multiple of 7, so a
                // marker always follows a non-inline row. At index 6, a run of list items leaves
                // it at 6, and the next paragraph raises it to 7 and gets the marker.
                if (isInlineType(model.getViewType())) {

                    // Inline items never complete a group of 7
                    if (index % 7 != 6) {
                        index++;
                    }

                } else {
                    // Insert a page number after every 7th counted item.
                    index++;
                    if (index % 7 == 0) {
                        SimplePostModel pageMarker = new SimplePostModel();
                        // The marker's postId carries the counted index, not a post id.
                        pageMarker.postId = index;
                        pageMarker.viewType = TYPE_AD;
                        allItems.add(pageMarker);
                    }
                }
            }
        }

        // final page marker
        int finalPage = index + 1;
        // The closing marker is numbered one past the last counted index, so it is higher than
        // every earlier marker.
        SimplePostModel marker = new SimplePostModel();
        marker.viewType = TYPE_AD;
        marker.postId = finalPage;
        allItems.add(marker);

        // With showAllPages the header list keeps the markers; otherwise it shows only the body
        // rows.
        if (showAllPages) {
            headerItems.addAll(allItems);

        } else {
            headerItems.addAll(visibleItems);
        }

        this.appendFooter = appendFooter;
        if (appendFooter) {
            headerItems.add(createFooter());
        }

        // Inserted at position 0 so the recommended rows kept by removeLeadingItems stay after the
        // new post.
        displayItems.addAll(0, headerItems);

        int addPosition = 0;
        int addCount = headerItems.size();
        // Taking the larger count lets one range cover both the replaced rows and the new ones.
        int removeCount = Math.max(removedCount, addCount);

        return new ArticleListState(addPosition, removeCount);
    }


    /**
     * Reparses the raw html instead of using the parsed element, and matches a pullquote nested
     * anywhere inside a p.
     */
    private boolean hasPullquote(PostElement postElement) {
        Element element = Jsoup.parse(postElement.html);

        return null != element.selectFirst("p pullquote");
    }


    /**
     * Unlike loadPost, this always uses allItems, so page markers come back even if the post was
     * loaded without them; relatedItems follows the optional new footer.
     */
    public void rebuildDisplayList() {
        displayItems.clear();

        headerItems.clear();
        headerItems.add(postWrapper);
        headerItems.addAll(allItems);

        if (appendFooter) {
            headerItems.add(createFooter());
        }

        displayItems.addAll(headerItems);
        displayItems.addAll(relatedItems);
    }


    /**
     * Shared by p elements holding related coverage and by relatedcoverage tags: a heading row
     * from the first strong, then one related-article row per link.
     */
    private void addLinkItems(Element coverage, ArrayList<PostModel> arrayList) {
        Element header = coverage.selectFirst("strong");
        SimplePostModel heading = new SimplePostModel();
        heading.viewType = TYPE_HEADER_MORE;
        heading.media = header;
        arrayList.add(heading);

        for (Element link : coverage.select("a")) {
            SimplePostModel linkModel = new SimplePostModel();
            linkModel.viewType = TYPE_RELATED_ARTICLE_ITEM;
            linkModel.media = link;

            // The link's image source moves to subtitle and the img node is removed from the link
            // itself, so the element kept in media no longer contains the image.
            Node img = link.selectFirst("img");
            linkModel.subtitle = null != img ? img.attr("src") : null;
            if (null != img) {
                img.remove();
            }
            arrayList.add(linkModel);
        }

    }


    /**
     * Keeps the post and the first count entries of allItems (page markers included), then puts
     * a read-all row (34) where the rest of the body was. insertBody brings the rest back.
     */
    public ArticleListState collapseBody(int count) {
        // Size taken before clearing, for the returned range.
        int removedCount = displayItems.size();
        // Clamped so a count larger than allItems keeps the whole body without overrunning
        // subList; a count of 0 keeps only the post and the read-all row.
        startIndex = Math.min(count, allItems.size());

        SimplePostModel readAll = new SimplePostModel();
        readAll.viewType = TYPE_READ_ALL;

        displayItems.clear();
        displayItems.add(postWrapper);
        // Because allItems is used, any markers within the first count entries are shown even if
        // loadPost hid them.
        displayItems.addAll(allItems.subList(0, startIndex));
        displayItems.add(readAll);
        if (appendFooter) {
            displayItems.add(createFooter());
        }
        displayItems.addAll(relatedItems);

        // Uses the same max rule as loadPost, so 30 rows collapsed to 12 gives ArticleListState(0,
        // 30).
        return new ArticleListState(0, Math.max(removedCount, displayItems.size()));
    }


    /**
     * Requires the read-all row from collapseBody: without it, findSplitIndex returns the list
     * size and remove at that index throws IndexOutOfBoundsException. The allItems entries from
     * startIndex on, markers included, take the row's place.
     */
    public void insertBody() {
        int insertIndex = findSplitIndex(displayItems);

        displayItems.remove(insertIndex);

        // inserting rest of items
        displayItems.addAll(insertIndex, allItems.subList(startIndex, allItems.size()));

        allItems.size();
    }


    /**
     * Removes items from the front of the list until the recommended header (view type 60)
     * is the first item.
     */
    private int removeLeadingItems(ArrayList<PostModel> postModels) {
        // Stops at the first recommended header; an empty list, or one without that header, ends
        // up fully cleared, and the number of removed rows is returned.
        int removedCount = 0;

        while (!postModels.isEmpty()) {
            PostModel firstModel = postModels.get(0);
            if (firstModel.getViewType() == TYPE_TOP_NEWS_TITLE) {
                break;
            }

            postModels.remove(0);
            removedCount++;
        }

        return removedCount;
    }


    /**
     * Removes every TYPE_AD marker from displayItems only; allItems keeps them, so
     * rebuildDisplayList and insertBody bring them back.
     */
    public void removeMarkerItems() {
        ArrayList<PostModel> markers = new ArrayList<>();
        for (PostModel model : displayItems) {
            if (model.getViewType() == TYPE_AD) {
                markers.add(model);
            }
        }

        // Markers are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        displayItems.removeAll(markers);
    }


    private boolean hasImage(Element element) {
        Node image = element.selectFirst("img");
        return null != image;
    }


    /**
     * Uses the first pullquote in the element; if none is found, the row's media is null.
     */
    private void addPullquote(Element postElement, ArrayList<PostModel> arrayList) {
        Element entity = postElement.selectFirst("pullquote");
        SimplePostModel pullquote = new SimplePostModel();
        pullquote.viewType = TYPE_BLOCKQUOTE;
        pullquote.media = entity;
        arrayList.add(pullquote);
    }


    /**
     * Unlike hasPullquote, this searches the already parsed element instead of reparsing the html.
     */
    private boolean hasRelatedCoverage(PostElement postElement) {
        Node relatedcoverage = postElement.element.selectFirst("relatedcoverage");
        return null != relatedcoverage;
    }


    /**
     * Each call returns a new footer row, and loadPost, collapseBody and rebuildDisplayList each
     * add their own.
     */
    public PostModel createFooter() {
        SimplePostModel footer = new SimplePostModel();
        footer.viewType = TYPE_END;
        return footer;
    }


    /**
     * @return The previous item count and the new item count.
     */
    public ArticleListState loadRecommended(List<PostModel> posts, int fromCategoryPosition) {
        // The list is rebuilt from headerItems, so a collapsed body is replaced by the full header
        // list. The returned state carries the old size and then the new size, not a start
        // position.
        int removedCount = displayItems.size();
        displayItems.clear();

        // Add article body
        displayItems.addAll(headerItems);

        // Add related posts.
        relatedItems.clear();
        SimplePostModel relatedHeader = new SimplePostModel();
        relatedHeader.viewType = TYPE_TOP_NEWS_TITLE;
        relatedHeader.title = context.getString(R.string.recommended);
        relatedItems.add(relatedHeader);
        // Every post that is not skipped must be a RawPost, because it is cast to set sortOrder
        // and position.
        for (PostModel model : posts) {
            // Remove duplicate of current post.
            if (model.getId() == postId) {
                continue;
            }

            // The recommended row type follows the same YouTube, default-video or non-video choice
            // as loadPost and is stored in sortOrder.
            if (model.isVideo() && !TextUtils.isEmpty(model.getVideoUrl())) {
                boolean isYouTubeUrl = VideoUrlUtils.isYoutubeUrl(model.getVideoUrl());
                ((RawPost) model).sortOrder =
                        isYouTubeUrl ? TYPE_RECOMMENDED_YOUTUBE : TYPE_RECOMMENDED_DEFAULT_VIDEO;
            }
            else {
                ((RawPost) model).sortOrder = TYPE_RECOMMENDED_NON_VIDEO;
            }

            ((RawPost) model).position = fromCategoryPosition;

            relatedItems.add(model);
        }

        displayItems.addAll(relatedItems);

        int addCount = displayItems.size();

        return new ArticleListState(removedCount, addCount);
    }


    /**
     * Returns the index of the first read-all row, or the list size when there is none.
     */
    private int findSplitIndex(ArrayList<PostModel> items) {
        int index = 0;
        for (PostModel model : items) {
            if (model.getViewType() == TYPE_READ_ALL) {
                return index;
            }

            index++;
        }

        return index;
    }


    /**
     * Called only from loadPost's last branch, where ul, ol and img tags are already handled, so
     * the img, ul.li and ol.li cases are not reached from there.
     */
    private int typeForTag(String paragraphName) {
        switch (paragraphName) {
            case "h1":
                return TYPE_HEADER_1;
            case "h2":
                return TYPE_HEADER_2;
            case "h3":
                return TYPE_HEADER_3;
            case "h4":
                return TYPE_HEADER_4;
            case "h5":
                return TYPE_HEADER_5;
            case "h6":
                return TYPE_HEADER_6;
            case "p":
                return TYPE_PARAGRAPH;
            case "blockquote":
                return TYPE_BLOCKQUOTE;
            case "img":
                return TYPE_IMAGE;
            case "pre":
                return TYPE_PRE;
            case "ul.li":
                return TYPE_UNORDERED_LIST_ITEM;
            case "ol.li":
                return TYPE_ORDERED_LIST_ITEM;
            default:
                // Other tags are not shown
                return 49;
        }
    }


    /**
     * Row types treated as inline by the page-marker count in loadPost; every other type,
     * including paragraphs and images, can close a page.
     */
    private boolean isInlineType(int type) {
        switch (type) {
            case TYPE_RELATED_ARTICLE_ITEM:
            case TYPE_HEADER_MORE:
            case TYPE_ORDERED_LIST_ITEM:
            case TYPE_UNORDERED_LIST_ITEM:
            case TYPE_MORE_UNORDERED_LIST_ITEM:
                return true;
            default:
                return false;
        }
    }

}
