/*
 * Holds one streaming channel decoded from JSON, with names in two languages, two thumbnail URLs
 * and its list of stream routes, and lets it travel between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must keep the same field order, because a Parcel
 * carries values by position, not by name.
 */
package com.lorlevex.news.server.response.ntd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channel implements Parcelable {
    @Expose
    @SerializedName("channel_id")
    public String channelId;
    @Expose
    @SerializedName("chinese_name")
    public String chineseName;
    @Expose
    @SerializedName("english_name")
    public String englishName;
    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;
    @Expose
    @SerializedName("thumbnail_small")
    public String thumbnailSmall;
    @Expose
    @SerializedName("channel_route")
    public List<StreamInfo> channelRoute;

    protected Channel(Parcel in) {
        channelId = in.readString();
        chineseName = in.readString();
        englishName = in.readString();
        thumbnail = in.readString();
        thumbnailSmall = in.readString();
        // Pairs with writeTypedList below: a null route list is written as a -1 count and read
        // back as null, and each element is rebuilt through StreamInfo.CREATOR.
        channelRoute = in.createTypedArrayList(StreamInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeString(thumbnail);
        dest.writeString(thumbnailSmall);
        dest.writeTypedList(channelRoute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
