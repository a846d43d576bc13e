/*
 * Its constructor takes an index and an offset but keeps neither.
 */
package com.lorlevex.news.features.articledetails;

public class ArticleListState {

    public ArticleListState(int index, int offset) {

    }
}
