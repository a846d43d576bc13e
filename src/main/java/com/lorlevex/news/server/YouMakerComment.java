/*
 * Comment-count lookups: one URL's count through a GET, or many counts through a single POST.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.model.CountResponse;
import com.lorlevex.news.server.response.model.CountUrlResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YouMakerComment {

    @GET("api/v1/count")
    Call<CountResponse> getCommentCount(@Query("site") String siteName, @Query("url") String url);

    /**
     * The RequestBody is sent unchanged, so the caller must set its media type and serialize the
     * id array.
     */
    @POST("api/v1/counts")
    Call<List<CountUrlResponse>> getCommentCounts(@Query("site") String siteName, @Body RequestBody postIdArray);

}
