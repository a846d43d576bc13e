package com.lorlevex.news.server;

import com.lorlevex.news.server.response.ErrorResponse;
import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Site goes in the query; credentials go in the body.
 */
public interface YouMakerUser {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    Call<UserResponse> login(@Query("site") String site, @Body LoginRequest loginRequest);

    /**
     * Both password fields and the token travel as form fields in the body, not in the address.
     */
    @FormUrlEncoded
    @POST("changepassword")
    Call<ErrorResponse> changePassword(
            @Field("password") String password,
            @Field("confirmpassword") String confirmPassword,
            @Field("token") String encodedUserInfo);

}
