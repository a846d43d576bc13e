/*
 * Recommended-post variant of RawPostSearchResult that adds a primary category id, a top id and a
 * description, and maps them onto PostModel getters. Each instance builds its own map from
 * category id strings to display names. getSourceName uses that map to name the post's primary
 * category.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RawPostRecommended extends RawPostSearchResult {

    public List<Integer> terms;

    public String author;

    public String label;

    @Expose
    @SerializedName("primary_cat_id")
    public String primaryCatId;

    @Expose
    @SerializedName("app_top_id")
    public int appTopId;

    @Expose
    @SerializedName("desc")
    public String description;

    Map<String, String> categoryNames;

    public RawPostRecommended() {
        // Anonymous HashMap subclass with an instance initializer; the map is rebuilt for every
        // instance created through this constructor.
        categoryNames = new HashMap<String, String>() {
            {
                put("98893", "Top");

                put("114873", "Featured");
                put("14", "U.S.");
                put("6", "China");
                put("26", "Business");
                put("100081", "Trump Presidency");
                put("98891", "Life");
                put("7026", "Politics");
                put("89904", "World");
                put("35", "Science");
                put("53", "Health");
                put("47", "Art");
                put("50", "Entertainment");
                put("6930", "Trending");

                put("115146", "News");

                put("115145", "Exclusive");
            }
        };
    }

    @Override
    public String getShareUrl() {
        return description;
    }

    @Override
    public int getCommentCount() {
        // Reports appTopId through the comment-count slot.
        return appTopId;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getSourceName() {
        // Keys are strings, so the match is exact, e.g. "26" hits but "026" misses; a null or
        // unknown id returns the fixed fallback name.
        return categoryNames.containsKey(primaryCatId) ? categoryNames.get(primaryCatId) : "新唐人";
    }
}
