/*
 * Describes the Retrofit endpoints of a content backend: registration and login, password-reset
 * requests, hot topics, term, top, search and recommended post lists, single-post details in two
 * formats, the category menu and the live-stream descriptor. Registration and login both POST a
 * JSON body to the same user_reference path and differ only in the request model sent and the
 * response model decoded. List endpoints page with a paged query value, and several calls return
 * Object, leaving their structure to the converter and the callers.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.AuthResponse;
import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.RawPostDetailsData;
import com.lorlevex.news.server.response.RawPostDetailsJsonData;
import com.lorlevex.news.server.response.RawPostRecommended;
import com.lorlevex.news.server.response.RawPostSearchResult;
import com.lorlevex.news.server.response.RegistrationRequest;
import com.lorlevex.news.server.response.SimpleResponse;
import com.lorlevex.news.server.response.TermInfo;
import com.lorlevex.news.server.response.VideoInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EETWebService {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_reference")
    Call<AuthResponse> signUp(@Body RegistrationRequest registrationRequest);

    @GET("get_hot_topics_list")
    Call<List<TermInfo>> getHotTopics();

    @GET("get_term_posts_list")
    Call<Object> getTermPostsList(@Query("id") long id, @Query("paged") int pageNumber);

    @GET("get_top_posts_list")
    Call<Object> getTopPostsList();

    @GET("get_menus")
    Call<Object> getCategories();

    @GET("get_single_post")
    Call<RawPostDetailsData> getPostDetails(@Query("id") long postId);

    /**
     * Same id-keyed lookup as getPostDetails but decoded into the JSON-form model, so the caller
     * picks the format by choosing the method.
     */
    @GET("get_single_post_json")
    Call<RawPostDetailsJsonData> getPostDetailsJson(@Query("id") long postId);

    /**
     * The page number is sent as "paged".
     */
    @GET("get_search_posts_list")
    Call<List<RawPostSearchResult>> getSearchPosts(@Query("keyword") String keyword, @Query("paged") int page);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_reference")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_reset_password_request")
    Call<SimpleResponse> resetPassword(
                @Query("email") String email,
                @Query("reseturl") String resetPasswordUrl,
                @Query("site") String site);

    @GET("get_recommended_posts")
    Call<List<RawPostRecommended>> getRecommendedPosts(
            @Query("id") long postId,
            @Query("paged") long numberOfPosts
    );

    /**
     * Takes no parameters and decodes the response into a single VideoInfo.
     */
    @GET("get_livestream")
    Call<VideoInfo> getLiveStreamJson();
}
