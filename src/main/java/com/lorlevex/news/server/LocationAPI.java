/*
 * Two GET calls that return a raw ResponseBody, which callers must read and close; the log call
 * also sends a user id.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationAPI {

    @GET("g/test")
    Call<ResponseBody> checkEuropeLocation();

    @GET("g/log")
    Call<ResponseBody> uploadEuropeLocation(@Query("user") String userId);

}
