package com.lorlevex.news.server;

import com.lorlevex.news.server.response.ErrorResponse;
import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Site goes in the query; credentials go in the JSON body.
 */
public interface YouMakerUser {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    Call<UserResponse> login(@Query("site") String site, @Body LoginRequest loginRequest);

    /**
     * Both password fields and the token all travel as query parameters, with no body.
     */
    @POST("changepassword")
    Call<ErrorResponse> changePassword(
            @Query("password") String password,
            @Query("confirmpassword") String confirmPassword,
            @Query("token") String encodedUserInfo);

}
