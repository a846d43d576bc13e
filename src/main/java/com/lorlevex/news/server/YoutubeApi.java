/*
 * Two GET lookups, videos and channels, each sending part, id and the key as query parameters and
 * returning an untyped Object.
 */
package com.lorlevex.news.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeApi {

    @GET("videos")
    Call<Object> getVideoInfo(
            @Query("part") String part,
            @Query("id") String id,
            @Query("key") String key
    );

    @GET("channels")
    Call<Object> getChannelInfo(
            @Query("part") String part,
            @Query("id") String id,
            @Query("key") String key
    );

}
