/*
 * One GET that fetches a video's player file as a raw body, with Retrofit URL-encoding videoId
 * into the path.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface YouMakerAssets {

    @GET("player/{videoId}")
    Call<ResponseBody> getPlayerFile(@Path("videoId") String videoId);

}
