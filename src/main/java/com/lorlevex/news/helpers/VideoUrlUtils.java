/*
 * String helpers for video URLs: rewriting an assets URL to its HLS playlist, detecting YouTube
 * links and pulling out a YouTube video id.
 */
package com.lorlevex.news.helpers;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlUtils {
    public static String toYoumakerPlaylistUrl(String url) {
        // Empty input, URLs without the assets prefix and YouTube links come back unchanged;
        // otherwise the segment before the last slash names the playlist, so a URL ending
        // assets/abc/clip.mp4 becomes the prefix plus abc/playlist.m3u8.
        if (!TextUtils.isEmpty(url)
                && url.contains("https://www.youmaker.com/assets/")
                && !isYoutubeUrl(url)) {
            int index = url.lastIndexOf("/");
            if (index > 0) {
                int preIndex = url.substring(0, index).lastIndexOf("/");
                if (preIndex > 0) {
                    return "https://www.youmaker.com/assets/"
                            + url.substring(preIndex + 1, index)
                            + "/playlist.m3u8";
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return url;
    }

    public static boolean isYoutubeUrl(String url){
        return url.contains("youtube.com") || url.contains("youtu.be");
    }

    public static String extractYoutubeId(String youtubeUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile("http(?:s)?://(?:m.)?(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?(?:feature=youtu.be&)?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)",
                Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(youtubeUrl);
        // Group 1 is the id up to the first &, #, ? or newline; no match returns null.
        if(matcher.find()){
            vId = matcher.group(1);
        }
        return vId;
    }
}
