package com.lorlevex.news.db.entities;

import org.jsoup.nodes.Element;

/**
 * One block of an article body, built from the stored content JSON.
 */
public class PostElement {
    public String tagName;
    public Element element;
    public String html;
    public String text;
    /** The block's markup when it holds an embed (a webview element), else null. */
    public String webviewUrl;

    public boolean hasWebview() {
        return webviewUrl != null;
    }
}
