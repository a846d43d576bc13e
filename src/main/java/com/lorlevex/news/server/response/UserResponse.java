/*
 * Reply whose data object holds the user id, session id and token; the keys are mapped by
 * SerializedName alone, without @Expose.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("data")
    public UserData data;

    public static class UserData{
        @SerializedName("userID")
        public String userId;

        @SerializedName("sessionid")
        public String sessionId;

        @SerializedName("token")
        public String token;
    }

}
