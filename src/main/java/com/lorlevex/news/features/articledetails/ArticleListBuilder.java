/*
 * Has only a constructor, which takes a context and a list of posts; it keeps no fields, so an
 * instance carries no data.
 */
package com.lorlevex.news.features.articledetails;

import android.content.Context;

import com.lorlevex.news.common.PostModel;

import java.util.ArrayList;

public class ArticleListBuilder {

    public ArticleListBuilder(Context context, ArrayList<PostModel> initialPost) {
        ArrayList<Object> treeMap = new ArrayList<>();
        ArrayList<Long> postIdList = new ArrayList<>();
        ArrayList<PostModel> allPost = new ArrayList<>();
    }


}
