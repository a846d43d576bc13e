/*
 * Fixed fallback values for PostModel members: never pinned, empty link and thumbnail, timestamp 0
 * and a new NewsStats; the post argument is not read.
 */
package com.lorlevex.news.common;

import com.lorlevex.news.db.entities.NewsStats;

public final class PostModelKt
{
    public static boolean isPinned(PostModel post) {
        return false;
    }

    public static String getLink(PostModel post) {
        return "";
    }

    public static long getTimestamp(PostModel post) {
        return 0L;
    }

    public static String getThumbnailUrl(PostModel post) {
        return "";
    }

     public static NewsStats toEntity(PostModel post) {
         return new NewsStats();
     }
}
