/*
 * Declares Retrofit requests for a post-engagement service: the latest items for a site and user,
 * likes, unlikes, shares and reads of a post, per-post counts, notifications and device-token
 * registration. Each method only describes an HTTP request, and each returned Call runs once,
 * through execute or enqueue. The site/ endpoints take the site name and user id as query
 * parameters on every call, and no state is kept between calls.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.LikeStatsEnvelope;
import com.lorlevex.news.server.response.LikeStatsResponse;
import com.lorlevex.news.server.response.PostListResponse;
import com.lorlevex.news.server.response.PostStatsList;
import com.lorlevex.news.server.response.ReadStatsResponse;
import com.lorlevex.news.server.response.ShareStatsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AiTestWebService {

    /**
     * offset and limit are sent as plain integers, so paging is by item position; the Object
     * result leaves the body's shape to the converter and the caller.
     */
    @GET("site/item/latest")
    Call<Object> getLatestPosts(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("type") String postType,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @POST("site/article/like")
    Call<LikeStatsResponse> postLike(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("postid") long postId
    );

    @POST("site/article/unlike")
    Call<LikeStatsEnvelope> postUnlike(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("postid") long postId
    );

    @POST("site/article/share")
    Call<ShareStatsResponse> postShare(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("postid") long postId
    );

    /**
     * Unlike the write calls, postid is typed String here, so it is sent exactly as the caller
     * formats it.
     */
    @GET("site/article/count")
    Call<PostStatsList> getPostCount(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("postid") String postId
    );

    /**
     * Sent as a GET; timeSpend goes under the key session, and duration is rendered with its
     * toString, so 1.5f becomes 1.5.
     */
    @GET("site/readactivity")
    Call<ReadStatsResponse> postRead(
            @Query("site") String siteName,
            @Query("user") String userId,
            @Query("postid") long postId,
            @Query("session") long timeSpend,
            @Query("duration") float duration
    );

    @GET("app/notification")
    Call<PostListResponse> getNotifications(
            @Query("user") String deviceId,
            @Query("user") String userId,
            @Query("app") String appName
    );

    @POST("app/androiddevicetoken")
    Call<Object> postToken(
            @Query("user") String deviceId,
            @Query("usertoken") String userId,
            @Query("devicetoken") String token,
            @Query("app") String appName,
            @Query("provider") String providerName
    );

}
