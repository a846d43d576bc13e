/*
 * Holds one hot_topics row as public fields, all assigned together by the single constructor,
 * which has no other logic.
 */
package com.lorlevex.news.db.entities;

/**
 * A row of hot_topics.
 */
public class HotTopicEntity {
    public int termId;
    public boolean isPage;
    public String title;
    public String iconUrl;
    public int displayOrder;

    public HotTopicEntity(int termId, boolean isPage, String title, String iconUrl, int displayOrder) {
        this.termId = termId;
        this.isPage = isPage;
        this.title = title;
        this.iconUrl = iconUrl;
        this.displayOrder = displayOrder;
    }
}
