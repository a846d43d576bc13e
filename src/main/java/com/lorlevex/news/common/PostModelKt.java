package com.lorlevex.news.common;

import com.lorlevex.news.db.entities.NewsStats;

/**
 * Every helper ignores its argument and returns a fixed value. toEntity builds a new default
 * NewsStats on each call.
 */
public final class PostModelKt
{
    public static boolean isPinned(PostModel _this) {
        return false;
    }

    public static String getLink(PostModel _this) {
        return "";
    }

    public static long getTimestamp(PostModel _this) {
        return 0L;
    }

    public static String getThumbnailUrl(PostModel _this) {
        return "";
    }

     public static NewsStats toEntity(PostModel _this) {
         return (new NewsStats());
     }
}
