/*
 * Wraps a list of RawPost under the data key and converts it into NotificationEntity rows for the
 * database layer. toNotificationEntities walks the list in order and produces one entity per post.
 * When a post has authors, the first one is attached as an AuthorEntity.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

public class PostListResponse {
    @Expose
    @SerializedName("data")
    public List<RawPost> data;

    /**
     * Throws NullPointerException when data is null; an empty list yields an empty result.
     */
    public List<NotificationEntity> toNotificationEntities() {
        List<NotificationEntity> result = new ArrayList<>();
        for (RawPost rawPost : data) {
            final NotificationEntity notificationEntity = new NotificationEntity();

            // Fields are reassigned across roles: updatedDate goes to readAt, thumbnail to body,
            // thumbnailSmall to imageUrl and featuredVideoUrl to subtitle.
            notificationEntity.notificationId = rawPost.id;
            notificationEntity.url = rawPost.link;
            notificationEntity.title = rawPost.title;
            notificationEntity.publishDate = rawPost.publishDate;
            notificationEntity.readAt = rawPost.updatedDate;
            notificationEntity.body = rawPost.thumbnail;
            notificationEntity.imageUrl = rawPost.thumbnailSmall;
            notificationEntity.subtitle = rawPost.featuredVideoUrl;
            // createdAt is set to zero for every entity instead of coming from the post.
            notificationEntity.createdAt = 0;

            // Only the first author's name and page link are copied; with a null or empty list,
            // post is not assigned here.
            if (rawPost.authors != null && !rawPost.authors.isEmpty()) {
                notificationEntity.post = new AuthorEntity();
                notificationEntity.post.name = rawPost.authors.get(0).name;
                notificationEntity.post.pageLink = rawPost.authors.get(0).pageLink;
            }

            result.add(notificationEntity);
        }
        return result;
    }
}
