/*
 * Public-field data holder with no behavior; BookmarkDao observes lists of it.
 */
package com.lorlevex.news.db;

public class ArticleRecord {

    public long id;

    public String title;

    public long articleId;

    public String url;

    public boolean isRead;

    public String imagePath;

    public long savedAt;
}
