/*
 * Declares an observable lookup of one post wrapper by article id and hashcode.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.PostWrapper;

public interface PostWrapperQuery {

    LiveData<PostWrapper> getPostWrapper(long articleId, long hashcode);

}
