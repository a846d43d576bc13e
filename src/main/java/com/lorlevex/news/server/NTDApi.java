/*
 * Retrofit endpoints for a media backend: recommended and searched posts, live schedules, channel
 * and menu lists, term and top post lists, and single posts. Every method carries an Authorization
 * bearer header built by concatenating the interface constant AUTHORIZATION_TOKEN. This works
 * because interface fields are implicitly static final compile-time constants, which annotation
 * values must be. Changing the token therefore needs a recompile and cannot be done at runtime
 * through these annotations.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.ntd.CategoryNode;
import com.lorlevex.news.server.response.ntd.ChannelListResponse;
import com.lorlevex.news.server.response.ntd.PostListResponse;
import com.lorlevex.news.server.response.ntd.PostSummary;
import com.lorlevex.news.server.response.ntd.RawSinglePostResponse;
import com.lorlevex.news.server.response.ntd.Tag;
import com.lorlevex.news.server.response.ntd.TimetableResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface NTDApi {

    @GET("get_recommended_posts")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<List<PostSummary>> getRecommendedPosts(@Query("id") long postId);

    @GET("get_live_schedule")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<List<Tag>> getLiveSchedule();

    /**
     * Same path as getLiveSchedule; adding the id query changes the decoded model from a tag list
     * to a TimetableResponse.
     */
    @GET("get_live_schedule")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<TimetableResponse> getLiveScheduleById(@Query("id") String menuId);

    @GET("get_channel_list")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<ChannelListResponse> getChannelList();

    @GET("get_search_posts_list")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<List<PostSummary>> getSearchPosts(@Query("keyword") String keyword, @Query("paged") int page);

    @GET("get_news_menu_list")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<List<Tag>> getNewsMenuList();

    @GET("get_vod_menu_list")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<List<CategoryNode>> getVodMenuList();

    /**
     * The fixed posts_per_page=100 in the path is kept, and Retrofit appends id and paged after
     * it; both are Integer, so passing null leaves that parameter out entirely.
     */
    @GET("get_term_posts_list?posts_per_page=100")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<PostListResponse> getTermPostsList(@Query("id") Integer id, @Query("paged") Integer paged);

    @GET("get_top_posts_list")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<PostListResponse> getTopPostList();

    @GET("get_single_post")
    @Headers({"Authorization:Bearer "+ AUTHORIZATION_TOKEN })
    Call<RawSinglePostResponse> getSinglePost(@Query("id") long id);

    //Replace with your Authentication Token for Backend Server Authorization
    String AUTHORIZATION_TOKEN = "YOUR_AUTHORIZATION_TOKEN";

}
