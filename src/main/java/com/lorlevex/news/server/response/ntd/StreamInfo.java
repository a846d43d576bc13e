/*
 * Describes one stream route of a channel: a server, a prefix and three bitrate strings. It is
 * decoded from JSON and passed between Android components as a Parcelable inside Channel's route
 * list.
 */
package com.lorlevex.news.server.response.ntd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfo implements Parcelable {
    @Expose
    @SerializedName("channel_server")
    public String channelServer;
    @Expose
    @SerializedName("channel_prefix")
    public String channelPrefix;
    @Expose
    @SerializedName("bitrate")
    public String bitrate;
    @Expose
    @SerializedName("ipad_bitrate")
    public String ipadBitrate;
    @Expose
    @SerializedName("mobile_bitrate")
    public String mobileBitrate;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. A new field must be
     * added at the same position in both, or values shift into the wrong fields.
     */
    protected StreamInfo(Parcel in) {
        channelServer = in.readString();
        channelPrefix = in.readString();
        bitrate = in.readString();
        ipadBitrate = in.readString();
        mobileBitrate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelServer);
        dest.writeString(channelPrefix);
        dest.writeString(bitrate);
        dest.writeString(ipadBitrate);
        dest.writeString(mobileBitrate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Channel uses this creator to rebuild its route list.
     */
    public static final Creator<StreamInfo> CREATOR = new Creator<StreamInfo>() {
        @Override
        public StreamInfo createFromParcel(Parcel in) {
            return new StreamInfo(in);
        }

        @Override
        public StreamInfo[] newArray(int size) {
            return new StreamInfo[size];
        }
    };
}
